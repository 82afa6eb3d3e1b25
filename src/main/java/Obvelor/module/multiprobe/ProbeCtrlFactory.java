/*
 * Configures and creates probe controller cells, and draws their icon. The public fields
 * numProbes, width, height and title are copied by the ProbeCtrl constructor when makeRunnableCell
 * builds a controller, so they must be set before that call. The defaults match those of
 * ProbeCtrl's no-argument constructor. draw renders the cell as a rounded box centred on (x, y)
 * with a disk inside it, followed by the label and the probe count.
 */
package Obvelor.module.multiprobe;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.util.module.BasicRunnableCellFactory;

public final class ProbeCtrlFactory extends BasicRunnableCellFactory {

  public int numProbes;
  public int width;
  public int height;
  public String title;
  
  public ProbeCtrlFactory() {
  	 this.numProbes = 1;
  	 this.width = 320;
  	 this.height = 400;
  	 this.title = "Probe Controller";
  }
  // instantiate a runnable cell from the factory:
  public RunnableCell makeRunnableCell(PopulationState idxSpace, int ix, int cellIndex, SpikeSender sender) {
    // Passing this factory lets the new ProbeCtrl read title, numProbes, width and height from it.
    return new ProbeCtrl(this,idxSpace,ix,cellIndex,sender);
  }
    // draw a graphical representation of the probe:
  @Override
  public void draw(Graphics2D g, Object id, double x, double y, double w, double h, String label, boolean isSelected, Font f) {

    // Two-pixel outline stroke used for the tab; it is replaced by a one-pixel stroke before the
    // disk and box outlines are drawn.
    BasicStroke m2Solid = new BasicStroke(2,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10);

    // Measured with f before g.setFont(f), so the width used to centre the label matches the font
    // it is drawn in.
    int labelwidth = g.getFontMetrics(f).stringWidth(label);
    
    g.setFont(f);
    
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    
    // The disk diameter is 60% of the smaller of w and h. For example, w=100 and h=50 give rpm=30,
    // so the disk stays inside the inner box, which covers 80% of each side.
    double rpm = 0.6*h;
    if(rpm > 0.6*w) rpm = 0.6*w;
    
    //Draw the bubble...

    g.setColor(Color.white);
    // The tab spans x-0.1w..x+0.1w and y-0.6h..y-0.5h, so it sits just above the top edge of the
    // outer box, which spans y-0.5h..y+0.5h.
    g.fill(new Rectangle2D.Double(x-0.10*w,y-0.60*h,0.2*w,0.1*h));
    g.setColor(Color.black);
    g.setStroke(m2Solid);
    g.draw(new Rectangle2D.Double(x-0.10*w,y-0.60*h,0.2*w,0.1*h));
    
    g.setColor(Color.white.darker());
    g.fill(new RoundRectangle2D.Double(x-0.50*w,y-0.50*h,w,h,0.2*w,0.2*h));
    g.setColor(Color.DARK_GRAY);
    g.fill(new RoundRectangle2D.Double(x-0.40*w,y-0.40*h,0.8*w,0.8*h,0.16*w,0.16*h));
    
    g.setColor(Color.white.darker());
    g.fill(new Ellipse2D.Double(x-0.50*rpm,y-0.50*rpm,rpm,rpm));
    g.setStroke(new BasicStroke(1));
    g.setColor(Color.black);
    g.fill(new Ellipse2D.Double(x-0.40*rpm,y-0.40*rpm,0.8*rpm,0.8*rpm));
    g.draw(new Ellipse2D.Double(x-0.50*rpm,y-0.50*rpm,rpm,rpm));
    
    // Box outlines are drawn after all the fills so that no fill covers them.
    g.draw(new RoundRectangle2D.Double(x-0.50*w,y-0.50*h,w,h,0.2*w,0.2*h));
    g.draw(new RoundRectangle2D.Double(x-0.40*w,y-0.40*h,0.8*w,0.8*h,0.16*w,0.16*h));
    
    //Draw the selected cell...
    g.setColor(Color.white);
    // When the cell is selected, its outer outline is redrawn in white over the black one.
    if (isSelected)g.draw(new RoundRectangle2D.Double(x-0.50*w,y-0.50*h,w,h,0.2*w,0.2*h));
      

      g.setColor(Color.white);
    // Starting at x-labelwidth/2 centres the label horizontally. labelwidth/2 is integer division,
    // so an odd width shifts the label by half a pixel.
    g.drawString(label,(float)(x-labelwidth/2),(float)(y-h*0.25));
    // The count reuses the label's start x, so it is left-aligned with the label rather than
    // centred. At y+0.67h it falls below the box.
    g.drawString("Monitored=" + numProbes,(float)(x-labelwidth/2),(float)(y+h*0.67));
  }
  // Is this a probe object:
  public boolean IsProbe() { return true; }
  
 }
