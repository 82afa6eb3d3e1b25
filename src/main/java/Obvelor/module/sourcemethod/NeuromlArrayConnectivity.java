/*
 * Boolean matrix with false as its default value. Its lines are labelled Dest and its columns Src,
 * and both sizes can be edited. MatrixConnection reads it by destination line and source column.
 */
package Obvelor.module.sourcemethod;

import neuroml.core.NeuromlArray;

public final class NeuromlArrayConnectivity
    extends NeuromlArray
{

  public NeuromlArrayConnectivity()
  {
    super(0, 0,new Boolean(false));
  }

  public NeuromlArrayConnectivity(int nbLines, int nbColumns)
  {
    super(nbLines,nbColumns,new Boolean(false));
  }

  public String getTitleColumn(int index)
  {
  return "Src "+index;

  }
    public String getTitleLines(int  index)
    {
    return "Dest "+index;
    }

  public boolean getEditNbColumns()
  {
    return true;
  }
  public boolean getEditNbLines()
  {
    return true;
  }
}
