// Example: plays the simulator host (stubs/host/Simulator.java, a stand-in) for one run of a
// network in which every module of Obvelor takes part, as the host program would build it.
// Usage: java -cp target/obvelor.jar NetworkExample [seconds] [output folder]

import Obvelor.module.I_ClampImpl.ArrayTimeIntensity;
import Obvelor.module.I_ClampImpl.I_ClampImpl;
import Obvelor.module.RealNeuron.RealNeuronFactory;
import Obvelor.module.Source_FirstOnly.Source_FirstOnly;
import Obvelor.module.channels.CaChannel;
import Obvelor.module.channels.HHNeuronFactory;
import Obvelor.module.channels.KChannel;
import Obvelor.module.channels.LeakChannel;
import Obvelor.module.channels.NaChannel;
import Obvelor.module.destmethod.SpikeDestMethod;
import Obvelor.module.iafneuron.IaFNeuronFactory;
import Obvelor.module.iafneuron.StochasticFunction;
import Obvelor.module.multimeter.Multimeter;
import Obvelor.module.multiprobe.PluggableProbe;
import Obvelor.module.multiprobe.ProbeCtrl;
import Obvelor.module.multiprobe.ProbeCtrlFactory;
import Obvelor.module.netactivity.NetActivity;
import Obvelor.module.position.ArrayPosition3D;
import Obvelor.module.position.Spiral;
import Obvelor.module.rastergram.Rastergram;
import Obvelor.module.shmemneuron.LearningDestMethod;
import Obvelor.module.shmemneuron.LearningNeuronFactory;
import Obvelor.module.sourcemethod.MatrixConnection;
import Obvelor.module.sourcemethod.NeuromlArrayConnectivity;
import Obvelor.module.sourcemethod.SpikeSourceMethod;
import Obvelor.module.voltmeter.Voltmeter;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import host.Simulator;
import neuroml.model.ions_channel.Channel;
import neuroml.sim.run.DrawQuery;

/**
 * Builds one network with build(), prints where each population's cells were placed, runs it, then
 * shows the probe panel in a window and, if a second argument is given, saves the probes to files.
 * The four probes are created in main and handed to build so that main can export them directly
 * afterwards.
 */
public class NetworkExample {

