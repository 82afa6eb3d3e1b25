// Stand-in for the outside NeuroML framework's neuroml.sim.run.ConnectionRequest.
package neuroml.sim.run;

public class ConnectionRequest {

	protected int srcID;

	protected short srcPort;

	protected DestMethod destMethod;

	public ConnectionRequest(int srcID, short srcPort, DestMethod destMethod) {
		this.srcID = srcID;
		this.srcPort = srcPort;
		this.destMethod = destMethod;
	}

	public int getSrcID() {
		return srcID;
	}

	public short getSrcPortID() {
		return srcPort;
	}

	public DestMethod getDestMethod() {
		return destMethod;
	}
}
