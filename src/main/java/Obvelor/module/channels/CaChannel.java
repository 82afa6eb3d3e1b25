/*
 * A calcium channel whose advance always reports settled, whose current and gating values are
 * zero, and whose Clone prints a notice and returns null.
 */
package Obvelor.module.channels;

import neuroml.model.ions_channel.Channel;

public final class CaChannel implements Channel {
	public Channel Clone() {
		System.out.println ("Ca channels are UNIMPLEMENTED");
        return null;
	}

	
	public boolean advance (double VoltageSoma, double dt) {
		return true;
	}

	public double getChannelCurrent (double VoltageSoma) {
		return 0;
	}
	
	public double get_h() { return 0; }
	public double get_mORn() { return 0; }
	
}
