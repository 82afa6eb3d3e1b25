// Stand-in for the outside NEOSIM kernel's neosim.iface.Population.
package neosim.iface;

public interface Population {

	int getNumEnts();

	int getEntityID(int index);
}
