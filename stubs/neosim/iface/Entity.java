// Stand-in for the outside NEOSIM kernel's neosim.iface.Entity.
package neosim.iface;

/** A cell of the kernel. */
public interface Entity {

	int getID();

	/** Adds a connection that ends here; returns its index among this entity's connections. */
	int addConnection(Connection c);
}
