/*
 * Builds a sample curve and a sample spike train of ten values each, and prints both through
 * NeuromlSys.toString.
 */
package Obvelor.datatypes;

import neuroml.util.NeuromlSys;

public class TestDatatypes {

	private static Curve buildCurve() {
		Curve curve = new Curve();

		for (int i = 0; i < 10; i++) {
			// The fields are filled directly rather than through addPoint, so the count has to be
			// raised here by hand to match the lists.
			curve.numElements++;
			curve.x.addElement(new Double(Math.sin(i)));
			curve.y.addElement(new Double(Math.cos(i)));

		}

		return curve;
	}

	private static Spiketrain buildSpiketrain() {
		Spiketrain spiketrain = new Spiketrain();

		for (int i = 0; i < 10; i++) {

			spiketrain.numSpikes++;
			// Spike values grow as e to the power i, from 1 at i = 0 to about 8103 at i = 9.
			spiketrain.spikes.addElement(new Double(Math.exp(i)));

		}

		return spiketrain;
	}

	public static void main(String args[]){
		System.out.println("\n");
		System.out.println(NeuromlSys.toString(buildCurve()));
		System.out.println("\n");
		System.out.println(NeuromlSys.toString(buildSpiketrain()));
		System.out.println("\n");
	}
	
	
}
