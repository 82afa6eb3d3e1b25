/*
 * Gives the input current as a serializable function of time.
 */
package Obvelor.module.iafneuron;

import java.io.Serializable;

public interface InputFunction extends Serializable {
    public double value(double time);
}
