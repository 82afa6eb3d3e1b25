/*
 * Collects curves sent from a probed cell and draws each measurement in its own plot, stacked
 * vertically in a scrolling panel. SetParent picks the measurements to show, build creates one
 * Plot and one data Curve per measurement, and considerRequest opens the connection, rebuilds the
 * plots and registers the instance with the source. handle then appends each received ListCurve's
 * points to the matching plot, widening its axis ranges as needed. build must run before any
 * method that touches the plots, and MeasurementList must be set before build. main shows the
 * panel in a frame, either loaded from a file or with a generated example.
 */
package Obvelor.module.multimeter;

import Obvelor.datatypes.Curve;
import Obvelor.datatypes.ListCurve;
import Obvelor.module.multiprobe.PluggableProbe;
import Obvelor.module.multiprobe.ProbeCtrlAdapter;
import Obvelor.ptolemy.plot.Plot;
import Obvelor.ptolemy.plot.PlotFormatter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import neuroml.model.MeasurementTool.MeasurementCollection;
import neuroml.model.MeasurementTool.MeasurementMethod;
import neuroml.model.MeasurementTool.MeasurementTool;
import neuroml.model.MeasurementTool.Voltage;
import neuroml.model.network.Attachment;
import neuroml.sim.run.ConnectionMaker;
import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.DestMethod;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.state.ElementState;
import neuroml.util.NeuromlSys;

/**
 *  Oscilloscope plug-in for NeuroML simulations,
 *  with one plot panel per measurement.
 */

