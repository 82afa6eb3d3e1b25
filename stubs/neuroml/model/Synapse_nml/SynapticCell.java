// Stand-in for the outside NeuroML framework's neuroml.model.Synapse_nml.SynapticCell.
package neuroml.model.Synapse_nml;

/** A cell with synapses, each listening to one sending cell. */
public interface SynapticCell {

	void addSynapse(Synapse synapse, int sendingNeuronId);

	Synapse getSynapse(int i, Class synapseClass);

	double getAverageIntensitySynapse();
}
