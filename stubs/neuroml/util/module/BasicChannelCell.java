// Stand-in for the outside NeuroML framework's neuroml.util.module.BasicChannelCell.
package neuroml.util.module;

import java.util.Vector;

import neuroml.model.I_Clamp._Function;
import neuroml.model.I_Clamp._Function_step;
import neuroml.model.ions_channel.Channel;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;

/** A cell whose membrane voltage is integrated from its channels' currents and its clamp. */
public abstract class BasicChannelCell extends BasicRunnableCell {

	/** membrane voltage, relative to rest */
	protected double v;

	protected double t = 0.0;

	/** last step's voltage change */
	protected double dv = 0.0;

	protected boolean spiking = false;

	protected boolean stable = false;

	protected boolean formerStable = false;

	protected double FormerInternalIntensity = 0.0;

	protected double gap_time;

	protected double minTrigger;

	protected Channel[] Channels;

	/** the clamp's current for this cell */
	protected _Function ExternalIntensity;

	public BasicChannelCell(RunnableCellFactory factory, PopulationState population, int id, int index,
		SpikeSender out, double iniV) {
		super(factory, population, id, index, out);
		BasicChannelCellFactory f = (BasicChannelCellFactory) factory;
		v = iniV;
		gap_time = f.gap_time;
		minTrigger = f.minTrigger;
		Vector clones = new Vector();
		for (int i = 0; i < f.Channels.length; i++) {
			Channel clone = f.Channels[i].Clone();
			if (clone != null)
				clones.add(clone);
		}
		Channels = (Channel[]) clones.toArray(new Channel[0]);
		ExternalIntensity = f.I_Clamp == null ? new _Function_step(0.0) : f.I_Clamp.getFunction(index);
	}

	/** One step: the channels while unstable, the clamp, the time. */
	public boolean advance() {
		double dt = ((BasicChannelCellFactory) factory).dt;
		if (!stable || !formerStable) {
			stable = true;
			for (int i = 0; i < Channels.length; i++)
				stable = stable & Channels[i].advance(v, dt);
		}
		stable = stable & ExternalIntensity.advance(dt);
		t += dt;
		return stable;
	}

	/** The clamp's current at t. */
	public double getInternalCurrent() {
		return ExternalIntensity.getValue(t);
	}

	public void checkSpiking() {
	}

	public void advance(double time) {
		BasicChannelCellFactory f = (BasicChannelCellFactory) factory;
		while (t < time) {
			formerStable = stable;
			double current = getInternalCurrent();
			advance();
			for (int i = 0; i < Channels.length; i++)
				current -= Channels[i].getChannelCurrent(v);
			dv = f.dt * current / f.Capacitance;
			v += dv;
			checkSpiking();
		}
	}

	public double getVoltage(double t) {
		return v;
	}
}
