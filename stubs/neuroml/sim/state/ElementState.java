// Stand-in for the outside NeuroML framework's neuroml.sim.state.ElementState.
package neuroml.sim.state;

public interface ElementState {

	int getID();
}
