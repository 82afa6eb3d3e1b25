/*
 * A learning neuron cell that adds nothing to RealNeuron. Its constructor passes the factory,
 * population state, ids, spike sender and IniV straight through.
 */
package Obvelor.module.shmemneuron;

import Obvelor.module.RealNeuron.RealNeuron;

import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;

public final class LearningNeuron extends RealNeuron {
  public LearningNeuron(RunnableCellFactory factory,
                PopulationState populationState,
                int id, int globalId, SpikeSender spikeSender, double IniV) {
    super(factory, populationState,id,globalId,spikeSender,IniV);
  }
}
