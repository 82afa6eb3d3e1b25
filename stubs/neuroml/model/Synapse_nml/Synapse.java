// Stand-in for the outside NeuroML framework's neuroml.model.Synapse_nml.Synapse.
package neuroml.model.Synapse_nml;

/** A synapse: adds its current to the SynapticCurrent its cell gives it. */
public interface Synapse {

	void setCurrent(SynapticCurrent current);

	void advance(double dt);

	void handleSpike(double spikeTime, double dt);

	void CheckLearning(double time, double dt);

	double getSynapseIntensity();
}
