/*
 * Supplies entity positions from an editable three-column X, Y, Z array stored flat, so entity i
 * reads entries 3i to 3i+2.
 */
package Obvelor.module.position;

import neuroml.core.NeuromlArray;
import neuroml.model.network.PositionModule;
import neuroml.sim.state.PositionState;

public final class ArrayPosition3D implements PositionModule
{
    public NeuromlArray NeuronsPosition;

    /** Constructor
      */
    public ArrayPosition3D()
    {
        NeuronsPosition = new NeuromlArrayPosition3D();
    }

    /** Returns the number of stored positions
      */
    public int getSize()
    {
        // Integer division, so 9 entries give 3 positions.
        return NeuronsPosition.size()/3;
    }

    /** Sets the position of the entity
      */
    public void setEntityPos(PositionState state, int entityID)
    {
        Double X,Y,Z;
        // entityID must be below getSize; entity 2 reads entries 6, 7 and 8.
        X = (Double)NeuronsPosition.elementAt(entityID*3);
        Y = (Double)NeuronsPosition.elementAt(entityID*3+1);
        Z = (Double)NeuronsPosition.elementAt(entityID*3+2);
        state.setPos(X.doubleValue(),Y.doubleValue(),Z.doubleValue());
    }
}
