// Stand-in for the NEOSIM kernel that loads connection modules: entities by id, each with the
// connections that end at it. The kernel itself is not rebuilt.
package host;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import neosim.iface.Connection;
import neosim.iface.Entity;
import neosim.iface.Population;

public class NeosimKernel {

	static Hashtable entities = new Hashtable();

	/** A cell of the kernel with the connections that end at it. */
	public static class Cell implements Entity {
		int id;
		public Vector connections = new Vector();

		public int getID() {
			return id;
		}

		public int addConnection(Connection c) {
			connections.add(c);
			return connections.size() - 1;
		}
	}

	public static Entity getEntity(int id) {
		return (Entity) entities.get(Integer.valueOf(id));
	}

	/** Makes n entities with ids from firstID on. */
	public static Population makePopulation(final int firstID, final int n) {
		for (int i = 0; i < n; i++) {
			Cell cell = new Cell();
			cell.id = firstID + i;
			entities.put(Integer.valueOf(cell.id), cell);
		}
		return new Population() {
			public int getNumEnts() {
				return n;
			}

			public int getEntityID(int index) {
				return firstID + index;
			}
		};
	}

	/** Loads a module by its class name, as the kernel does, through its constructor taking args. */
	public static Object load(String className, Class[] types, Object[] args) throws Exception {
		Constructor c = Class.forName(className).getDeclaredConstructor(types);
		c.setAccessible(true);
		return c.newInstance(args);
	}
}
