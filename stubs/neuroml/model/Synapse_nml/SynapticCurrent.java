// Stand-in for the outside NeuroML framework's neuroml.model.Synapse_nml.SynapticCurrent.
package neuroml.model.Synapse_nml;

/** The current a cell's synapses deliver together. */
public class SynapticCurrent {

	protected double value;

	public SynapticCurrent(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void addValue(double change) {
		value += change;
	}
}