	/** A network of every module, as the host's user would set it up. */
	public static Simulator build(Rastergram rg, NetActivity na, Voltmeter vm, Multimeter mm) {
		// The same channels array is assigned to every HH, real and learning factory below, so all
		// of them share these four channel objects.
		Simulator sim = new Simulator();
		Channel[] channels = { new NaChannel(), new KChannel(), new LeakChannel(), new CaChannel() };

		// integrate-and-fire neurons on a spiral: TAU = R C = 0.03 s, so they fire every 0.038 s
		IaFNeuronFactory iaf = new IaFNeuronFactory();
		iaf.C = 0.015;
		iaf.EPSILON = 0.003;
		Spiral spiral = new Spiral();
		spiral.size = 4;
		spiral.round = 4;
		Simulator.Population iafPop = sim.addPopulation("IaF", iaf, 4, spiral);
		// Differs from iaf only in its input I, a StochasticFunction with minimum 0.6; it is
		// placed by the same spiral object.
		IaFNeuronFactory noisy = new IaFNeuronFactory();
		noisy.C = 0.015;
		noisy.EPSILON = 0.003;
		StochasticFunction input = new StochasticFunction();
		input.minimum = 0.6;
		noisy.I = input;
		Simulator.Population noisyPop = sim.addPopulation("IaF noisy", noisy, 3, spiral);

		// Hodgkin-Huxley neurons under a step clamp, placed by a position table
		HHNeuronFactory hh = new HHNeuronFactory();
		hh.Channels = channels;
		I_ClampImpl step = new I_ClampImpl();
		step.dt = 0.2;
		// A 2x3 table, and only columns 0 and 2 are filled. For n = 0, column 0 gets 0.1, and for
		// n = 1 it gets 0.1 + 0.05 = 0.15. Column 2 is 0.2 in both rows.
		step.Intensity_Clamps = new ArrayTimeIntensity(2, 3);
		for (int n = 0; n < 2; n++) {
			step.Intensity_Clamps.setValue(n, 0, new Double(0.1 + 0.05 * n));
			step.Intensity_Clamps.setValue(n, 2, new Double(0.2));
		}
		hh.I_Clamp = step;
		ArrayPosition3D table = new ArrayPosition3D();
		// Two rows, one per cell of hhPop. Entry (n, c) is n + 0.5 c, so row 1 holds 1.0, 1.5 and
		// 2.0.
		table.NeuronsPosition.setSize(2, 3);
		for (int n = 0; n < 2; n++)
			for (int c = 0; c < 3; c++)
				table.NeuronsPosition.setValue(n, c, new Double(n + c * 0.5));
		Simulator.Population hhPop = sim.addPopulation("HH step", hh, 2, table);
		// and one under a linear clamp, from 0 to 0.3 A/m2 in 0.5 s
		HHNeuronFactory ramp = new HHNeuronFactory();
		ramp.Channels = channels;
		I_ClampImpl linear = new I_ClampImpl();
		linear.step = false;
		linear.dt = 0.5;
		// A 1x2 table in which only entry (0, 1) is set.
		linear.Intensity_Clamps = new ArrayTimeIntensity(1, 2);
		linear.Intensity_Clamps.setValue(0, 1, new Double(0.3));
		ramp.I_Clamp = linear;
		Simulator.Population rampPop = sim.addPopulation("HH ramp", ramp, 1, null);

		// neurons with synapses, learning ones among them
		RealNeuronFactory real = new RealNeuronFactory();
		real.Channels = channels;
		Simulator.Population realPop = sim.addPopulation("Real", real, 2, null);
		LearningNeuronFactory learning = new LearningNeuronFactory();
		learning.Channels = channels;
		Simulator.Population learningPop = sim.addPopulation("Learning", learning, 1, null);

		// main takes the last population's first cell as the ProbeCtrl. This population must
		// therefore stay the last one added, and it has a single cell.
		ProbeCtrlFactory probes = new ProbeCtrlFactory();
		probes.numProbes = 4;
		probes.height = 600;
		probes.title = "Probes";
		Simulator.Population probePop = sim.addPopulation("Probes", probes, 1, null);

		// spikes: IaF to IaF, HH to the synaptic cells through a matrix, IaF to the learning cell
		SpikeDestMethod spikeIn = new SpikeDestMethod();
		spikeIn.delay = 0.002;
		// spikeSource builds a new source on every call, so no two connections share one.
		sim.connect(iafPop, spikeSource(1), spikeIn, noisyPop);
		MatrixConnection matrix = new MatrixConnection();
		matrix.srcPort = 1;
		// Only entries (0, 0) and (1, 1) are set true. The matrix is 2x2 because hhPop and realPop
		// each have two cells.
		matrix.connectivity = new NeuromlArrayConnectivity(2, 2);
		matrix.connectivity.setValue(0, 0, Boolean.TRUE);
		matrix.connectivity.setValue(1, 1, Boolean.TRUE);
		// synapses() returns a freshly configured LearningDestMethod, so this connection and the
		// next get separate objects.
		sim.connect(hhPop, matrix, synapses(), realPop);
		sim.connect(iafPop, spikeSource(1), synapses(), learningPop);

		// the probes: spikes of the IaF and HH cells, an HH voltage, the learning cell's measures
		rg.tempRes = na.tempRes = vm.tempRes = mm.tempRes = 0.001;
		rg.height = na.height = vm.height = mm.height = 25;
		// Each probe gets its own index, 0 to 3, all below probes.numProbes, which is 4.
		rg.panelNdx = 0;
		na.panelNdx = 1;
		vm.panelNdx = 2;
		mm.panelNdx = 3;
		rg.title = "Spikes";
		na.epsilon = 0.005;
		vm.title = "HH voltage";
		vm.yRangeStart = -0.08;
		vm.yRangeEnd = 0.05;
		// The rastergram and the activity probe each get two connections, one from iafPop and one
		// from hhPop.
		sim.connect(iafPop, spikeSource(1), rg, probePop);
		sim.connect(hhPop, spikeSource(1), rg, probePop);
		sim.connect(iafPop, spikeSource(1), na, probePop);
		sim.connect(hhPop, spikeSource(1), na, probePop);
		Source_FirstOnly first = new Source_FirstOnly();
		first.srcPort = 2;
		sim.connect(hhPop, first, vm, probePop);
		// A new Source_FirstOnly is made instead of changing the first one, which already belongs
		// to the voltmeter's connection. It reads port 3 of the learning cell, while the
		// voltmeter's reads port 2 of the HH cells.
		first = new Source_FirstOnly();
		first.srcPort = 3;
		sim.connect(learningPop, first, mm, probePop);
		return sim;
	}

