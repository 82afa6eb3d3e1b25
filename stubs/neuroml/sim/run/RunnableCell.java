// Stand-in for the outside NeuroML framework's neuroml.sim.run.RunnableCell: only the members Obvelor and the host call.
package neuroml.sim.run;

import neuroml.model.MeasurementTool.MeasurementCollection;
import neuroml.sim.state.ElementState;

/** A cell the host creates, advances and delivers spikes and data to. */
public interface RunnableCell extends ElementState {

	/** Advances the cell to the given time. */
	void advance(double time);

	void handleSpike(double time, int id);

	void handle(Object data, double time, int id);

	double getVoltage(double t);

	/** Asks the host to have cell srcID measure mc; null asks for spikes only. */
	void setMeasured(int srcID, MeasurementCollection mc);

	/** Adds mc's tools to what this cell measures. */
	void addMeasured(MeasurementCollection mc);
}
