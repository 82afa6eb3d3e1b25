// Stand-in for the outside NEOSIM kernel's neosim.iface.DestMethod.
package neosim.iface;

/** The destination end of a projection: makes the connection a request asks for. */
public interface DestMethod {

	Connection considerRequest(Entity destination, ConnectionRequest request);
}
