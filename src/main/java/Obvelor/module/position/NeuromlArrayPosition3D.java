package Obvelor.module.position;

import neuroml.core.NeuromlArray;

/**
 * Editable table of neuron positions, one line per neuron and one column per axis.
 */
public final class NeuromlArrayPosition3D extends NeuromlArray 
{
    /** Constructor
      */
    public NeuromlArrayPosition3D()
    {
        super(0, 3, new Double(0.0D));
    }

     /** Title of each columns
      */
    public String getTitleColumn(int whichColumn)
    {
        if (whichColumn == 0) return "X";
        if (whichColumn == 1) return "Y";
        if (whichColumn == 2) return "Z";
        return "Unknown";
    }

    /** Title of each lines
      */
    public String getTitleLines(int whichLine)
    {
        return "Neuron "+whichLine;
    }

    /** Whether the array editor may change the number of columns
      */
    public boolean getEditNbColumns()
    {
        // Columns stay fixed so the X, Y, Z triples read by ArrayPosition3D keep their layout.
        return false;
    }

    /** Whether the array editor may change the number of lines
      */
    public boolean getEditNbLines()
    {
        // Lines may be added or removed, one per neuron.
        return true;
    }

}
