/*
 * Input function that returns the same value, 0.7 by default, at every time.
 */
package Obvelor.module.iafneuron;

public final class ConstantFunction implements InputFunction {

    public double value = 0.7;

    public double value(double time) { return value; }
}