public final class Multimeter implements
    PluggableProbe, DestMethod, MeasurementMethod {

    private static final String VERSION = "1.1, January 2002";
    private static final String AUTHOR = "Alex Sample (alex@sample.example)";
  
   
     /**
      * Defaults are panel index 0, relative height 100, temporal resolution 0.1, and connected
      * lines, grid and color on. MeasurementList stays unset until SetParent or loading, so build
      * cannot run yet.
      */
     public Multimeter (){	 
	 super();
	 panelNdx = 0;
	 height = 100;
	 tempRes = 0.1;
	 title = "Untitled voltmeter";
	 style = "none";
	 connected = true;
	 grid = true;
	 color = true;
    } 
    /**
     * Replaces every array and the panel, so anything plotted earlier is dropped. The arrays are
     * sized from MeasurementList, whose order fixes the order of the plots and of the curves that
     * handle expects.
     */
    public void build()
    {
		 curvedata= new Curve[MeasurementList.length];
		 curve = new Curve[MeasurementList.length];
		 plot = new Plot[MeasurementList.length];
		 MainPanel = new  JPanel();
		 int v = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		 int h = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
		 jsp = new  JScrollPane( MainPanel, v, h );
		 MainPanel.setLayout(new GridBagLayout());
		 GridBagConstraints c = new GridBagConstraints();   
		 c.fill = GridBagConstraints.BOTH;
		 c.gridwidth = 1;
		 c.gridheight = 1;
		 c.gridx = 0;
		 c.gridy = 0;


	 	// gridy rises by one per plot, so the plots stack in one column with measurement 0 at the
	 	// top.
	 	for(int j =0;j<MeasurementList.length;j++)
 		{
		    curvedata[j] = new Curve();
		    curve[j] = new Curve();
		    plot[j] = new Plot();
		    plot[j].setBackground(Color.lightGray);	
		    plot[j].setForeground(Color.black);
		    plot[j].addYTick( "0", 0.0);
		    plot[j].addYTick( "1", 1.0);
		    plot[j].setVisible(true);
		    plot[j].setConnected(connected);
		    plot[j].setTitle(MeasurementList[j].toString());
		    plot[j].setImpulses(false);
		    plot[j].setMarksStyle(style);
		    plot[j].setXRange(0.0,1.0);
		    plot[j].setYRange(1.0E-35,-1.0E-35);
		    plot[j].setGrid(grid);
		    plot[j].setColor(color);
		    plot[j].setXLabel(MeasurementList[j].getXUnit());
		    plot[j].setYLabel(MeasurementList[j].getYUnit());
		    MainPanel.add(plot[j], c);
		    c.gridy++;
 		}
    }

    public void reset ()
    {
	// nothing to do
    }

    /**
     * Calls build first so that the plots exist before their titles are set. The title argument
     * itself is only stored, while each plot is titled by its measurement.
     */
    protected void setConnectionParameters (String newTitle, int newHeight,
					    int newPanelNdx, double newTempRes) {
	build();
	this.title = newTitle;
		  for(int k =0;k<MeasurementList.length;k++)
		  {       
	      		plot[k].setTitle(MeasurementList[k].toString());
		  }
	this.height = newHeight;
	this.panelNdx = newPanelNdx;
	this.tempRes = newTempRes;
    }

    public void handleSpike (int cid, double time)
    {
	// not supported
    }

		/**
		 * True until the first accepted curve list arrives, and nothing shown sets it back to
		 * true.
		 */
		protected boolean first_reception = true;
	
	public void handle(Object obj, int cid, double time)
		{
		// Only data from the connection made in considerRequest is accepted. Anything else,
		// including other object types, is ignored.
		if (cid == this.cellCID && obj instanceof ListCurve) {	
			if(first_reception){
				first_reception=false;
					    for(int k =0;k<MeasurementList.length;k++)
						{       
					// A minimum of 1E35 and a maximum of -1E35 let the first point received set
					// both ends of each range, because any value lies below the one and above the
					// other.
					plot[k].setXRange(1.0E35,-1.0E35);
							plot[k].setYRange(1.0E35,-1.0E35);
						}
				}
			  for(int k =0;k<MeasurementList.length;k++)
			  {
			    // The k-th curve of the list is taken as the k-th measurement. The sender must
			    // therefore keep the MeasurementList order and send at least as many curves as
			    // there are measurements.
			    Curve received = (Curve) (((ListCurve) obj).CurveList).elementAt(k);
			    double Xrange[] = plot[k].getXRange();
			    double Yrange[] = plot[k].getYRange();
			    // Working copies keep the old range intact, so the change tests after the loop can
			    // compare against it.
			    double Xrange_[] = new double[2];
			    double Yrange_[] = new double[2];
			    Xrange_[0]=Xrange[0]; Xrange_[1]=Xrange[1];
			    Yrange_[0]=Yrange[0]; Yrange_[1]=Yrange[1];
			    int size = received.x.getElements().size();
			    double x, y;
			    // Example: with a range of 0..1 and points whose y values are 1.2 and -0.3, the Y
			    // range becomes -0.3..1.2. X stays unchanged if every x lies within its range.
			    for (int j=0; j<size; j++) {
				x = ((Double) received.x.elementAt(j)).doubleValue();
				if (x<Xrange_[0]) Xrange_[0]=x;
				if (x>Xrange_[1]) Xrange_[1]=x;
				y = ((Double) received.y.elementAt(j)).doubleValue();
				if (y<Yrange_[0]) Yrange_[0]=y;
				if (y>Yrange_[1]) Yrange_[1]=y;
				plot[k].addPoint(0,x,y,this.connected);
				curvedata[k].addPoint(x, y);
			    }
	
			    // Ticks are rebuilt only when the Y range changed: six ticks from minimum to
			    // maximum in fifths, each with four significant digits. For 0..1 the step is
			    // 0.2, and the third sum 0.6000000000000001 is shown as "0.6000"; 8.78E-5 is
			    // shown as "8.780e-05".
			    if (Yrange_[0]!=Yrange[0] || Yrange_[1]!=Yrange[1]) {
				// rebuild the y ticks for the widened range
				plot[k].ResetYTick();
				plot[k].setYRange(Yrange_[0], Yrange_[1]);
				// For -0.3..1.2 the step is 0.3, giving ticks at -0.3, 0.0, 0.3, 0.6, 0.9 and 1.2,
				// up to rounding.
				double step = (Yrange_[1]-Yrange_[0])/5;
				double currentstep = Yrange_[0];
				for(int m=0; m<=5; m++) {
				String str = String.format(Locale.US, "%.4g", currentstep);
				plot[k].addYTick(str , currentstep);
				currentstep += step;
				}
			    }
			
			    // The X axis gets no custom ticks; only its range follows the data.
			    if (Xrange_[0]!=Xrange[0] || Xrange_[1]!=Xrange[1]) {
				plot[k].setXRange(Xrange_[0], Xrange_[1]);
			    }
			  }
			}
		}

    /**
     * Copies a plot's display settings back into the public fields so they are kept with this
     * object. When this is called in a loop, the last plot's settings win.
     */
    protected void updatePlotConfig(int j)
    {
	title = plot[j].getTitle();
	style = plot[j].getMarksStyle();
	grid = plot[j].getGrid();
	color = plot[j].getColor();
    }

    public void configure ()
    {
		// Opens one modal formatter per plot in turn, and each dialog blocks until it is closed
		// before the next one opens.
		for(int j=0;j<MeasurementList.length;j++)
		{
	PlotFormatter plotFormatter = new PlotFormatter(plot[j]);
	plotFormatter.openModal();
	updatePlotConfig(j);
		}
    }

    public JComponent getPanel () {
	return jsp;
    }

    public int getRelativePanelSize () {
	return height;
    }

    public int getPanelIndex () {
	return panelNdx;
    }

    public void exportEPS (OutputStream os) throws IOException {
	// one picture, the plots one under another:
	Plot.export(os, plot);
    }

	public void hideXMLData(){} 
    public void discloseXMLData(){}
    /**
     * Serialization is wrapped between the two hooks, which are empty here. getBytes uses the
     * platform default charset.
     */
    public void exportXML (OutputStream os) throws IOException {
	discloseXMLData();
	os.write(NeuromlSys.toString(this).getBytes());
	hideXMLData();
    }    

    /**
     * Additional methods, specific to voltmeter.
     * (Access and manipulation of plot range).
     */

    public void setXRange (double []r ) {
		// Applies the same range to every plot, overriding the per-plot ranges that handle widened
		// separately. r must hold at least two values, minimum then maximum.
		for(int j=0;j<MeasurementList.length;j++)
		{
	    plot[j].setXRange (r[0], r[1]);
	    updatePlotConfig(j);
	    plot[j].repaint();
		}
    }

    public void setYRange (double []r ) {
			for(int j=0;j<MeasurementList.length;j++)
		{
	    plot[j].setYRange (r[0], r[1]);
	    updatePlotConfig(j);
	    plot[j].repaint();
		}
    }
    
    /**
     * Reports only the first plot's range, which can differ from the others. It needs a built
     * instance with at least one measurement.
     */
    public double []getXRange () {
	return plot[0].getXRange ();
    }

    public double []getYRange () {
	return plot[0].getYRange ();
    }

    /**
     * fillPlot rescales each plot to its own data, so the plots can end up with different ranges.
     */
    public void fitData () {
			for(int j=0;j<MeasurementList.length;j++)
		{       
 	   plot[j].fillPlot();
	   updatePlotConfig(j);
	   plot[j].repaint();
		}
    }

    /**
     * Inherited from the DestMethod interface
     */
	     
    public void init (String method, Hashtable params) {
	System.out.println (this + " not supported :init/2 called");
    }

    /**
     * The connection is made whenever the source is a ProbeCtrlAdapter, even when build_con is
     * false. The source must also be a RunnableCell, as the cast requires, and it is told which
     * measurements to send under SrcId. Only when build_con is set are the plots rebuilt and the
     * instance registered.
     */
    public boolean considerRequest (ConnectionMaker maker,
				    ElementState srcCell, 
				    ConnectionRequest req, 
						boolean build_con)
    {
	if (srcCell instanceof ProbeCtrlAdapter) {
	    this.cellCID = maker.makeConnection (req.getSrcID (),
						 req.getSrcPortID (),
						 srcCell.getID (),
						 this.getDstPortID (),  
						 tempRes, build_con);
		((RunnableCell) srcCell).setMeasured(req.getSrcID(), new MeasurementCollection(MeasurementList,SrcId));

	    if (build_con) {
		ProbeCtrlAdapter pc = (ProbeCtrlAdapter) srcCell;
		this.setConnectionParameters (this.title,
					      this.height, 
					      this.panelNdx, 
					      this.tempRes);
		/* add myself to the cell's list of probes */
		pc.registerProbe (this);
	    }
	    return true;
	} else {
	    System.out.println (this + " considerRequest/3 error : cellstate " + 
				srcCell);
	    return false;
	}
    }


    /**
     * @param args optional input NeuroML file and output EPS file
     */
    public static void main(String[] args) {
	System.out.println("\nPackage:  de.lambdabase.neuroml.module.voltmeter, v" 
			   + VERSION);
	System.out.println("Author :  " + AUTHOR);
	System.out.println("Usage  :  java -classpath \"...\" -jar Voltmeter.jar "
			   + "[input NeuroML] [output EPS]\n");
	//create JFrame for testing
	JFrame frame = new JFrame();
	frame.addWindowListener (new WindowAdapter () {
		public void windowClosing (WindowEvent e) {
		    System.exit (0);
		}
	    });

	// either create an example or open a saved configuration from file
	Multimeter vm;
	// With a first argument, a saved configuration is loaded and then built to create its plots.
	if (args.length>0) {
	    frame.setTitle ("Loaded from " + args[0]);
	    //load example from file
	    vm=(Multimeter) NeuromlSys.loadXML (args[0]);
	    vm.build();
	} else {
	    frame.setTitle ("Generated example");
	    //create example
	    vm = new Multimeter();
	    vm.title = "Normalized sinus cell ;-)";
	    vm.MeasurementList = new MeasurementTool[] { new Voltage() };
	    vm.build();
	    //add sinus curve
	    for (int i=0; i<1500; i++) {
		// x runs from 0 to about 3 in steps of 0.002. The sine is shifted into 0..1 and then
		// divided by i/120.
		vm.plot[0].addPoint(0, i/500.0, 
				  (Math.sin(i/30.0)/2.0+0.5)/(i/120.0), 
				  true);
	    }
	}

	//in order to make panel visible
	frame.pack();
	frame.setSize (400, 250);
	frame.getContentPane().add (vm.getPanel());
	frame.setVisible (true);
  
	//save output file
	if (args.length>1) {
	    try {
		try (FileOutputStream fop = new FileOutputStream(args[1], false)) {
		    vm.exportEPS(fop);
		}
		System.out.println("Exported EPS data to file "+args[1]);
	    } catch (IOException e) {
		System.out.println("Filestram exception on file "+args[1]+": \n"+e.getMessage());
	    }
	}
    }


	/**
	 * This is the port requested at the source cell in considerRequest; it is 2 unless changed.
	 */
	public short getDstPortID()
	{
		return this.DestPort;
	}
   	// module icon
   	public void Draw(Graphics2D g,double x,double y){
		g.setColor(Color.CYAN.darker());
		// The icon is a 32 by 24 box centred on (x,y), spanning x-16 to x+16 and y-12 to y+12. It
		// holds two white zigzag traces 8 units apart and has a darker border.
		g.fill(new Rectangle2D.Double(x-16, y-12, 32, 24));
		
		g.setStroke(new BasicStroke(1f));
		
		g.setColor(Color.white);
		g.draw(new Line2D.Double(x-16, y-8, x-8, y-8));
		g.draw(new Line2D.Double(x-8, y-8, x, y));
		g.draw(new Line2D.Double(x, y, x+8, y-8));
		g.draw(new Line2D.Double(x+8, y-8, x+16, y-8));

		g.draw(new Line2D.Double(x-16, y, x-8, y));
		g.draw(new Line2D.Double(x-8, y, x, y+8));
		g.draw(new Line2D.Double(x, y+8, x+8, y));
		g.draw(new Line2D.Double(x+8, y, x+16, y));

		g.setColor(Color.CYAN.darker().darker());
		g.draw(new Rectangle2D.Double(x-16, y-12, 32, 24));
	}
	
	// keeps only the parent's measurements that are to be sent
	public void SetParent(Attachment myParent,short srcid)
	{
		// Example: three tools flagged to be sent as true, false and true leave a two-element
		// MeasurementList in the parent's order.
		Object[] MeasurementList_temp=myParent.MeasurementList.toArray();	
		SrcId=srcid;
		Vector MeasurementVector=new Vector();
		for (int i=0;i<MeasurementList_temp.length;i++){	
			if(((MeasurementTool)MeasurementList_temp[i]).ToBeSent)
				MeasurementVector.add(MeasurementList_temp[i]);
		}
		MeasurementList=new MeasurementTool[MeasurementVector.size()];
		for (int i=0;i<MeasurementList.length;i++){		
			MeasurementList[i]=(MeasurementTool)MeasurementVector.elementAt(i);
		}	
	}
	/**
	 * Source id passed with the measurement collection in considerRequest; it is set by SetParent.
	 */
	protected short SrcId=0;
    /* attachment panel position */
    public int panelNdx;
    /* relative panel size (in pixels) */
    public int height;
    /* destination port ID at attached cell */
    public short DestPort = 2;
    /* requested temporal resolution */
    public double tempRes;
    /* configuration parameters */
    public String title;
    public String style;
    public boolean connected;
    public boolean grid;
    public boolean color;
    
    /**
     * transient excludes the display state from Java serialization; build recreates it.
     */
    protected transient Plot[] plot;
	protected transient Curve[] curve;
	protected transient Curve[] curvedata;
    /**
     * Connection id from considerRequest, which handle compares incoming data against.
     */
    protected transient int cellCID;
    protected MeasurementTool[] MeasurementList;
    transient JScrollPane jsp;
    /**
     * This panel is replaced by build.
     */
    transient JPanel MainPanel=new JPanel();

}
