/*
 * Runs the network from NetworkExample with four probes attached, for 0.3 s in 1 ms steps. It then
 * checks four things: each probe's fitted ranges cover what the run produced, each probe exports
 * EPS carrying its title, the rastergram XML holds no spike value twice, and the probe controller
 * saved to XML loads back with four probes. The first three loaded probes must refit to the same
 * ranges as the originals. The probes and titles arrays are index-aligned.
 */
import static org.junit.jupiter.api.Assertions.*;

import Obvelor.module.multimeter.Multimeter;
import Obvelor.module.multiprobe.PluggableProbe;
import Obvelor.module.multiprobe.ProbeCtrl;
import Obvelor.module.netactivity.NetActivity;
import Obvelor.module.rastergram.Rastergram;
import Obvelor.module.voltmeter.Voltmeter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import host.Simulator;
import neuroml.util.NeuromlSys;

class NetworkExampleTest {

	@Test
	void theProbesRecordWhatTheCellsSentAndOpenAgain() throws Exception {
		Rastergram rg = new Rastergram();
		NetActivity na = new NetActivity();
		Voltmeter vm = new Voltmeter();
		Multimeter mm = new Multimeter();
		Simulator sim = NetworkExample.build(rg, na, vm, mm);
		// 0.3 s at a step of 0.001 s is 300 steps, long enough for the spike and range checks
		// below.
		sim.run(0.3, 0.001);
		PluggableProbe[] probes = { rg, na, vm, mm };
		// fitData sets each plot's ranges from its recorded data, and every range assertion below
		// depends on it.
		for (int i = 0; i < probes.length; i++)
			probes[i].fitData();
		// an HH voltage trace with spikes: 0.065 V under rest to over 0 at the peaks
		assertTrue(vm.getYRange()[0] < -0.06 && vm.getYRange()[1] > 0);
		// IaF and HH spikes over the run, in rows of the rastergram
		assertTrue(rg.getXRange()[0] < 0.05 && rg.getXRange()[1] > 0.25);
		assertTrue(na.getXRange()[1] > 0.25);
		assertTrue(mm.getXRange()[1] > 0.25);
		String[] titles = { "Spikes", "population activity", "HH voltage", "LearningFactor_0" };
		for (int i = 0; i < probes.length; i++) {
			ByteArrayOutputStream eps = new ByteArrayOutputStream();
			probes[i].exportEPS(eps);
			assertTrue(eps.toString().startsWith("%!PS-Adobe") && eps.toString().contains(titles[i]), titles[i]);
		}

		// each spike stored once, though two probes of the controller connect its cell
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		rg.exportXML(xml);
		// Captures the text of each element whose type ends in java.lang.Double; HashSet.add
		// returns false on a repeat, which fails the assertion.
		Matcher spikes = Pattern.compile("java.lang.Double\">([^<]+)<").matcher(xml.toString());
		Set seen = new HashSet();
		while (spikes.find())
			assertTrue(seen.add(spikes.group(1)), "stored twice: " + spikes.group(1));

		// The controller is cell 0 of the last population that build added.
		ProbeCtrl ctrl = (ProbeCtrl) ((Simulator.Population) sim.populations.lastElement()).cells[0];
		File saved = File.createTempFile("probes", ".xml");
		FileOutputStream os = new FileOutputStream(saved);
		ctrl.exportXML(os);
		os.close();
		ProbeCtrl loaded = (ProbeCtrl) NeuromlSys.loadXML(saved.getPath());
		assertEquals(4, loaded.probes.size());
		// Each loaded probe is built before fitData. Only the first three are compared, and the
		// fourth is checked by the size assertion alone.
		for (int i = 0; i < 3; i++) {
			PluggableProbe probe = (PluggableProbe) loaded.probes.elementAt(i);
			probe.build();
			probe.fitData();
			assertArrayEquals(probes[i].getXRange(), probe.getXRange(), "probe " + i);
			assertArrayEquals(probes[i].getYRange(), probe.getYRange(), "probe " + i);
		}
	}
}
