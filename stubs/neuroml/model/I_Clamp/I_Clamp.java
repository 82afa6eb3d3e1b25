// Stand-in for the outside NeuroML framework's neuroml.model.I_Clamp.I_Clamp.
package neuroml.model.I_Clamp;

/** A current clamp: the external current each neuron of a population gets. */
public interface I_Clamp {

	_Function getFunction(int neuronIndex);
}
