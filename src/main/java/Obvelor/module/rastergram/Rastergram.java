package Obvelor.module.rastergram;

import Obvelor.datatypes.Spiketrain;
import Obvelor.module.multiprobe.PluggableProbe;
import Obvelor.module.multiprobe.ProbeCtrlAdapter;
import Obvelor.ptolemy.plot.Plot;
import Obvelor.ptolemy.plot.PlotFormatter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JFrame;

import neuroml.core.List;
import neuroml.sim.run.ConnectionMaker;
import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.DestMethod;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.state.ElementState;
import neuroml.util.NeuromlSys;

/**
 * Rastergram probe. Collects the spike trains of connected cells and plots them
 * with the Ptolemy Plot class; the data can be exported to EPS or NeuroML.
 */
public final class Rastergram implements PluggableProbe, DestMethod {

  // version info
  private static final String VERSION = "1.0, January 2002";
  private static final String AUTHOR = "Jane Roe (author@mail.example)";

  // plugability
  public boolean fromAll = true;
  public String label = "none";
  public int panelNdx = 0;
  public int height = 100;
  public double tempRes = 0.1;

  // plot window configuration
  public String title = "Untitled rastergram";
  public String xLabel = "";
  public double xRangeStart = 0.0;
  public double xRangeEnd = 1.0;
  public String yLabel = "";
  public double yRangeStart = 0.0;
  public double yRangeEnd = 1.0;
  public boolean impulses = false;
  public String style = "points";
  public boolean grid = true;
  public boolean color = true;

  /** Plot class display object for graphic output. */
  protected Plot plot;
  /** number of spiketrains */
  protected int numSpiketrains = 0;
  /** storage for spiketrains -> writable to xml */
  protected List spiketrains = new List("java.lang.Double");
  /** storage for spiketrains -> not writable to xml */
  protected List data = new List("java.lang.Double");
  /** cellid to spiketrain index management */
  protected Hashtable cid2ndx;
  /** plugging to multiprobe controller */
  private boolean registerToCtrl = true;

  /**
   * Re-arms controller registration for the next build pass and restarts row indexing; the stored
   * spike lists are left in place.
   */
  public void reset() {
    registerToCtrl=true;
    numSpiketrains=0;
  }

  /** rebuild plot and plot data from the stored configuration */
  public void build(){
    // Moves whatever spiketrains holds (the trains read from XML) into data, and leaves
    // spiketrains empty so it is only filled again during XML export.
    data = spiketrains;
    spiketrains = new List("java.lang.Double");
    // Every build starts with an empty id map, so connection ids must be registered again before
    // handleSpike records anything.
    cid2ndx = new Hashtable();

    // rebuild plot
    plot = new Plot();
    plot.setBackground(Color.lightGray);
    plot.setForeground(Color.black);
    // Only the two Y ends get ticks, truncated to int: a range of 0.0 to 1.0 shows ticks "0" and
    // "1".
    plot.addYTick(new Integer((int)yRangeStart).toString(),(int)yRangeStart);
    plot.addYTick(new Integer((int)yRangeEnd).toString(),(int)yRangeEnd);
    plot.setVisible(true);
    plot.setConnected(false);
    // plot window configuration
    plot.setTitle(title);
    plot.setImpulses(impulses);
    plot.setMarksStyle(style);
    plot.setXRange(xRangeStart,xRangeEnd);
    plot.setYRange(yRangeStart,yRangeEnd);
    plot.setGrid(grid);
    plot.setColor(color);
    plot.setXLabel(xLabel);
    plot.setYLabel(yLabel);

    // rebuild plot data
    for(int i=0; i<numSpiketrains; i++) {
      // Requires data to hold at least numSpiketrains Spiketrain entries, in row order.
      Spiketrain st = (Spiketrain)data.elementAt(i);
      for(int j=0; j<st.numSpikes;j++) {
        // Impulse mode draws every spike at height 0.7; otherwise train i gets row
        // i/numSpiketrains, e.g. 4 trains give rows 0, 0.25, 0.5 and 0.75.
        if(impulses) plot.addPoint(0,((Double)st.spikes.elementAt(j)).doubleValue(),0.7,false);
        else plot.addPoint(0,((Double)st.spikes.elementAt(j)).doubleValue(),(double)i/(double)numSpiketrains,false);
      }
    }
  }

