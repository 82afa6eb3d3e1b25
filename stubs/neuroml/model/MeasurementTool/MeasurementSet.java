// Stand-in for the outside NeuroML framework's neuroml.model.MeasurementTool.MeasurementSet.
package neuroml.model.MeasurementTool;

import java.util.Vector;

/** The measurements a population offers, as its factory's setFactory added them. */
public class MeasurementSet {

	protected Vector modules = new Vector();

	public boolean add(Object module) {
		return modules.add(module);
	}

	/** The tools of the added measurements, in order. */
	public Object[] toArray() {
		Object[] tools = new Object[modules.size()];
		for (int i = 0; i < tools.length; i++)
			tools[i] = ((ModuleMeasurement) modules.elementAt(i)).module.parameters;
		return tools;
	}
}
