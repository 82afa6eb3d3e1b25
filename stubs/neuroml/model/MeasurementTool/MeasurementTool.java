// Stand-in for the outside NeuroML framework's neuroml.model.MeasurementTool.MeasurementTool.
package neuroml.model.MeasurementTool;

import neuroml.sim.run.RunnableCell;

/** Something a cell can measure at a time. */
public abstract class MeasurementTool {

	public boolean ToBeSent = true;

	public abstract double getValue(RunnableCell cell, double t);

	public abstract String getXUnit();

	public abstract String getYUnit();

	public abstract Object Clone();
}
