/*
 * Places entity n on a flat spiral at radius n/round and angle 2π(n mod round)/round, with z
 * always 0.
 */
package Obvelor.module.position;

import neuroml.model.network.PositionModule;
import neuroml.sim.state.PositionState;

public final class Spiral implements PositionModule
{
    public int size;
    public int round = 1;

    /** Returns the maximal size
      */
    public int getSize()
    {
        return size;
    }

    /** Sets the position of the entity
      */
    public void setEntityPos(PositionState state, int entityID)
    {
        double r = (double)entityID/(double)round;
        // With round 4, entity 5 gets r 1.25 and phi π/2, about (0, 1.25, 0); round 0 makes the
        // int modulo throw ArithmeticException.
        double phi = Math.PI*2.0 * (entityID%round) / (double)round;
        state.setPos(r*Math.cos(phi), r*Math.sin(phi), 0.0D);
    }
}