  /** set plot parameters only */
  protected void setConnectionParameters(String title,
                                         int height,
                                         int panelNdx,
                                         boolean fromAll,
                                         double tempRes
  ) {
    // Must run first: build() replaces the plot, so title and mark settings set before it would be
    // lost.
    build();

    this.title = title;
    this.plot.setTitle(title);

    this.height = height;
    this.panelNdx = panelNdx;

    // impulses mode is the inverse of fromAll
    this.impulses = !fromAll;
    // The impulses field and style are set as well as the plot, so updatePlotConfig and XML export
    // see the same mode.
    if(this.impulses) {
      this.plot.setImpulses(true);
      this.plot.setMarksStyle("none");
      this.impulses = true;
      this.style = "none";
    }
    else {
      this.plot.setImpulses(false);
      this.plot.setMarksStyle("points");
      this.impulses = false;
      this.style = "points";
    }

    this.tempRes = tempRes;
  }

  /**
   * Plots spike data points using the Ptolemy Plot class.
   * There is no absolute time in cells. A spike arrives t msec after now to this cell.
   * Therefore, maximum time resolution is delta t (minimum connection delay).
   * For a spike passed through the data class, we have to rewind time by resolution
   * for graph output.
   * @param id    Connection identification number.
   * @param time  Event time.
   */
  public void handleSpike(int id, double time) {

    // set xRange end on updates from the simulation
    time -= this.tempRes;
    // The new time is compared with the range start, so any spike later than the start moves the
    // range end to that spike, even an earlier one.
    if(time > this.plot.getXRange()[0]) {
      this.plot.setXRange(this.xRangeStart,time);
      this.xRangeEnd = time;
      this.plot.repaint();
    }
    // Spikes from connection ids that were never registered are dropped.
    Integer ndx = (Integer)this.cid2ndx.get(new Integer(id));
    if(ndx!=null) {
      int i = ndx.intValue();
      // Each spike is drawn and also appended to its train in data, which is what XML export
      // writes.
      if(this.impulses) this.plot.addPoint(0,time,0.7,false);
      else this.plot.addPoint(0,time,(double)i/(double)this.numSpiketrains,false);
      ((Spiketrain)this.data.elementAt(i)).spikes.addElement(new Double(time));
      ((Spiketrain)this.data.elementAt(i)).numSpikes++;
    }
  }

  public void handle(Object object, int id, double time){
  }

  /** register connection */
  protected void registerConnection(int cid) {
    this.data.addElement(new Spiketrain());
    // The row index is the count before the increment, so indices run 0..n-1 and match positions
    // in data.
    this.cid2ndx.put(new Integer(cid),new Integer(this.numSpiketrains));
    this.numSpiketrains++;
  }

  /** extract plot configuration for neuroml */
  protected void updatePlotConfig() {
    this.title = this.plot.getTitle();
    this.impulses = this.plot.getImpulses();
    this.style = this.plot.getMarksStyle();
    double[] xr = this.plot.getXRange();
    this.xRangeStart = xr[0];
    this.xRangeEnd = xr[1];
    double[] yr = this.plot.getYRange();
    this.yRangeStart = yr[0];
    this.yRangeEnd = yr[1];
    this.grid = this.plot.getGrid();
    this.color = this.plot.getColor();
    this.xLabel = this.plot.getXLabel();
    this.yLabel = this.plot.getYLabel();
  }

