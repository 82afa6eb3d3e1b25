/*
 * Holds a list of curves, filled at construction with size empty, unlabeled curves; a zero or
 * negative size leaves it empty.
 */
package Obvelor.datatypes;

import java.io.Serializable;

import neuroml.core.List;

public class ListCurve implements Serializable {

	public List CurveList = new List("Obvelor.datatypes.Curve");

	public ListCurve(int size) {
		for (int i = 0; i < size; i++) {
			CurveList.add(new Curve());
		}
	}

}
