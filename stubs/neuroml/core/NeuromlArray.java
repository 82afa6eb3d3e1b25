// Stand-in for the outside NeuroML framework's neuroml.core.NeuromlArray: only the members Obvelor
// and the host's table editor call.
package neuroml.core;

import java.util.Vector;

/** A table of nbLines by nbColumns cells, kept row by row in one flat list. */
public abstract class NeuromlArray {

	protected int nbLines;

	protected int nbColumns;

	protected Object defaultValue;

	protected Vector values = new Vector();

	protected NeuromlArray() {
	}

	protected NeuromlArray(int nbLines, int nbColumns, Object defaultValue) {
		this.defaultValue = defaultValue;
		setSize(nbLines, nbColumns);
	}

	public Object getValue(int line, int column) {
		return values.elementAt(line * nbColumns + column);
	}

	public void setValue(int line, int column, Object value) {
		values.setElementAt(value, line * nbColumns + column);
	}

	public Object elementAt(int index) {
		return values.elementAt(index);
	}

	/** Number of cells. */
	public int size() {
		return values.size();
	}

	public int getNbLine() {
		return nbLines;
	}

	public int getNbColumn() {
		return nbColumns;
	}

	/** Resizes the table; kept cells stay at their line and column, new ones take the default. */
	public void setSize(int lines, int columns) {
		Vector resized = new Vector();
		for (int l = 0; l < lines; l++)
			for (int c = 0; c < columns; c++)
				resized.addElement(l < nbLines && c < nbColumns ? getValue(l, c) : defaultValue);
		values = resized;
		nbLines = lines;
		nbColumns = columns;
	}

	public abstract String getTitleColumn(int column);

	public abstract String getTitleLines(int line);

	public abstract boolean getEditNbColumns();

	public abstract boolean getEditNbLines();
}