  /** call configure frame */
  public void configure() {
    PlotFormatter pf = new PlotFormatter(this.plot);
    pf.openModal();
    // Reads the plot back after the formatter returns, so edits made in it are kept.
    updatePlotConfig();
  }

  /** get connection pane */
  public JComponent getPanel() {
    return this.plot;
  }

  /** get size of connection pane */
  public int getRelativePanelSize() {
    return this.height;
  }

  /** get index of connection pane */
  public int getPanelIndex() {
    return this.panelNdx;
  }

  /**
   * Call built-in export function to EPS stream.
   * @param out   Output stream for EPS data.
   */
  public void exportEPS(OutputStream out) throws IOException {
    this.plot.export(out);
  }

  /** hide spike data from xml export */
  public void hideXMLData(){
    // spiketrains is the list the XML writer sees; while it is empty, the recorded data stays out
    // of the export.
    this.spiketrains = new List("java.lang.Double");
  }

  /** expose spike data for xml export */
  public void discloseXMLData(){
    this.spiketrains = this.data;
  }

  /**
   * Call neuroml.util.NeuromlSys function to write representation to stream.
   * @param out   Output stream for rastergram data representation.
   */
  public void exportXML(OutputStream out) throws IOException
  {
    // Points spiketrains at data only for the duration of the write. If toString or write throws,
    // hideXMLData is not reached and spiketrains keeps pointing at data.
    discloseXMLData();
    // getBytes uses the platform default charset.
    byte[] ba = NeuromlSys.toString(this).getBytes();
    out.write(ba);
    hideXMLData();
  }

  // extension to plug this module through module creator window
  public void setXRange(double[] r) {
    // r must hold at least two values: the start, then the end.
    this.plot.setXRange(r[0],r[1]);
    updatePlotConfig();
    this.plot.repaint();
  }

  public void setYRange(double[] r) {
    this.plot.setYRange(r[0],r[1]);
    updatePlotConfig();
    this.plot.repaint();
  }

  public double[] getXRange() {
    return this.plot.getXRange();
  }

  public double[] getYRange() {
    return this.plot.getYRange();
  }

  public void fitData() {
    // fillPlot rescales to the data; the configured Y range is then restored, so only X follows
    // the data.
    this.plot.fillPlot();
    this.plot.setYRange(this.yRangeStart,this.yRangeEnd);
    updatePlotConfig();
    this.plot.repaint();
  }

  public void init(String id, Hashtable measured){
    System.out.println(this + " not supported :init/2 called");
  }

  public boolean considerRequest(ConnectionMaker maker,
      ElementState es,
      ConnectionRequest cr,
      boolean build) {

    final short dstPortID = 1;
    boolean possible= false;
    int cid = 0;

    // With fromAll false, label must parse as an int source id; the default "none" makes
    // Integer.valueOf throw NumberFormatException.
    if(this.fromAll) possible=true;
    else{
      int lbl = Integer.valueOf(this.label).intValue();
      if(lbl ==cr.getSrcID()) possible=true;
    }

    if(possible)
      if(es instanceof ProbeCtrlAdapter) {
        try {
          // An exception from connecting or from the RunnableCell cast refuses the request.
          cid = maker.makeConnection( cr.getSrcID(), cr.getSrcPortID(),
              es.getID(), dstPortID, this.tempRes, build);
          ((RunnableCell)es).setMeasured
          (cr.getSrcID(),null);
        }
        catch(Exception e) {
          System.out.println(this + " considerRequest/3 error : " + e);
          return false;
        }
        // Plot setup and controller registration happen once per build cycle; reset() allows them
        // again. Every accepted request during a build still gets its own row.
        if(build) {
          ProbeCtrlAdapter mppc = (ProbeCtrlAdapter)es;

          // register this module to multi-probe controller
          if(this.registerToCtrl) {
            setConnectionParameters
            (this.title,
                this.height,
                this.panelNdx,
                this.fromAll,
                this.tempRes);
            mppc.registerProbe(this);
          }
          this.registerToCtrl = false;

          // index management
          registerConnection(cid);
        }
        return true;
      }
      else {
        System.out.println(this + " considerRequest/3 error : cellstate "+es);
        return false;
      }
    return false;
  }

