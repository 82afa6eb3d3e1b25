// Stand-in for the outside NeuroML framework's neuroml.core.List: only the members Obvelor calls.
package neuroml.core;

import java.io.Serializable;
import java.util.Vector;

/** A list of elements of any class; typeName names the element class for a reader only. */
public class List implements Serializable {

	protected String typeName;

	protected Vector elements = new Vector();

	public List() {
	}

	public List(String typeName) {
		this.typeName = typeName;
	}

	public boolean add(Object o) {
		return elements.add(o);
	}

	public void addElement(Object o) {
		elements.addElement(o);
	}

	public Object elementAt(int index) {
		return elements.elementAt(index);
	}

	public int size() {
		return elements.size();
	}

	public Vector getElements() {
		return elements;
	}

	public void setElements(Vector elements) {
		this.elements = elements;
	}
}
