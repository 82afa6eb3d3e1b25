// Stand-in for the outside NeuroML framework's neuroml.sim.run.SourceMethod.
package neuroml.sim.run;

import java.awt.Graphics2D;

import neuroml.sim.state.ElementState;
import neuroml.sim.state.PopulationState;

/** The source end of a projection: sends a request per destination it connects. */
public interface SourceMethod {

	void sendRequests(ConnectionRequestSender crs, ElementState srcState, PopulationState dstState,
		DestMethod dm, boolean build);

	short getSrcId();

	void Draw(Graphics2D g, double x, double y);
}