	/** A SpikeSourceMethod whose port comes from its init parameters. */
	static SpikeSourceMethod spikeSource(int port) {
		SpikeSourceMethod source = new SpikeSourceMethod();
		Hashtable params = new Hashtable();
		// The port goes in under the key "srcPort" as a Short, so port 1 is stored as (short) 1.
		params.put("srcPort", new Short((short) port));
		source.init("spikes", params);
		return source;
	}

	static LearningDestMethod synapses() {
		LearningDestMethod synapse = new LearningDestMethod();
		synapse.delay = 0.001;
		synapse.Excitation_factor = 2000;
		synapse.Synaptic_Weight = 50;
		synapse.tau_rec = 0.5;
		synapse.tau_in = 0.01;
		synapse.tau_facil = 1.0;
		synapse.Learning_step = 0.01;
		synapse.recovered_prop = 1.0;
		return synapse;
	}

	public static void main(String[] args) throws IOException {
		// With no argument the run lasts 0.5 s. A non-numeric argument makes parseDouble throw
		// NumberFormatException.
		double seconds = args.length > 0 ? Double.parseDouble(args[0]) : 0.5;
		Rastergram rg = new Rastergram();
		NetActivity na = new NetActivity();
		Voltmeter vm = new Voltmeter();
		Multimeter mm = new Multimeter();
		Simulator sim = build(rg, na, vm, mm);
		// Positions are printed before the run, one line per cell, as x, y, z.
		for (int i = 0; i < sim.populations.size(); i++) {
			Simulator.Population p = (Simulator.Population) sim.populations.elementAt(i);
			for (int n = 0; n < p.positions.length; n++)
				System.out.println(p.name + " " + n + ": " + p.positions[n].x + ", " + p.positions[n].y + ", " + p.positions[n].z);
		}
		sim.run(seconds, 0.001);
		System.out.println(sim.connections.size() + " connections, run to " + sim.time + " s");

		Simulator.Population probePop = (Simulator.Population) sim.populations.lastElement();
		// A ClassCastException is thrown if the last population's first cell is not a ProbeCtrl.
		ProbeCtrl ctrl = (ProbeCtrl) probePop.cells[0];
		// The panel returned for the DrawQuery is also cast to ActionListener below. Each menu
		// item's action command defaults to its text, such as "Fit all data".
		JComponent panel = (JComponent) ctrl.query(new DrawQuery());
		JFrame frame = new JFrame("Obvelor network");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("Probes");
		String[] items = { "Fit all data", "About", "Exit" };
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = new JMenuItem(items[i]);
			item.addActionListener((ActionListener) panel);
			menu.add(item);
		}
		bar.add(menu);
		frame.setJMenuBar(bar);
		frame.getContentPane().add(sim.networkView(), BorderLayout.NORTH);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);

		// Given a folder argument, mkdirs creates it and its parents. Then ProbeCtrl.xml is
		// written, followed by an XML and an EPS file per probe: 1 + 4 × 2 = 9 files.
		if (args.length > 1) {
			File out = new File(args[1]);
			out.mkdirs();
			write(new File(out, "ProbeCtrl.xml"), ctrl, null, false);
			PluggableProbe[] all = { rg, na, vm, mm };
			String[] names = { "Rastergram", "NetActivity", "Voltmeter", "Multimeter" };
			for (int i = 0; i < all.length; i++) {
				write(new File(out, names[i] + ".xml"), null, all[i], false);
				write(new File(out, names[i] + ".eps"), null, all[i], true);
			}
			System.out.println("Saved the probes in " + out);
		}
	}

	/**
	 * If ctrl is non-null its XML is written; otherwise probe must be non-null, and eps picks EPS
	 * over XML. Try-with-resources closes the stream even when an export throws.
	 */
	static void write(File file, ProbeCtrl ctrl, PluggableProbe probe, boolean eps) throws IOException {
		try (FileOutputStream os = new FileOutputStream(file)) {
			if (ctrl != null) ctrl.exportXML(os);
			else if (eps) probe.exportEPS(os);
			else probe.exportXML(os);
		}
	}
}
