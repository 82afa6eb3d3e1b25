/*
 * Probe that plots population activity over time: each spike from a connected cell adds
 * 1/numNeurons to the time slot it falls in. considerRequest counts the connected cells. On the
 * first built connection it also rebuilds the plot and registers with the probe controller.
 * handleSpike then updates datax/datay and the Plot together. The activity Curve carries the
 * series only around serialization: build moves loaded values into datax/datay and empties it, and
 * exportXML fills it for the write and empties it again. The config fields mirror the plot's look
 * and are read back from the plot after user edits.
 */
package Obvelor.module.netactivity;

import Obvelor.datatypes.Curve;
import Obvelor.module.multiprobe.PluggableProbe;
import Obvelor.module.multiprobe.ProbeCtrlAdapter;
import Obvelor.ptolemy.plot.Plot;
import Obvelor.ptolemy.plot.PlotFormatter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;

import neuroml.sim.run.ConnectionMaker;
import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.DestMethod;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.state.ElementState;
import neuroml.util.NeuromlSys;

public final class NetActivity implements PluggableProbe, DestMethod
{
    /** Package properties
      */
    private static final String VERSION = "1.0, January 2002";
    private static final String AUTHOR = "Jan Muster (jan.muster@mail.example)";

    /** Configuration data
      */
    public int panelNdx = 0;
    /**
     * Relative panel size handed out by getRelativePanelSize.
     */
    public int height = 100;
    /**
     * Subtracted from every spike time and also passed to makeConnection.
     */
    public double tempRes = 0.1;
    /**
     * Half-width used to match a spike time to an existing slot; 0 means only an exact match
     * counts.
     */
    public double epsilon = 0;
    public String title = "population activity";
    public String xLabel = "";
    public double xRangeStart = 0;
    public double xRangeEnd = 1;
    public String yLabel = "";
    public double yRangeStart = 0;
    public double yRangeEnd = 1;
    public boolean grid = true;
    public boolean color = true;

    /** Data
      */
    protected Plot plot;
    protected Curve activity = new Curve();
    /**
     * Parallel vectors of Double, with slot times in datax and activity at the same index in
     * datay; getTimeSlot keeps them the same length by appending to both.
     */
    protected Vector datax = new Vector();
    protected Vector datay = new Vector();
    /**
     * Number of connected cells, changed by considerRequest and used as the divisor in
     * handleSpike.
     */
    protected int numNeurons = 0;

    /** Auxiliary
      */
    private boolean registerToCtrl = true;

    public void reset()
    {
        // Lets the next built connection rebuild the plot and register with the controller again.
        registerToCtrl = true;
    }

    public void build()
    {
        // Takes over the series held in activity, for example after loading, then replaces
        // activity with an empty Curve.
        datax = activity.x.getElements();
        datay = activity.y.getElements();
        activity = new Curve();

        plot = new Plot(); 
        plot.setBackground(Color.lightGray); 
        plot.setForeground(Color.black);
        // Tick labels are the y range ends truncated to int, e.g. a range 0.5..2.7 gets ticks 0
        // and 2.
        plot.addYTick(new Integer((int) yRangeStart).toString(), (int) yRangeStart);
        plot.addYTick(new Integer((int) yRangeEnd).toString(), (int) yRangeEnd);

        plot.setVisible(true); 
        plot.setConnected(false);
        plot.setTitle(title);
        plot.setImpulses(true);
        plot.setXRange(xRangeStart, xRangeEnd);
        plot.setYRange(yRangeStart, yRangeEnd);
        plot.setMarksStyle("none");
        plot.setGrid(grid);
        plot.setColor(color);
        plot.setXLabel(xLabel);
        plot.setYLabel(yLabel);

        // Replays every stored slot into dataset 0, so a rebuilt plot shows the earlier activity.
        for (int ndx = 0; ndx < datax.size(); ndx++) {
            plot.addPoint(0, ((Double) datax.elementAt(ndx)).doubleValue(), ((Double) datay.elementAt(ndx)).doubleValue(), false);
        }
    }

    /** Modifies the config data
      */
    protected void setConnectionParameters(String _title, int _height, int _panelNdx, double _tempRes)
    {
        // The plot is rebuilt first, so the new title lands on the fresh Plot instance.
        build();

        // title
        title = _title;
        plot.setTitle(_title);

        // height
        height = _height;

        // panelIndex
        panelNdx = _panelNdx;

        // tempRes
        tempRes = _tempRes;
    }

