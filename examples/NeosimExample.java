// Example: plays the NEOSIM kernel (stubs/host/NeosimKernel.java, a stand-in) that loads
// connection modules by class name: connects two small populations all-to-all through
// SourceMethodTotal and DestMethodTotal and prints every connection made.
// Usage: java -cp target/obvelor.jar NeosimExample

import Obvelor.module.destmethod.DestMethodTotal;

import java.util.Hashtable;

import host.NeosimKernel;
import neosim.iface.Population;
import neosim.iface.Time;
import neosim.implementation.SourceMethodImpl;

public class NeosimExample {

	public static void main(String[] args) throws Exception {
		Population source = NeosimKernel.makePopulation(0, 2);
		Population destination = NeosimKernel.makePopulation(10, 3);
		SourceMethodImpl all = (SourceMethodImpl) NeosimKernel.load("Obvelor.module.sourcemethod.SourceMethodTotal",
			new Class[] { short.class }, new Object[] { new Short((short) 1) });
		// the projection's profile, as the kernel hands it on
		Hashtable params = new Hashtable();
		params.put("ProjNeededParamPopSource", "source");
		params.put("ProjNeededParamPopDest", "destination");
		params.put("ProjNeededParamOutPort", "1");
		params.put("ProjNeededParamInPort", "2");
		params.put("ProjNeededParamDelay", "0.005");
		params.put("weight", "0.5");
		DestMethodTotal total = new DestMethodTotal((short) 2, new Time(0.005), params);
		for (int i = 0; i < source.getNumEnts(); i++)
			all.sendRequests(NeosimKernel.getEntity(source.getEntityID(i)), destination, total, true);
		for (int i = 0; i < destination.getNumEnts(); i++) {
			NeosimKernel.Cell cell = (NeosimKernel.Cell) NeosimKernel.getEntity(destination.getEntityID(i));
			for (int c = 0; c < cell.connections.size(); c++)
				System.out.println(cell.connections.elementAt(c));
		}
	}
}
