// Stand-in for the outside NEOSIM kernel's neosim.implementation.SourceMethodImpl.
package neosim.implementation;

import host.NeosimKernel;
import neosim.iface.ConnectionRequest;
import neosim.iface.DestMethod;
import neosim.iface.Entity;
import neosim.iface.Population;

/** The source end of a projection: sends a request per destination entity it connects. */
public abstract class SourceMethodImpl {

	protected short srcPort;

	protected SourceMethodImpl(short srcPort) {
		this.srcPort = srcPort;
	}

	public abstract void sendRequests(Entity src, Population dPop, DestMethod dm, boolean build);

	/** Hands the request to its DestMethod with the destination entity. */
	protected void sendRequest(Entity src, int dstEntityID, ConnectionRequest request, boolean build) {
		request.getDestMethod().considerRequest(NeosimKernel.getEntity(dstEntityID), request);
	}
}
