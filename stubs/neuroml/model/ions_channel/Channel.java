// Stand-in for the outside NeuroML framework's neuroml.model.ions_channel.Channel.
package neuroml.model.ions_channel;

/** An ion channel of a channel cell; voltages are relative to rest. */
public interface Channel {

	Channel Clone();

	/** Steps the gates; true when they did not move. */
	boolean advance(double VoltageSoma, double dt);

	double getChannelCurrent(double VoltageSoma);

	double get_h();

	double get_mORn();
}
