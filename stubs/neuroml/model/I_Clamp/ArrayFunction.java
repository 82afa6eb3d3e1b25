// Stand-in for the outside NeuroML framework's neuroml.model.I_Clamp.ArrayFunction.
package neuroml.model.I_Clamp;

/**
 * n pieces of dt each: piece i covers [i*dt, (i+1)*dt) and is evaluated at the time since it
 * began; the value is 0 after the last piece.
 */
public class ArrayFunction extends _Function {

	protected _Function[] pieces;

	protected double dt;

	public ArrayFunction(int n, double dt) {
		pieces = new _Function[n];
		this.dt = dt;
	}

	public void setFunction(_Function f, int i) {
		pieces[i] = f;
	}

	public double getValue(double t) {
		int i = (int) Math.floor(t / dt);
		if (i < 0 || i >= pieces.length)
			return 0.0;
		return pieces[i].getValue(t - i * dt);
	}
}
