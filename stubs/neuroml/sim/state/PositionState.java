// Stand-in for the outside NeuroML framework's neuroml.sim.state.PositionState.
package neuroml.sim.state;

/** Where a cell stands. */
public class PositionState {

	public double x, y, z;

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
