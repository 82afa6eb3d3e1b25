// Stand-in for the outside NeuroML framework's neuroml.model.MeasurementTool.ModuleMeasurement.
package neuroml.model.MeasurementTool;

/** A measurement module; its parameters are the tool. */
public class ModuleMeasurement {

	public static class Module {
		public MeasurementTool parameters;
	}

	public Module module = new Module();
}
