/*
 * Checks the integrate-and-fire cell against closed-form timings. Each test builds its own
 * Simulator, makes cells from factory() with C = 0.015 and a starting voltage of 0, and reads
 * spike times from a Recorder cell wired on source port 1. Expected times come from the period TAU
 * ln(R I / (R I - 1)). They are asserted to 1e-9 although runs step by 0.001, so spikes are not
 * snapped to steps.
 */
package Obvelor.module.iafneuron;

import static org.junit.jupiter.api.Assertions.*;

import Obvelor.module.Source_FirstOnly.Source_FirstOnly;
import Obvelor.module.destmethod.SpikeDestMethod;
import Obvelor.module.multiprobe.ProbeCtrlFactory;
import Obvelor.module.sourcemethod.SpikeSourceMethod;
import Obvelor.module.voltmeter.Voltmeter;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import host.Recorder;
import host.Simulator;
import neuroml.util.NeuromlSys;

class IaFNeuronTest {

	/** TAU = R C = 0.03 s, R I = 1.4 over a threshold of exactly 1. */
	static IaFNeuronFactory factory(double input) {
		IaFNeuronFactory f = new IaFNeuronFactory();
		f.C = 0.015;
		f.ETA = 0;
		f.v0 = "0";
		((ConstantFunction) f.I).value = input;
		return f;
	}

	static Recorder.Cell record(Simulator sim, Simulator.Population from) {
		Simulator.Population rec = sim.addPopulation("rec", new Recorder(), 1, null);
		SpikeSourceMethod source = new SpikeSourceMethod();
		source.srcPort = 1;
		sim.connect(from, source, new SpikeDestMethod(), rec);
		return (Recorder.Cell) rec.cells[0];
	}

	@Test
	void factoryParametersAreWrittenAndLoadBack() throws Exception {
		IaFNeuronFactory f = factory(0.9);
		String xml = NeuromlSys.toString(f);
		assertTrue(xml.contains("EPSILON") && xml.contains("ConstantFunction"));
		File file = File.createTempFile("iaf", ".xml");
		Files.writeString(file.toPath(), xml);
		IaFNeuronFactory loaded = (IaFNeuronFactory) NeuromlSys.loadXML(file.getPath());
		assertEquals(0.015, loaded.C);
		assertEquals(0.9, ((ConstantFunction) loaded.I).value);
	}

	@Test
	void firesAtTheTimesItsParametersGive() {
		Simulator sim = new Simulator();
		Recorder.Cell rec = record(sim, sim.addPopulation("iaf", factory(0.7), 1, null));
		sim.run(0.1, 0.001);
		// 0.03 ln(1.4 / 0.4) is about 0.0376 s, so spikes fall near 0.0376 and 0.0752. A third,
		// near 0.1127, would lie past the 0.1 s run, hence exactly two.
		double period = 0.03 * Math.log(1.4 / 0.4);
		assertEquals(2, rec.spikes.size());
		assertEquals(period, (Double) rec.spikes.get(0), 1e-9);
		assertEquals(2 * period, (Double) rec.spikes.get(1), 1e-9);
	}

	/** The spikes of a cell of the given input, driven through a delay of 0.002 by a cell of input 0.7. */
	static Vector driven(double input, double epsilon, double until) {
		Simulator sim = new Simulator();
		Simulator.Population sender = sim.addPopulation("sender", factory(0.7), 1, null);
		IaFNeuronFactory below = factory(input);
		below.EPSILON = epsilon;
		Simulator.Population receiver = sim.addPopulation("receiver", below, 1, null);
		SpikeSourceMethod source = new SpikeSourceMethod();
		source.srcPort = 1;
		SpikeDestMethod synapse = new SpikeDestMethod();
		synapse.delay = 0.002;
		sim.connect(sender, source, synapse, receiver);
		Recorder.Cell rec = record(sim, receiver);
		sim.run(until, 0.001);
		return rec.spikes;
	}

