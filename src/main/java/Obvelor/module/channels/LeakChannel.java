/*
 * An ungated channel with current Conductance·(VoltageSoma − RestingPotential). It has no state,
 * so advance always reports settled and both gate getters return -1.
 */
package Obvelor.module.channels;

import neuroml.model.ions_channel.Channel;

public final class LeakChannel implements Channel {
	public double Conductance = 3;
	public double RestingPotential = 0.0106;



	public Channel Clone() {
		LeakChannel copy = new LeakChannel();
		copy.Conductance = Conductance;
		copy.RestingPotential = RestingPotential;
        return copy;
	}

	
	public boolean advance (double VoltageSoma, double dt) {
		return true; 
	}

	public double getChannelCurrent (double VoltageSoma) {
		// Example: VoltageSoma 0.0206 gives 3·0.01 = 0.03.
		return Conductance * (VoltageSoma - RestingPotential);
	}

	public double get_h() { return -1; }
	public double get_mORn() { return -1; }

}
