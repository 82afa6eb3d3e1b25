// Stand-in for the outside NeuroML framework's neuroml.model.network.PositionModule.
package neuroml.model.network;

import neuroml.sim.state.PositionState;

public interface PositionModule {

	int getSize();

	void setEntityPos(PositionState state, int entityID);
}
