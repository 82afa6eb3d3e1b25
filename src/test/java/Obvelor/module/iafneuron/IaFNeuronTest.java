package Obvelor.module.iafneuron;

import static org.junit.jupiter.api.Assertions.*;

import Obvelor.module.Source_FirstOnly.Source_FirstOnly;
import Obvelor.module.destmethod.SpikeDestMethod;
import Obvelor.module.multiprobe.ProbeCtrlFactory;
import Obvelor.module.sourcemethod.SpikeSourceMethod;
import Obvelor.module.voltmeter.Voltmeter;

import java.io.File;
import java.nio.file.Files;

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
		double period = 0.03 * Math.log(1.4 / 0.4);
		assertEquals(2, rec.spikes.size());
		assertEquals(period, (Double) rec.spikes.get(0), 1e-9);
		assertEquals(2 * period, (Double) rec.spikes.get(1), 1e-9);
	}

	@Test
	void anInputSpikeOverThresholdFiresAtOnceAndOnlyThen() {
		Simulator sim = new Simulator();
		Simulator.Population sender = sim.addPopulation("sender", factory(0.7), 1, null);
		IaFNeuronFactory below = factory(0.3);
		below.EPSILON = 0.015;
		Simulator.Population receiver = sim.addPopulation("receiver", below, 1, null);
		SpikeSourceMethod source = new SpikeSourceMethod();
		source.srcPort = 1;
		SpikeDestMethod synapse = new SpikeDestMethod();
		synapse.delay = 0.002;
		sim.connect(sender, source, synapse, receiver);
		Recorder.Cell rec = record(sim, receiver);
		sim.run(0.06, 0.001);
		assertEquals(1, rec.spikes.size());
		assertEquals(0.0376 + 0.002, (Double) rec.spikes.get(0), 0.002);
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
		assertTrue(vm.getXRange()[1] > 0.045, "last point sent at " + vm.getXRange()[1]);
	}
}
