// Stand-in for the outside NEOSIM kernel's neosim.implementation.DestMethodImpl.
package neosim.implementation;

import neosim.iface.Connection;
import neosim.iface.ConnectionRequest;
import neosim.iface.DestMethod;
import neosim.iface.Entity;
import neosim.iface.Time;

/** The destination end of a projection, with its port and delay. */
public abstract class DestMethodImpl implements DestMethod {

	protected short destPort;

	protected Time delay;

	protected DestMethodImpl(short destPort, Time delay) {
		this.destPort = destPort;
		this.delay = delay;
	}

	public abstract Connection considerRequest(Entity destination, ConnectionRequest request);

	public Time getDelay() {
		return delay;
	}

	public short getDestPort() {
		return destPort;
	}

	/** Adds the connection to the entity when build is true; returns its index there, else -1. */
	protected int makeConnection(Entity entity, Connection c, boolean build) {
		return build ? entity.addConnection(c) : -1;
	}
}
