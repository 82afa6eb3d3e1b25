/*
 * Source method that connects a source cell only to the destination elements marked true in a
 * boolean matrix. It draws itself as a grid icon. sendRequests looks up the source's index and
 * scans every destination element. For each true cell it sends one ConnectionRequest through the
 * sender, tagged with srcPort. The matrix is read with the destination index as the line and the
 * source index as the column.
 */
package Obvelor.module.sourcemethod;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.ConnectionRequestSender;
import neuroml.sim.run.DestMethod;
import neuroml.sim.run.SourceMethod;
import neuroml.sim.state.ElementState;
import neuroml.sim.state.PopulationState;
import neuroml.util.module.BasicRunnableCell;

public final class MatrixConnection implements SourceMethod
{

  public short srcPort;
  public NeuromlArrayConnectivity connectivity = new NeuromlArrayConnectivity();

  public  void Draw(Graphics2D g, double x, double y)
  {
    g.setColor(Color.WHITE);
    g.fill(new Rectangle2D.Double(x - 15, y - 15, 30, 30));
    g.setColor(Color.BLACK);
    g.setStroke(new BasicStroke(2.0f));


    // Four horizontal and four vertical lines, 10 pixels apart, split the 30-pixel square into
    // nine cells.
    g.draw(new Line2D.Double(x-15,y-15,x+15,y-15));
    g.draw(new Line2D.Double(x-15,y-5,x+15,y-5));
    g.draw(new Line2D.Double(x-15,y+5,x+15,y+5));
    g.draw(new Line2D.Double(x-15,y+15,x+15,y+15));
    g.draw(new Line2D.Double(x-15,y-15,x-15,y+15));
    g.draw(new Line2D.Double(x-5,y-15,x-5,y+15));
    g.draw(new Line2D.Double(x+5,y-15,x+5,y+15));
    g.draw(new Line2D.Double(x+15,y-15,x+15,y+15));


  }

  public void sendRequests(ConnectionRequestSender crs,
      ElementState srcState, PopulationState dstState, DestMethod dm,boolean BuildingConnection)
  {
    // A source that is not a BasicRunnableCell has no index to look up in the matrix, so it gets
    // no requests.
    if (srcState instanceof BasicRunnableCell)
    {
      int srcIndex = ((BasicRunnableCell) srcState).getIndex();

      for (int i = 0; i < dstState.getNumElements(); i++)
      {
      // Each cell read must hold a Boolean, or the cast throws. The matrix must cover every
      // destination line and the srcIndex column.
      boolean isConnected = ((Boolean) connectivity.getValue(i,srcIndex)).booleanValue();
        if (isConnected)
        {
          ConnectionRequest cr = new ConnectionRequest(srcState.getID(), srcPort, dm);
          crs.sendRequest(cr, dstState.getElementID(i),BuildingConnection);
        }
      }
    }

  }

  public short getSrcId()
  {
    return srcPort;
  }

}
