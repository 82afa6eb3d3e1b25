// Stand-in for the outside NeuroML framework's neuroml.sim.state.PopulationState.
package neuroml.sim.state;

public interface PopulationState {

	int getNumElements();

	int getElementID(int index);
}
