// Stand-in for the outside NEOSIM kernel's neosim.iface.ConnectionRequest.
package neosim.iface;

public interface ConnectionRequest {

	int getSrcEntityID();

	short getSrcPortID();

	DestMethod getDestMethod();
}
