// Stand-in for the outside NeuroML framework's neuroml.model.I_Clamp._Function_step.
package neuroml.model.I_Clamp;

/** A constant current. */
public class _Function_step extends _Function {

	protected double value;

	public _Function_step(Double value) {
		this.value = value.doubleValue();
	}

	public double getValue(double t) {
		return value;
	}
}
