// Stand-in for the outside NeuroML framework's neuroml.model.MeasurementTool.MeasurementCollection.
package neuroml.model.MeasurementTool;

import java.util.Enumeration;
import java.util.Hashtable;

import neuroml.sim.run.RunnableCell;

/**
 * Tools a cell measures, grouped by the port their curves are sent on: CollectionList maps each
 * Short port to the indexes of its tools.
 */
public class MeasurementCollection {

	public Hashtable CollectionList = new Hashtable();

	protected MeasurementTool[] tools;

	public MeasurementCollection(MeasurementTool[] tools, short srcId) {
		this.tools = tools;
		int[] indexes = new int[tools.length];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
		CollectionList.put(Short.valueOf(srcId), indexes);
	}

	/** Returns a collection with other's tools added under other's ports. */
	public MeasurementCollection merge(MeasurementCollection other) {
		MeasurementTool[] all = new MeasurementTool[tools.length + other.tools.length];
		System.arraycopy(tools, 0, all, 0, tools.length);
		System.arraycopy(other.tools, 0, all, tools.length, other.tools.length);
		MeasurementCollection merged = new MeasurementCollection(all, (short) 0);
		merged.CollectionList = new Hashtable(CollectionList);
		for (Enumeration e = other.CollectionList.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			int[] indexes = ((int[]) other.CollectionList.get(key)).clone();
			for (int i = 0; i < indexes.length; i++)
				indexes[i] += tools.length;
			merged.CollectionList.put(key, indexes);
		}
		return merged;
	}

	/** Every tool's value for cell at t. */
	public double[] Measure(RunnableCell cell, double t) {
		double[] values = new double[tools.length];
		for (int i = 0; i < tools.length; i++)
			values[i] = tools[i].getValue(cell, t);
		return values;
	}
}