    /** Returns the index of the time slot matching the given time, appending a new empty slot if none matches
      */
    protected int getTimeSlot(double time)
    {
        boolean found = false;
        int ndx = 0;
        // Linear scan where the first slot within epsilon wins; with epsilon 0.05 and slots 0.9
        // and 1.0, time 0.93 gives index 0 and time 0.97 gives index 1.
        int max = datax.size();
        while (!found && ndx < max) {
            if (epsilon == 0) {
                if (time == ((Double) datax.elementAt(ndx)).doubleValue()) found = true;
                else ndx++;
            }
            else {
                double dataX = ((Double) datax.elementAt(ndx)).doubleValue();
                if (time <= dataX + epsilon && time >= dataX - epsilon) found = true;
                else ndx++;
            }
        }
        // When nothing matched, ndx equals the old size, which is exactly the index of the slot
        // appended here with activity 0.
        if (found == false) {
            datax.addElement(new Double(time));
            datay.addElement(new Double(0));
        }
        return ndx;
    }

    public void handleSpike(int senderID, double time)
    {
        // Spikes are placed tempRes earlier than reported; with tempRes 0.1 a spike at 1.0 goes to
        // slot 0.9.
        time = time-tempRes;
        // Whenever the shifted time lies past the current range start, the x range end follows it,
        // and xRangeEnd is kept in step for serialization.
        if (time > plot.getXRange()[0]) {
            plot.setXRange(xRangeStart, time);
            xRangeEnd = time;
            plot.repaint();
        }

        int ndx = getTimeSlot(time);
        // With 4 connected neurons, two spikes in the same slot give 0.5.
        datay.setElementAt(new Double(((Double) datay.elementAt(ndx)).doubleValue()+1.0/numNeurons), ndx);
        // The updated value is added as another unconnected point at the slot's time.
        plot.addPoint(0, ((Double) datax.elementAt(ndx)).doubleValue(), ((Double) datay.elementAt(ndx)).doubleValue(), false);
    }

    /**
     * Other events are ignored; only handleSpike changes the activity.
     */
    public void handle(Object invoker, int flag, double time) {}

    protected void updatePlotConfig()
    {
        // Copies the plot's current settings back into the config fields, so exportXML writes what
        // is shown.
        title = plot.getTitle();
        
        double[] range = plot.getXRange();
        xRangeStart = range[0];
        xRangeEnd = range[1];
        
        range = plot.getYRange();
        yRangeStart = range[0];
        yRangeEnd = range[1];
        
        grid = plot.getGrid();
        color = plot.getColor();
        
        xLabel = plot.getXLabel();
        yLabel = plot.getYLabel();
    }

    public void configure()
    {
        PlotFormatter ploti = new PlotFormatter(plot);
        ploti.openModal();
        // Runs once openModal returns, so the fields pick up edits made in the dialog.
        updatePlotConfig();
    }

    public JComponent getPanel()
    {
        return plot;
    }

    public int getRelativePanelSize()
    {
        return height;
    }

    public int getPanelIndex()
    {
        return panelNdx;
    }

    public void exportEPS(OutputStream stream) throws IOException
    {
        plot.export(stream);
    }

    public void hideXMLData()
    {
        activity = new Curve();
    }

    public void discloseXMLData()
    {
        activity.x.setElements(datax);
        activity.y.setElements(datay);
        // The neuron count travels in numElements alongside the two series.
        activity.numElements = numNeurons;
    }

    public void exportXML(OutputStream stream) throws IOException
    {
        // The data is exposed only for the toString serialization and cleared again after the
        // write; getBytes uses the platform default charset.
        discloseXMLData();
        byte[] outData = (NeuromlSys.toString(this)).getBytes();
        stream.write(outData);
        hideXMLData();
    }

    public void setXRange(double[] range)
    {
        // range must hold at least a start and an end; the config fields are resynced from the
        // plot.
        plot.setXRange(range[0], range[1]);
        updatePlotConfig();
        plot.repaint();
    }

    public void setYRange(double[] range)
    {
        plot.setYRange(range[0], range[1]);
        updatePlotConfig();
        plot.repaint();
    }

    public double[] getXRange()
    {
        return plot.getXRange();
    }

    public double[] getYRange()
    {
        return plot.getYRange();
    }

    public void fitData()
    {
        plot.fillPlot();
        // Whatever y range fillPlot chose, the configured one is put back, so fitting changes at
        // most the x axis.
        plot.setYRange(yRangeStart, yRangeEnd);
        updatePlotConfig();
        plot.repaint();
    }

    public void init(String param, Hashtable params)
    {
        // Parameter-based initialisation is not supported; the call only prints a notice.
        System.out.println(this + " not supported :init/2 called");
    }