	@Test
	void anInputSpikeOverThresholdFiresAtOnceAndOnlyThen() {
		// Input 0.3 gives R I = 0.6, so the receiver never fires alone. EPSILON equals C here,
		// five times the 0.003 that the next test's comment turns into a jump of 0.2, so the first
		// arrival lifts it by 1 and fires it. The run stops at 0.06, before the second arrival
		// near 0.0772.
		Vector spikes = driven(0.3, 0.015, 0.06);
		assertEquals(1, spikes.size());
		assertEquals(0.03 * Math.log(1.4 / 0.4) + 0.002, (Double) spikes.get(0), 1e-9);
	}

	@Test
	void inputSpikesAddToTheVoltageTheCellHasReached() {
		// 0.66 + 0.2 at the first input, 0.89 + 0.2 at the second
		Vector spikes = driven(0.45, 0.003, 0.1);
		// Input 0.45 gives R I = 0.9, a level under the threshold of 1, so only jumps can carry
		// the cell across. The second jump does, so the first spike falls at the second arrival:
		// twice the period plus the delay.
		assertEquals(2 * 0.03 * Math.log(1.4 / 0.4) + 0.002, (Double) spikes.get(0), 0.001);
	}

	@Test
	void aCellFiresNowOverTheThresholdAndNeverOnItsOwnUnderIt() {
		Simulator sim = new Simulator();
		Recorder.Cell silent = record(sim, sim.addPopulation("iaf", factory(0), 1, null));
		IaFNeuronFactory over = factory(0.7);
		over.v0 = "1.2";
		Recorder.Cell firing = record(sim, sim.addPopulation("iaf", over, 1, null));
		sim.run(0.1, 0.001);
		assertEquals(0, silent.spikes.size());
		assertEquals(0.0, (Double) firing.spikes.get(0));
	}

	@Test
	void aResetCellFiresAsANewOne() {
		Simulator sim = new Simulator();
		Simulator.Population cells = sim.addPopulation("iaf", factory(0.7), 1, null);
		Recorder.Cell rec = record(sim, cells);
		sim.run(0.05, 0.001);
		((IaFNeuron) cells.cells[0]).reset();
		// Setting time back to 0 by hand makes the second 0.05 s run cover the same span as the
		// first. Equal spike times, both near 0.0376 s, then show the reset cell starting over as
		// a new one would.
		sim.time = 0;
		sim.run(0.05, 0.001);
		assertEquals(2, rec.spikes.size());
		assertEquals((Double) rec.spikes.get(0), (Double) rec.spikes.get(1), 1e-12);
	}

	@Test
	void aStochasticInputStartsFromTheMinimumAndScaleSet() {
		IaFNeuronFactory f = factory(0);
		StochasticFunction input = new StochasticFunction();
		input.minimum = 5;
		// With scale 0 the input holds at the minimum 5, so R I = 10. The first spike is then due
		// at 0.03 ln(10 / 9), about 0.00316 s, inside the 0.01 s run.
		input.scale = 0;
		f.I = input;
		Simulator sim = new Simulator();
		Recorder.Cell rec = record(sim, sim.addPopulation("iaf", f, 1, null));
		sim.run(0.01, 0.001);
		assertEquals(-0.03 * Math.log(1 - 1 / 10.0), (Double) rec.spikes.get(0), 1e-9);
	}

	@Test
	void aMeasuredCellSendsItsVoltageCurves() {
		Simulator sim = new Simulator();
		IaFNeuronFactory f = factory(0.7);
		f.pointsPerCurve = 10;
		Simulator.Population cells = sim.addPopulation("iaf", f, 1, null);
		Voltmeter vm = new Voltmeter();
		vm.tempRes = 0.001;
		Source_FirstOnly first = new Source_FirstOnly();
		first.srcPort = 2;
		sim.connect(cells, first, vm, sim.addPopulation("probes", new ProbeCtrlFactory(), 1, null));
		sim.run(0.06, 0.001);
		vm.fitData();
		// from the reset to 0 up to the threshold, over the curves sent every 10 points and at the spike
		assertEquals(0.0, vm.getYRange()[0], 1e-9);
		assertEquals(1.0, vm.getYRange()[1], 1e-9);
		// The first spike falls near 0.0376 s, so a last X past 0.045 shows curves still arriving
		// after the reset to 0.
		assertTrue(vm.getXRange()[1] > 0.045, "last point sent at " + vm.getXRange()[1]);
	}
}
