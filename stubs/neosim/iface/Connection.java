// Stand-in for the outside NEOSIM kernel's neosim.iface.Connection.
package neosim.iface;

public interface Connection {
}
