/*
 * Collects spike values in a Double list, with numSpikes counting each addSpike call.
 */
package Obvelor.datatypes;

import neuroml.core.List;

public class Spiketrain {

	public int numSpikes = 0;

	public List spikes = new List("java.lang.Double");

	public void addSpike(Double spike) {
		spikes.addElement(spike);
		numSpikes++;
	}

}
