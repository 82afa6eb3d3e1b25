// Stand-in for the outside NeuroML framework's neuroml.model.MeasurementTool.SynapseIntensity.
package neuroml.model.MeasurementTool;

import neuroml.model.Synapse_nml.Synapse;
import neuroml.model.Synapse_nml.SynapticCell;
import neuroml.sim.run.RunnableCell;

/** The current of synapse IndexChannel of a SynapticCell; -1e35 when it has none. */
public class SynapseIntensity extends MeasurementTool {

	public int IndexChannel = 0;

	public double getValue(RunnableCell cell, double t) {
		Synapse synapse = ((SynapticCell) cell).getSynapse(IndexChannel, Synapse.class);
		return synapse == null ? -1E35 : synapse.getSynapseIntensity();
	}

	public String getXUnit() {
		return "Time(s)";
	}

	public String getYUnit() {
		return "A/m2";
	}

	public Object Clone() {
		SynapseIntensity clone = new SynapseIntensity();
		clone.IndexChannel = IndexChannel;
		return clone;
	}

	public String toString() {
		return (ToBeSent ? "" : "NOT_") + "SynapseIntensity_" + IndexChannel;
	}
}
