// Stand-in for the outside NeuroML framework's neuroml.sim.run.RunnableCellFactory: only the members Obvelor and the host call.
package neuroml.sim.run;

import java.awt.Font;
import java.awt.Graphics2D;

import neuroml.model.MeasurementTool.MeasurementSet;
import neuroml.sim.state.PopulationState;

/** Makes the cells of a population and draws the population's node. */
public interface RunnableCellFactory {

	RunnableCell makeRunnableCell(PopulationState populationState, int id, int index, SpikeSender out);

	void draw(Graphics2D g, Object population, double x, double y, double width, double height,
		String name, boolean selected, Font font);

	/** Adds the measurements a cell of this factory offers. */
	void setFactory(MeasurementSet measurementList, String name);
}
