/*
 * Defines a neuron-by-time table of Double intensities, each starting at 0.0, with rows titled by
 * neuron and columns by time, and with both counts flagged as editable.
 */
package Obvelor.module.I_ClampImpl;

import neuroml.core.NeuromlArray;

public final class ArrayTimeIntensity extends NeuromlArray {

	public ArrayTimeIntensity() {
		super(0, 0, new Double(0.0));
	}

	public ArrayTimeIntensity(int lines, int columns) {
		super(lines, columns, new Double(0.0));
	}

	public String getTitleColumn(int column) {
		return ("Time " + column);
	}

	public String getTitleLines(int line) {
		return ("Neuron " + line);
	}

	public boolean getEditNbColumns() {
		return true;
	}

	public boolean getEditNbLines() {
		return true;
	}
}
