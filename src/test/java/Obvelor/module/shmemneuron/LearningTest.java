/*
 * Runs a 0.1 s network in which two IaF senders, of inputs 0.7 and 0.3, reach one target cell
 * through a single shared LearningDestMethod. It then inspects the target's synapses and the
 * measurement tools its factory put in the population's MeasurementList. The same network() serves
 * both RealNeuronFactory and LearningNeuronFactory, so both take the Channels array set on them.
 * Tools are found only by their position in that list.
 */
package Obvelor.module.shmemneuron;

import static org.junit.jupiter.api.Assertions.*;

import Obvelor.module.RealNeuron.RealNeuron;
import Obvelor.module.RealNeuron.RealNeuronFactory;
import Obvelor.module.channels.KChannel;
import Obvelor.module.channels.LeakChannel;
import Obvelor.module.channels.NaChannel;
import Obvelor.module.iafneuron.ConstantFunction;
import Obvelor.module.iafneuron.IaFNeuronFactory;
import Obvelor.module.sourcemethod.SpikeSourceMethod;

import org.junit.jupiter.api.Test;

import host.Simulator;
import neuroml.model.MeasurementTool.MeasurementCollection;
import neuroml.model.MeasurementTool.MeasurementTool;
import neuroml.model.ions_channel.Channel;

class LearningTest {

	/** Two IaF senders, the first firing every 0.038 s and the second silent, onto one cell of factory. */
	static Simulator.Population network(RealNeuronFactory factory) {
		factory.Channels = new Channel[] { new NaChannel(), new KChannel(), new LeakChannel() };
		Simulator sim = new Simulator();
		Simulator.Population[] senders = new Simulator.Population[2];
		for (int i = 0; i < 2; i++) {
			IaFNeuronFactory iaf = new IaFNeuronFactory();
			iaf.C = 0.015;
			iaf.v0 = "0";
			((ConstantFunction) iaf.I).value = i == 0 ? 0.7 : 0.3;
			senders[i] = sim.addPopulation("sender", iaf, 1, null);
		}
		Simulator.Population target = sim.addPopulation("target", factory, 1, null);
		LearningDestMethod synapses = new LearningDestMethod();
		synapses.Excitation_factor = 2000;
		synapses.Synaptic_Weight = 1.0;
		synapses.tau_rec = 0.5;
		synapses.tau_in = 0.01;
		synapses.tau_facil = 1.0;
		synapses.Learning_step = 0.01;
		synapses.recovered_prop = 1.0;
		SpikeSourceMethod source = new SpikeSourceMethod();
		source.srcPort = 1;
		// Both projections share the source and synapse objects. The test reads sender 0's synapse
		// as getSynapse(0) and sender 1's as getSynapse(1), so the order of these connects fixes
		// the indices.
		sim.connect(senders[0], source, synapses, target);
		sim.connect(senders[1], source, synapses, target);
		sim.run(0.1, 0.001);
		return target;
	}

	@Test
	void aSpikeReachesOnlyTheSendersSynapseAndIsMeasured() {
		Simulator.Population target = network(new RealNeuronFactory());
		RealNeuron cell = (RealNeuron) target.cells[0];
		LearningSynapse fired = (LearningSynapse) cell.getSynapse(0), silent = (LearningSynapse) cell.getSynapse(1);
		// The fired synapse's X concentration drops below 1 while the silent one's stays exactly
		// 1.0, so a spike touches only its own synapse.
		assertTrue(fired.get_X_Concentration() < 1.0 && fired.getLearningFactor() > 0);
		assertEquals(1.0, silent.get_X_Concentration());
		// the target's first spike, at 0.0056 s, raises every synapse's factor; only the fired one learns more
		assertTrue(silent.getLearningFactor() < fired.getLearningFactor());
		Object[] tools = target.attachment.MeasurementList.toArray();
		assertEquals(fired.getSynapseIntensity(), ((MeasurementTool) tools[1]).getValue(cell, 0.1));
		assertEquals(fired.getSynapseIntensity() / 2, ((MeasurementTool) tools[2]).getValue(cell, 0.1), 1e-15);
	}

	@Test
	void theLearningMeasurementsChangeAfterSpikes() {
		Simulator.Population target = network(new LearningNeuronFactory());
		Object[] set = target.attachment.MeasurementList.toArray();
		assertEquals(7, set.length);
		assertEquals("LearningFactor_0", set[3].toString());
		// toArray gives an Object[] while MeasurementCollection takes a MeasurementTool[].
		// System.arraycopy checks each element and throws ArrayStoreException if one is not a
		// tool.
		MeasurementTool[] tools = new MeasurementTool[set.length];
		System.arraycopy(set, 0, tools, 0, set.length);
		double[] values = new MeasurementCollection(tools, (short) 0).Measure((LearningNeuron) target.cells[0], 0.1);
		assertTrue(values[3] > 0, "learning factor");
		assertTrue(values[4] < 1.0 && values[5] > 0, "x and y concentrations");
	}
}