  /**
   * Stand-alone application. Creates rastergram representation from neuroml file,
   * displays the rastergram in a frame window and optionally writes the rastergram
   * to an encapsulated postscript file.
   * @param args  Command line arguments, first argument is the filename of the neuroml
   *              file, second argument optionally the export target filename (*.eps).
   */
  public static void main(String[] args) {

    System.out.println("\nPackage:  org.example.neuroml.module.rastergram, v"+VERSION);
    System.out.println("Author :  "+AUTHOR);
    System.out.println("Usage  :  java -classpath \"...\" -jar Rastergram.jar [input NeuroML] [output EPS]\n");

    // neuroml frame
    JFrame frame = new JFrame();
    frame.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){
        System.exit(0);
      }
    });
    Rastergram rg = null;

    // from xml file
    if(args.length>0) {
      frame.setTitle("Loaded from "+args[0]);
      rg = (Rastergram)NeuromlSys.loadXML(args[0]);
      rg.build();
    }

    // generated
    else{
      frame.setTitle("Generated example");
      rg = new Rastergram();
      rg.title = "Population 01";
      rg.xLabel = "time [s]";
      rg.yLabel = "n";
      rg.build();
      Random rand = new Random();
      // Demo data: 25 rows at (i%25)/25 (0, 0.04 … 0.96) with x = |0.7·sin(i/2) + 0.3·random|,
      // which stays within 0..1.
      for(int i=0; i<1500; i++)
        rg.plot.addPoint(0,Math.abs(Math.sin((double)i/2)*0.7 + rand.nextDouble() *0.3),(double)(i%25)/25,false);
    }

    frame.pack();
    frame.setSize(400,250);
    frame.getContentPane().add(rg.getPanel());
    frame.setVisible(true);

    // optional name of eps export file
    if(args.length>1) {
      try {
        // An existing file is overwritten, not appended to.
        try (FileOutputStream fos = new FileOutputStream(args[1],false)) {
          rg.exportEPS(fos);
        }
        System.out.println("Exported EPS data to file "+args[1]);
      }
      catch(IOException ioe) {
        System.out.println("Filestram exception on file "+args[1]+": \n"+ioe.getMessage());
      }
    }
  }

  /********************************************************************
   ********************************************************************
   * GUI methods *
   ********************************************************************
   ********************************************************************/


  public short getDstPortID() {
    return 2;
  }
  /**
   * Probe icon: a 32×24 blue box centred on the point, with small white dots and a darker outline.
   */
  public void Draw(Graphics2D SomaG2D, double Xcenter, double Ycenter){
    SomaG2D.setColor(java.awt.Color.blue);
    SomaG2D.fill(new Rectangle2D.Double(Xcenter-16.,Ycenter-12.,32,24));
    SomaG2D.setStroke(new BasicStroke((float)2));
    SomaG2D.setColor(java.awt.Color.white);
    SomaG2D.fill(new Ellipse2D.Double(Xcenter-8.,Ycenter-3.,2,2));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter+8.,Ycenter-1.,2,2));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter-4.,Ycenter-5,2,2));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter+12.,Ycenter-8,2,2));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter+11.,Ycenter+8,2,2));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter-2.,Ycenter+4,2,2));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter+3.,Ycenter+9,2,2));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter-10.,Ycenter+1,2,2));
    SomaG2D.setStroke(new BasicStroke((float)1));
    SomaG2D.setColor(java.awt.Color.blue.darker());
    SomaG2D.draw(new Rectangle2D.Double(Xcenter-16.,Ycenter-12.,32,24));
  }
}
