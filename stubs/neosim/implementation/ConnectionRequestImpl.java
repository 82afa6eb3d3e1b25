// Stand-in for the outside NEOSIM kernel's neosim.implementation.ConnectionRequestImpl.
package neosim.implementation;

import neosim.iface.ConnectionRequest;
import neosim.iface.DestMethod;

public class ConnectionRequestImpl implements ConnectionRequest {

	protected int srcEntityID;

	protected short srcPort;

	protected DestMethod destMethod;

	public ConnectionRequestImpl(int srcEntityID, short srcPort, DestMethod destMethod) {
		this.srcEntityID = srcEntityID;
		this.srcPort = srcPort;
		this.destMethod = destMethod;
	}

	public int getSrcEntityID() {
		return srcEntityID;
	}

	public short getSrcPortID() {
		return srcPort;
	}

	public DestMethod getDestMethod() {
		return destMethod;
	}
}
