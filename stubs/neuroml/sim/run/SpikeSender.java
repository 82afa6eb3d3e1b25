// Stand-in for the outside NeuroML framework's neuroml.sim.run.SpikeSender: only the members Obvelor and the host call.
package neuroml.sim.run;

import neuroml.model.MeasurementTool.MeasurementCollection;

/** A cell's link to the host: what it sends goes to the cells connected to its port. */
public interface SpikeSender {

	void sendSpike(double t, short port);

	void send(Object data, double t, short port);

	/** Has cell srcID measure mc. */
	void requestMeasured(int srcID, MeasurementCollection mc);
}
