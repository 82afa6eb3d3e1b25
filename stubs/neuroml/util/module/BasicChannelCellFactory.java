// Stand-in for the outside NeuroML framework's neuroml.util.module.BasicChannelCellFactory.
package neuroml.util.module;

import neuroml.model.I_Clamp.I_Clamp;
import neuroml.model.ions_channel.Channel;

/**
 * Factory of channel cells, in volts, seconds and per square metre: with Na, K and Leak channels
 * these defaults make a cell fire under 0.1 A/m2.
 */
public abstract class BasicChannelCellFactory extends BasicRunnableCellFactory {

	/** time step (s) */
	public double dt = 1e-5;

	/** starting voltage, relative to rest (V) */
	public double InitialV = 0.0;

	/** membrane capacitance (F/m2) */
	public double Capacitance = 0.01;

	/** a step's voltage change that counts as a move (V) */
	public double gap_time = 1e-5;

	/** the voltage a peak must pass to be a spike (V) */
	public double minTrigger = 0.05;

	/** prototype channels, cloned for each cell */
	public Channel[] Channels = new Channel[0];

	/** external current; none when null */
	public I_Clamp I_Clamp = null;
}
