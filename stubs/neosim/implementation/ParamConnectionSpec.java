// Stand-in for the outside NEOSIM kernel's neosim.implementation.ParamConnectionSpec.
package neosim.implementation;

import java.util.Hashtable;

import neosim.iface.Connection;
import neosim.iface.Entity;

/** A connection with its ends, ports, delay and parameters. */
public class ParamConnectionSpec implements Connection {

	protected int srcID, dstID, cid = -1;

	protected short srcPort, dstPort;

	protected double delay;

	protected Hashtable params;

	public ParamConnectionSpec(int srcID, short srcPort, int dstID, short dstPort, double delay, Hashtable params) {
		this.srcID = srcID;
		this.srcPort = srcPort;
		this.dstID = dstID;
		this.dstPort = dstPort;
		this.delay = delay;
		this.params = params;
	}

	/** Records where the connection landed: its entity and its index there. */
	public void setDstParams(Entity entity, int cid) {
		this.dstID = entity.getID();
		this.cid = cid;
	}

	public String toString() {
		return srcID + ":" + srcPort + " -> " + dstID + ":" + dstPort + " #" + cid + " delay " + delay + " " + params;
	}
}
