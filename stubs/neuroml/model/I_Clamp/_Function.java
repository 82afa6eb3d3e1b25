// Stand-in for the outside NeuroML framework's neuroml.model.I_Clamp._Function.
package neuroml.model.I_Clamp;

/** A current over time; it keeps its own time, which advance steps. */
public abstract class _Function {

	protected double time = 0.0;

	public abstract double getValue(double t);

	/** Steps the own time by dt; true when the value did not change. */
	public boolean advance(double dt) {
		double before = getValue(time);
		time += dt;
		return getValue(time) == before;
	}
}