    public boolean considerRequest(ConnectionMaker destActor, ElementState srcState, ConnectionRequest request, boolean build)
    {
        short myPortID = 1;
        boolean handleThis = false;
        boolean processed = false;

        // Only ProbeCtrlAdapter sources are accepted, and srcState must also be a RunnableCell for
        // the setMeasured cast; other states print an error and the method returns false.
        if (srcState instanceof ProbeCtrlAdapter) {
            // Connects the requesting cell's port to this probe's port 1 on the controller,
            // passing tempRes along.
            destActor.makeConnection(request.getSrcID(), request.getSrcPortID(), srcState.getID(), myPortID, tempRes, build);
            ((RunnableCell) srcState).setMeasured(request.getSrcID(), null);
            if (build) {
                ProbeCtrlAdapter ctrl = (ProbeCtrlAdapter) srcState;
                // Only the first built connection since construction or reset rebuilds the plot
                // and registers with the controller; later ones are only counted.
                if (registerToCtrl == true) {
                    setConnectionParameters(title, height, panelNdx, tempRes);
                    ctrl.registerProbe(this);
                }
                registerToCtrl = false;
                numNeurons++;
            }
            else {
                // A non-build request takes one neuron off the count again.
                numNeurons--;
            }
            processed = true;
        }
        else System.out.println(this + " considerRequest/3 error : cellstate " + srcState);
        return processed;
    }

    public static void main(String[] args)
    {
        System.out.println("\nPackage:  org.example.neuroml.module.netactivity, v" + VERSION);
        System.out.println("Author :  " + AUTHOR);
        System.out.println("Usage  :  java -classpath \"...\" -jar NetActivity.jar [input NeuroML] [output EPS]\n");

        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) { System.exit(0); }});

        NetActivity extraplot;
        // With an argument, the probe is loaded from NeuroML and build restores its saved series;
        // otherwise an example with 1500 random points is generated.
        if (args.length > 0) {
            frame.setTitle("Loaded from " + args[0]);
            extraplot = (NetActivity) NeuromlSys.loadXML(args[0]);
            extraplot.build();
        }
        else {
            frame.setTitle("Generated example");
            extraplot = new NetActivity();

            extraplot.title = "Relative activity";
            extraplot.xLabel = "time [s]";
            extraplot.yLabel = "A";
            extraplot.build();

            Random rand = new Random();
            for (int ndx = 0; ndx < 1500; ndx++) {
                // x is |0.7 sin(ndx/2) + 0.3 r|, at most 1; y is a sawtooth of period 25 scaled by
                // ndx/1500, e.g. ndx 760 gives 10/25 × 760/1500 ≈ 0.203.
                extraplot.plot.addPoint(0, Math.abs(Math.sin(ndx/2.0)*0.7 + 0.3*rand.nextDouble()), ndx%25/25.0*ndx/1500.0, false);
            }
        }
        frame.pack();
        frame.setSize(400, 250);
        frame.getContentPane().add(extraplot.getPanel());
        frame.setVisible(true);

        if (args.length > 1) {
            try {
                // The EPS file is overwritten rather than appended, and try-with-resources closes
                // the stream even when export throws.
                try (FileOutputStream outs = new FileOutputStream(args[1], false)) {
                    extraplot.exportEPS(outs);
                }
                System.out.println("Exported EPS data to file " + args[1]);
            }
            catch(IOException exce) {
                System.out.println("Filestram exception on file " + args[1] + ": \n" + exce.getMessage());
            }
        }
    }

    public short getDstPortID()
    {
        return 2;
    }

    /** Draws the probe icon centered at (x, y)
      */
    public void Draw(Graphics2D g, double x, double y)
    {
        g.setColor(Color.white);
        // White 32 by 24 box centered on (x, y); the black outline is drawn last so it stays on
        // top of the trace.
        g.fill(new Rectangle2D.Double(x-16, y-12, 32, 24));

        g.setStroke(new BasicStroke(1));
        g.setColor(Color.blue.darker().darker());
        // Stylized trace: a baseline, a vertical spike at x-6, the baseline again and a second
        // spike at x+12.
        g.draw(new Line2D.Double(x-16, y+8, x-12, y+8));
        g.draw(new Line2D.Double(x-12, y+8, x-6, y));
        g.draw(new Line2D.Double(x-6, y-10, x-6, y+10));
        g.draw(new Line2D.Double(x-6, y+10, x+2, y+8));
        g.draw(new Line2D.Double(x+2, y+8, x+6, y+8));
        g.draw(new Line2D.Double(x+6, y+8, x+12, y));
        g.draw(new Line2D.Double(x+12, y-10, x+12, y+10));
        g.draw(new Line2D.Double(x+12, y+10, x+16, y+8));

        g.setColor(Color.BLACK);
        g.draw(new Rectangle2D.Double(x-16, y-12, 32, 24));
    }
}
