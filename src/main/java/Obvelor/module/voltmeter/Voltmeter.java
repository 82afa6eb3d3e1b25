/*
 * Shows a cell's recorded voltage as a live plot panel and keeps the recorded data so it can be
 * written out as XML or EPS. A connection is made in considerRequest, which stores the connection
 * id and hands this probe's measurement tools to the cell. A primary request also rebuilds the
 * plot and registers the probe. handle then appends every incoming curve from that connection to
 * both the plot and the hidden curvedata. exportXML briefly swaps the recorded data into curve and
 * spiketrain while the object is turned into a string, then swaps empty ones back. SetParent must
 * run before considerRequest so the measurement list is filled.
 */
package Obvelor.module.voltmeter;

import Obvelor.datatypes.Curve;
import Obvelor.datatypes.ListCurve;
import Obvelor.datatypes.Spiketrain;
import Obvelor.module.multiprobe.PluggableProbe;
import Obvelor.module.multiprobe.ProbeCtrlAdapter;
import Obvelor.ptolemy.plot.Plot;
import Obvelor.ptolemy.plot.PlotFormatter;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;

import neuroml.model.MeasurementTool.MeasurementCollection;
import neuroml.model.MeasurementTool.MeasurementMethod;
import neuroml.model.MeasurementTool.MeasurementTool;
import neuroml.model.network.Attachment;
import neuroml.sim.run.ConnectionMaker;
import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.DestMethod;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.state.ElementState;
import neuroml.util.NeuromlSys;

public final class Voltmeter implements PluggableProbe, DestMethod, MeasurementMethod
{
  // static informations
  private static final String VERSION = "1.1, January 2002";
  private static final String AUTHOR  = "Jane Roe (author@maker.example)";

  // XML attributes
  public int     panelNdx;
  /**
   * Relative panel height in percent, as returned by getRelativePanelSize.
   */
  public int     height;
  public short   DestPort ;
  /**
   * Passed as the resolution to makeConnection and subtracted from each incoming time in handle.
   */
  public double  tempRes;
  public String  title;
  public String  xLabel;
  public double  xRangeStart;
  public double  xRangeEnd;
  public String  yLabel;
  public double  yRangeStart;
  public double  yRangeEnd;
  public String  style;
  public boolean connected;
  public boolean grid;
  public boolean color;
  
  // ptolemy plot widget
  protected Plot plot;
  
  // dataset of this instance (visible fraction) 
  protected Curve      curve;
  /**
   * curve and spiketrain are what exportXML serializes; they stay empty except while
   * discloseXMLData has pointed them at the recorded data.
   */
  protected Spiketrain spiketrain;
  
  // hidden dataset for serialization
  protected Curve      curvedata;
  /**
   * Receives every plotted point and spike; build moves whatever curve held into it.
   */
  protected Spiketrain spiketraindata;
  
  // attachment IDs
  protected int cellCID;

  //measurement Methods
  protected MeasurementTool[] MeasurementList;
  /**
   * Connection id from SetParent; it is sent to the cell with the measurement list.
   */
  protected short SrcId=0; 
    

  // voltmeter constructor
  public Voltmeter() 
  {
    // probe configuration

    panelNdx    = 0;
    height      = 100;
    DestPort    = 2;
    tempRes     = 0.1;

    // plot configuration
    
    title       = "Untitled voltmeter";
    xLabel      = "";
    xRangeStart = 0.0;
    xRangeEnd   = 1.0;
    yLabel      = "";
    yRangeStart = 0.0;
    yRangeEnd   = 1.0;    
    style       = "none";
    connected   = true;
    grid        = true;
    color       = true;
    

    curve        = new Curve();
    spiketrain   = new Spiketrain();

    curvedata    = new Curve();
    spiketraindata = new Spiketrain();
  }
  
