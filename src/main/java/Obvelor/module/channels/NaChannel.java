/*
 * A two-gate channel: on each advance, m and h each relax toward alpha/(alpha+beta) for the given
 * VoltageSoma. The current is Conductance·m³·h·(VoltageSoma − RestingPotential). Clone copies the
 * parameters and both gates.
 */
package Obvelor.module.channels;

import neuroml.model.ions_channel.Channel;

public final class NaChannel implements Channel {
	public double Conductance = 1200;
	public double RestingPotential = 0.115;
	protected double m = 0;
	protected double h = 0;



	public Channel Clone() {
		NaChannel copy = new NaChannel();
		copy.Conductance = Conductance;
		copy.RestingPotential = RestingPotential;
		copy.h = h;
		copy.m = m;
        return copy;
	}

	
	public boolean advance (double VoltageSoma, double dt) {
		final double AlphaM = (2500 - 100000*VoltageSoma) / (Math.exp( 2.5 - 100*VoltageSoma  ) - 1);
		final double BetaM   = 4000 * Math.exp( -55.55 * VoltageSoma );

		final double AlphaH = 70 * Math.exp( -50 * VoltageSoma );
		final double BetaH   = 1000 / (Math.exp( 3 - 100*VoltageSoma  ) + 1);

		double ratesum;
		ratesum = AlphaM + BetaM;
		// As with h below, the step covers the fraction 1 − exp(−ratesum·dt) of the distance to
		// the steady state.
		double dm = (AlphaM/ratesum - m) * (1.0 - Math.exp(-ratesum * dt));
		m += dm;
		ratesum = AlphaH + BetaH;
		double dh = (AlphaH/ratesum - h) * (1.0 - Math.exp(-ratesum * dt));
		h += dh;
		double dmdt = dm/dt;
		double dhdt = dh/dt;
		// Settled only when both gate rates are within ±0.001.
		if (dmdt < 0.001 && dmdt > -0.001 && dhdt < 0.001 && dhdt > -0.001) return true;
		return false;
	}

	public double getChannelCurrent (double VoltageSoma) {
		// Example: m 0.5, h 0.6 and VoltageSoma 0 give 1200·0.125·0.6·(−0.115) = −10.35.
		return Conductance * m * m * m * h * 
			               (VoltageSoma - RestingPotential);
	}


	public double get_h() { return h; }
	public double get_mORn() { return m; }

}
