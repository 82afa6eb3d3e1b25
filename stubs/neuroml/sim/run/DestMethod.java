// Stand-in for the outside NeuroML framework's neuroml.sim.run.DestMethod.
package neuroml.sim.run;

import java.awt.Graphics2D;

import neuroml.sim.state.ElementState;

/** The destination end of a projection. */
public interface DestMethod {

	boolean considerRequest(ConnectionMaker maker, ElementState target, ConnectionRequest request, boolean build);

	void Draw(Graphics2D g, double x, double y);
}
