/*
 * Turns one neuron's row of a neuron-by-time intensity table into a current function built with
 * time step dt. In step mode each column becomes a constant segment. Otherwise each pair of
 * adjacent columns becomes a linear ramp.
 */
package Obvelor.module.I_ClampImpl;

import neuroml.model.I_Clamp.ArrayFunction;
import neuroml.model.I_Clamp.I_Clamp;
import neuroml.model.I_Clamp._Function;
import neuroml.model.I_Clamp._Function_linear;
import neuroml.model.I_Clamp._Function_step;

public final class I_ClampImpl implements I_Clamp {

	public boolean step = true;

	public double dt = 0.0;

	public ArrayTimeIntensity Intensity_Clamps = new ArrayTimeIntensity();

	protected int NbColumn;

	protected int TotalCases;

	public _Function getFunction(int NeuronIndex) {
		ArrayFunction Array;
		// In step mode each column holds one constant value, so a table with 4 columns gives 4
		// segments.
		if (step) {
			int NbColumn = Intensity_Clamps.getNbColumn();
			Array = new ArrayFunction(NbColumn, dt);
			for (int i = 0; i < NbColumn; i++) {
				Array
						.setFunction(
								new _Function_step((Double) Intensity_Clamps
										.getValue(NeuronIndex, i)), i);
			}
		} else {
			// Linear mode joins column i to column i + 1, so it yields one segment fewer than
			// there are columns; for example, 4 columns give 3 ramps.
			int NbColumn = Intensity_Clamps.getNbColumn() - 1;
			Array = new ArrayFunction(NbColumn, dt);
			for (int i = 0; i < NbColumn; i++) {
				Array.setFunction(
						new _Function_linear((Double) Intensity_Clamps
								.getValue(NeuronIndex, i),
								(Double) Intensity_Clamps.getValue(
										NeuronIndex, (i + 1)), dt), i);
			}
		}

		return Array;
	}

}