  // allocates and initializes class specific data    
  public void build()
  {
    // restore data

    spiketraindata = spiketrain;
    // Calling build twice drops recorded data: the first call moves a loaded curve into curvedata,
    // and the second moves the fresh empty curve there instead.
    spiketrain     = new Spiketrain();
    
    curvedata      = curve;
    curve          = new Curve();

    // allocate plot

    this.plot = new Plot();
    
    
    plot.setBackground(Color.lightGray);
    plot.setForeground(Color.black);

    // Ticks use the truncated range ends; a range of 0.5 to 2.7 gives tick "0" at 0 and tick "2"
    // at 2.
    plot.addYTick(new Integer((int)yRangeStart).toString(),(int)yRangeStart);
    plot.addYTick(new Integer((int)yRangeEnd).toString(),(int)yRangeEnd);


    // apply properties to plot

    plot.setVisible(true);
    plot.setConnected(connected);
    plot.setTitle(title);
    plot.setImpulses(false);
    plot.setMarksStyle(style);
    plot.setXRange(xRangeStart,xRangeEnd);
    plot.setYRange(yRangeStart,yRangeEnd);
    plot.setGrid(grid);
    plot.setColor(color);
    plot.setXLabel(xLabel);
    plot.setYLabel(yLabel);

    // plot recorded data
    
    for (int i = 0; i < curvedata.numElements; i++)
      plot.addPoint(0,((Double)curvedata.x.elementAt(i)).doubleValue(),((Double)curvedata.y.elementAt(i)).doubleValue(),true);
  }
  
  public void reset() 
  {
  }

  // update user defined connection parameters
  protected void setConnectionParameters(String title, int height, int panelNdx, double tempRes) 
  {
    // allocate plot to discard recorded data
    build();
    
    this.title   = title;
    plot.setTitle(title);

    this.height   = height;
    this.panelNdx = panelNdx;
    this.tempRes  = tempRes;
  }

  // Dest ---------------------------------------------------------------------
  
  public void handleSpike(int CID, double time) 
    {
    // Spikes are kept for export only and are accepted from any connection, unlike handle.
    spiketraindata.spikes.addElement(new Double(time));
    spiketraindata.numSpikes++;
  }

  public void handle(Object obj, int CID, double time) 
    {
    // Only data from the connection made in considerRequest is used; anything else is ignored.
    // A cell sends a ListCurve, one Curve per measurement: its first curve is plotted. plot must
    // exist, so build has to run first.
    if (CID == this.cellCID) 
      {
      if (obj instanceof ListCurve) obj = ((ListCurve)obj).CurveList.elementAt(0);
      if (obj instanceof Curve) 
        {
          Curve c = (Curve)obj;
          // Example: with tempRes 0.1, a curve arriving at time 1.5 gives 1.4; if the x range
          // starts at 0, it becomes 0 to 1.4.
          time -= tempRes;
          
          if (time > plot.getXRange()[0]) 
            {
              plot.setXRange(xRangeStart, time);
              xRangeEnd = time;
              plot.repaint();
            }
          // Indexes c.y with the same i, so c.y needs at least as many elements as c.x.
          for (int i = 0; i < c.x.getElements().size(); i++) 
            {
              plot.addPoint(0, ((Double)c.x.elementAt(i)).doubleValue(), ((Double)c.y.elementAt(i)).doubleValue(), this.connected);
              // Each point is also stored in curvedata so exportXML writes out the whole trace.
              curvedata.x.addElement(c.x.elementAt(i));
              curvedata.y.addElement(c.y.elementAt(i));
              curvedata.numElements++;
            }
      }
    }
  }

  // ptolemy port plot interface
      
  // update local properties from ptolemy plot
  protected void updatePlotConfig()
  {
    // Copies the plot's current settings back into the XML attribute fields so that a later export
    // keeps what the user changed in the dialog or by fitting.
    title   = plot.getTitle();
    style   = plot.getMarksStyle();

    double[] xrange = plot.getXRange();
    xRangeStart     = xrange[0];
    xRangeEnd       = xrange[1];
    
    double[] yrange = plot.getYRange();
    yRangeStart     = yrange[0];
    yRangeEnd       = yrange[1];

    grid   = plot.getGrid();
    color  = plot.getColor();
    xLabel = plot.getXLabel();
    yLabel = plot.getYLabel();
  }

