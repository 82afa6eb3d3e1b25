/*
 * A single-gate channel whose gate n relaxes toward AlphaN/(AlphaN+BetaN) on each step and whose
 * current is Conductance·n⁴·(VoltageSoma − RestingPotential). Clone copies the parameters and the
 * gate value.
 */
package Obvelor.module.channels;

import neuroml.model.ions_channel.Channel;

public final class KChannel implements Channel {
	public double Conductance = 360;
	public double RestingPotential = -0.012;
	protected double n = 0;



	public Channel Clone() {
		KChannel copy = new KChannel();
		copy.Conductance = Conductance;
		copy.RestingPotential = RestingPotential;
		copy.n = n;
        return copy;
	}

	
	public boolean advance (double VoltageSoma, double dt) {
		final double AlphaN = (100 -10000*VoltageSoma)/(Math.exp(1-100*VoltageSoma) - 1);
		final double BetaN   = 125*Math.exp(-12.5*VoltageSoma);

		double ratesum;
		ratesum = AlphaN + BetaN;
		// An exponential step toward the steady state covers the fraction 1 − exp(−ratesum·dt) of
		// the gap, so large dt never overshoots.
		double dn = (AlphaN/ratesum - n) * (1.0 - Math.exp(-ratesum * dt));
		n += dn;
		double dndt = dn/dt;
		// Reports settled when |dn/dt| is below 0.001.
		if (dndt < 0.001 && dndt > -0.001)
			return true;
		return false;
	}

	public double getChannelCurrent (double VoltageSoma) {
		double n2 = n*n;
		return Conductance * n2 * n2 *
			               (VoltageSoma - RestingPotential);
	}

	/**
	 * -1 marks that there is no h gate.
	 */
	public double get_h() { return -1; }
	public double get_mORn() { return n; }

}
