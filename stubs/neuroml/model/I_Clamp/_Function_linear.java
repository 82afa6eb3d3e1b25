// Stand-in for the outside NeuroML framework's neuroml.model.I_Clamp._Function_linear.
package neuroml.model.I_Clamp;

/** A current going linearly from "from" at time 0 to "to" at time dt. */
public class _Function_linear extends _Function {

	protected double from, to, dt;

	public _Function_linear(Double from, Double to, double dt) {
		this.from = from.doubleValue();
		this.to = to.doubleValue();
		this.dt = dt;
	}

	public double getValue(double t) {
		return from + (to - from) * t / dt;
	}
}
