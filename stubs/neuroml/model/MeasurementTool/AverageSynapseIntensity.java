// Stand-in for the outside NeuroML framework's neuroml.model.MeasurementTool.AverageSynapseIntensity.
package neuroml.model.MeasurementTool;

import neuroml.model.Synapse_nml.SynapticCell;
import neuroml.sim.run.RunnableCell;

/** The average current of a SynapticCell's synapses; -1e35 when it has none. */
public class AverageSynapseIntensity extends MeasurementTool {

	public double getValue(RunnableCell cell, double t) {
		return ((SynapticCell) cell).getAverageIntensitySynapse();
	}

	public String getXUnit() {
		return "Time(s)";
	}

	public String getYUnit() {
		return "A/m2";
	}

	public Object Clone() {
		return new AverageSynapseIntensity();
	}

	public String toString() {
		return (ToBeSent ? "" : "NOT_") + "AverageSynapseIntensity";
	}
}