  public void configure()
  {
    // use outsorced plot configuration dialog

    PlotFormatter formatter = new PlotFormatter(plot);
    // The dialog is modal, so updatePlotConfig runs only after the user closes it.
    formatter.openModal();

    // update our local properties from ptolemy plot

    updatePlotConfig();
  }

  // returns panel component to be added
  public JComponent getPanel() 
    { return plot; }
    
  // returns relative panel height in percent       
  public int getRelativePanelSize()  
    { return height; }

  // returns relative panel order index
  public int getPanelIndex()  
    { return panelNdx; }

  // ------------------------------- data export --------------------------------------------------------------
  
  // optional postscript output (EPS)     
  public void exportEPS(OutputStream out) 
    throws IOException
    { plot.export(out); }

  public void hideXMLData() 
  { 
    // Empties the serialized fields again; curvedata and spiketraindata still hold the data.
    curve        = new Curve(); 
    spiketrain   = new Spiketrain();
  }
  
  public void discloseXMLData() 
  { 
    spiketrain   = spiketraindata; 

    curve        = curvedata;     
  } 

  public void exportXML(OutputStream os) 
    throws IOException
  {
    // Must stay paired with hideXMLData; otherwise curve would keep pointing at curvedata, and a
    // later build would move that same object back into curvedata.
    discloseXMLData();

    String out = NeuromlSys.toString(this);
    os.write(out.getBytes());
    hideXMLData();
  }

  // -----------------------additional program methods, ui  interface --------------------------------------------------------

  // sets display range
  public void setXRange(double rangeXY[])
  {
    plot.setXRange(rangeXY[0],rangeXY[1]);
    // The plot is changed first so the fields read back what it actually applied.
    updatePlotConfig();
    plot.repaint();
  }

  // sets display range
  public void setYRange(double rangeYY[])
  {
    plot.setYRange(rangeYY[0],rangeYY[1]);
    updatePlotConfig();
    plot.repaint();
  }
  
  // gets display range
  public double[] getXRange()
    { return plot.getXRange(); }

  // gets display range
  public double[] getYRange()
    { return plot.getYRange(); }

  // fitting to data range
  public void fitData()
  {
    // Resizes the ranges to the plotted data, then syncs the fields to match.
    plot.fillPlot();
    updatePlotConfig();
    plot.repaint();
  }

  // -----------------------------testing main method --------------------------------------------------------
    
  public static void main(String arg[])
  {
    System.out.println(
        "\nPackage:  org.example.neuroml.module.voltmeter, v"+VERSION
        +"\nAuthor :  "+AUTHOR
        +"\nUsage  :  java -classpath \"...\" -jar Voltmeter.jar [input NeuroML] [output EPS]"
        +"\n");

    JFrame f = new JFrame();
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    Voltmeter o;
        
    if (arg.length>0)
    {
      f.setTitle("Loaded from "+arg[0]);
      // The first argument is an XML file that must hold a Voltmeter; build plots its saved curve.
      o = (Voltmeter) NeuromlSys.loadXML(arg[0]);
      o.build(); 
    }
    else
    {
      f.setTitle("Generated example");

      o = new Voltmeter();
            
      o.title       = "Normalized sinus cell ;-)";
      o.xLabel      = "time [ms]";
      o.yLabel      = "";
      o.xRangeEnd   = 2.0;
     
      o.build();
    
      // Example data: x runs from 0 to about 3 in steps of 1/500, a sine scaled into 0..1 and
      // divided by i/120.
      for (int i = 0; i < 1500; i++)
        o.plot.addPoint(0,(double)i/500,(java.lang.Math.sin((double)i/30)/2+.5)/((double)i/120),true);
    }
   
    f.pack();
    f.setSize(400, 250);
    f.getContentPane().add(o.getPanel());
    f.setVisible(true);
        
    // An optional second argument names the file that receives the plot as EPS.
    if (arg.length>1)
    {
      try
      {
        try (FileOutputStream os = new FileOutputStream(arg[1],false))
        {
          o.exportEPS(os);
        }
        System.out.println("Exported EPS data to file "+arg[1]);
      }
      catch (IOException ioe) { 
        System.out.println("Filestram exception on file "+arg[1]+": \n"+ioe.getMessage()); 
      }
    }
  }

