// Stand-in for the outside NeuroML framework's neuroml.model.MeasurementTool.Voltage.
package neuroml.model.MeasurementTool;

import neuroml.sim.run.RunnableCell;

/** The cell's membrane voltage. */
public class Voltage extends MeasurementTool {

	public double getValue(RunnableCell cell, double t) {
		return cell.getVoltage(t);
	}

	public String getXUnit() {
		return "Time(s)";
	}

	public String getYUnit() {
		return "V";
	}

	public Object Clone() {
		return new Voltage();
	}

	public String toString() {
		return (ToBeSent ? "" : "NOT_") + "Voltage";
	}
}
