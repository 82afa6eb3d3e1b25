/*
 * Counts the spikes a single HH cell sends to a Recorder in 0.3 s at 1 ms steps, under a current
 * clamp whose columns each last 0.1 s. The clamped cell must fire again and again, and with no
 * clamp it must fire fewer than three times. RealNeuronFactory and LearningNeuronFactory run
 * through the same harness and must match the HH count within one spike.
 */
package Obvelor.module.channels;

import static org.junit.jupiter.api.Assertions.*;

import Obvelor.module.I_ClampImpl.ArrayTimeIntensity;
import Obvelor.module.I_ClampImpl.I_ClampImpl;
import Obvelor.module.RealNeuron.RealNeuronFactory;
import Obvelor.module.destmethod.SpikeDestMethod;
import Obvelor.module.shmemneuron.LearningNeuronFactory;
import Obvelor.module.sourcemethod.SpikeSourceMethod;

import org.junit.jupiter.api.Test;

import host.Recorder;
import host.Simulator;
import neuroml.model.ions_channel.Channel;

class HHNeuronTest {

	/** Spikes of one HH cell under a clamp of the given steps, each 0.1 s long, in 0.3 s. */
	static int spikes(boolean step, double... intensities) {
		return spikes(new HHNeuronFactory(), step, intensities);
	}

	static int spikes(HHNeuronFactory hh, boolean step, double... intensities) {
		// Every factory gets the same four channels, so the counts differ only by the factory.
		hh.Channels = new Channel[] { new NaChannel(), new KChannel(), new LeakChannel(), new CaChannel() };
		// With no intensities no clamp is set, which gives the baseline count.
		if (intensities.length > 0) {
			I_ClampImpl clamp = new I_ClampImpl();
			clamp.step = step;
			clamp.dt = 0.1;
			clamp.Intensity_Clamps = new ArrayTimeIntensity(1, intensities.length);
			for (int i = 0; i < intensities.length; i++)
				clamp.Intensity_Clamps.setValue(0, i, new Double(intensities[i]));
			hh.I_Clamp = clamp;
		}
		Simulator sim = new Simulator();
		Simulator.Population cells = sim.addPopulation("hh", hh, 1, null);
		Simulator.Population rec = sim.addPopulation("rec", new Recorder(), 1, null);
		SpikeSourceMethod source = new SpikeSourceMethod();
		// The spikes leave on source port 1.
		source.srcPort = 1;
		sim.connect(cells, source, new SpikeDestMethod(), rec);
		sim.run(0.3, 0.001);
		return ((Recorder.Cell) rec.cells[0]).spikes.size();
	}

	@Test
	void aStepClampMakesTheCellFireAgainAndAgain() {
		int clamped = spikes(true, 0.1, 0.1, 0.1);
		assertTrue(clamped > 15, "spikes under the clamp: " + clamped);
		assertTrue(spikes(true) < 3);
	}

	@Test
	void cellsWithSynapsesFireUnderAClampAsTheHHCellDoes() {
		int hh = spikes(true, 0.1, 0.1, 0.1);
		assertEquals(hh, spikes(new RealNeuronFactory(), true, 0.1, 0.1, 0.1), 1);
		assertEquals(hh, spikes(new LearningNeuronFactory(), true, 0.1, 0.1, 0.1), 1);
	}

	@Test
	void theCellStopsFiringWhenTheStepsEnd() {
		int once = spikes(true, 0.15);
		// A single 0.15 step covers 0.1 s, and a second step must add spikes, so firing stops once
		// the table ends.
		assertTrue(once > 3 && once < spikes(true, 0.15, 0.15), once + " spikes");
	}

	@Test
	void aLinearClampRampsUpToFiring() {
		assertTrue(spikes(false, 0.0, 0.0) < 3);
		assertTrue(spikes(false, 0.0, 0.3, 0.3) > 10);
	}
}