  public short getDstPortID()
    {return this.DestPort;}
  

  public void Draw(java.awt.Graphics2D g, double x, double y) 
  {
    g.setColor(java.awt.Color.GREEN.darker());
    // Draws a 32 by 24 box centred on x, y, with a white trace that runs flat, dips 8 below centre
    // and returns flat.
    g.fill(new java.awt.geom.Rectangle2D.Double(x-16, y-12, 32, 24));
    g.setStroke(new java.awt.BasicStroke(1));
    g.setColor(java.awt.Color.white);
    g.draw(new java.awt.geom.Line2D.Double(x-16, y-8, x-8, y-8));
    g.draw(new java.awt.geom.Line2D.Double(x-8, y-8, x, y+8));
    g.draw(new java.awt.geom.Line2D.Double(x, y+8, x+8, y-8));
    g.draw(new java.awt.geom.Line2D.Double(x+8, y-8, x+16, y-8));  
    g.setColor(java.awt.Color.GREEN.darker().darker());
    g.draw(new java.awt.geom.Rectangle2D.Double(x-16, y-12, 32, 24));
  }

/**
 * Keeps only the tools flagged ToBeSent, in their list order; considerRequest later passes this
 * array with CID to the cell.
 */
public void SetParent(Attachment myAttachments, short CID)
  {
  Object[] MeasTools;
  MeasTools=myAttachments.MeasurementList.toArray();
  SrcId=CID;
  Vector MeasurementVector = new Vector();
  for(int i=0;i<MeasTools.length;i++)
    {
    if(((MeasurementTool)MeasTools[i]).ToBeSent)
      {MeasurementVector.add(MeasTools[i]);}
    }
  this.MeasurementList=new MeasurementTool[MeasurementVector.size()];
  for(int i=0;i<this.MeasurementList.length;i++)
    {
    this.MeasurementList[i]=(MeasurementTool)MeasurementVector.elementAt(i);
    }      
  }

public void init(String modName, Hashtable MeasurementTable)
  {
  System.out.println(this+" not supported :init/2 called");
  }
   
public boolean considerRequest(ConnectionMaker connMaker, ElementState cellstate, ConnectionRequest request, boolean primary)
{
  // Only probe control states are accepted; the cast below also requires the state to be a
  // RunnableCell.
  if(cellstate instanceof ProbeCtrlAdapter)
  {
    // The returned id is what handle compares against, so data from other connections is dropped.
    this.cellCID= connMaker.makeConnection(request.getSrcID(),request.getSrcPortID(),cellstate.getID(),getDstPortID(), this.tempRes, primary);
    //add the measurementtools to the celldata
    ((RunnableCell)cellstate).setMeasured(request.getSrcID(),new MeasurementCollection(this.MeasurementList,this.SrcId));
    // Only the primary request resets the plot and registers the panel; other requests only add a
    // connection and send the measurement tools.
    if (primary)
    {
      ProbeCtrlAdapter adapter = (ProbeCtrlAdapter) cellstate;
      this.setConnectionParameters(this.title,this.height,this.panelNdx,this.tempRes);
      adapter.registerProbe(this);
    }
    return (true);
  }

  else
  {
    System.out.println(this+" considerRequest/3 error : cellstate "+cellstate);
    return (false);
  }
}  

}
