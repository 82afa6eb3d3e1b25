/*
 * Holds a labelled series of points as two parallel Double lists, plus a point count.
 */
package Obvelor.datatypes;

import java.io.Serializable;

import neuroml.core.List;

public class Curve implements Serializable {

	public String label = "unlabeled";

	public int numElements = 0;
	
	public List x = new List("java.lang.Double");

	public List y = new List("java.lang.Double");

	public Curve() {
	}

	public Curve(String name) {
		label = name;
	}

	/**
	 * Appends to both lists so that the x and y values at each index stay paired.
	 */
	public void addPoint(Double xValue, Double yValue) {
		x.addElement(xValue);
		y.addElement(yValue);
		numElements++;
	}

}
