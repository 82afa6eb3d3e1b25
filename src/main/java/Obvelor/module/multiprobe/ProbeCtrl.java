package Obvelor.module.multiprobe;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import neuroml.core.List;
import neuroml.sim.run.DrawQuery;
import neuroml.sim.run.Query;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.sim.state.Shape;
import neuroml.util.NeuromlSys;
import neuroml.util.module.BasicRunnableCell;

/**
 * Runnable cell that passes spike and other events on to every plugged probe and shows all probe
 * panels stacked in one ProbeCtrlPanel.
 */
public final class ProbeCtrl extends BasicRunnableCell
  implements ProbeCtrlAdapter {
  //
  //  Members:
  //
  //  Class Variables:
  static ProbeCtrl LastOne;
  //  Version info:
  final static String VERSION = "1.0, February 2002";
  /**
   * Shown in the About dialog and in the banner printed by main.
   */
  final static String AUTHOR = "Alex Sample (alex.sample@mail.example)";
  //  Polymorphic list:
  public List probes = new List("multiprobe.PluggableProbe");
  //  Properties:
  public int numProbes;
  public int width;
  public int height;
  public String title;
  //
  //  Instance Variables:
  //
  private boolean invokedMain;
  /**
   * Created only by constructFrame and null before that, so registerProbe and reset need a
   * constructed frame.
   */
  protected ProbeCtrlPanel myPanel;
  //
  //  Constructors and initializers:
  //
  //  Public non-instantiating constructor:
  public ProbeCtrl() {
    super();
    // Same defaults as ProbeCtrlFactory; numProbes also sets how many panel slots the panel gets.
    this.numProbes = 1;
    this.width = 320;
    this.height = 400;
    this.title = "Probe Controller";
    this.invokedMain = false;
  }
  // create internal data structures and instantiate frame:
  private void constructFrame() {
    // instantiate the graphical frame:
    this.myPanel = new ProbeCtrlPanel(this,this.title,this.numProbes, this.width,this.height);
    // associate class variable:
    this.LastOne = this;
  }
  // create window with specified parameters:
  public ProbeCtrl(RunnableCellFactory maker, PopulationState idxSpace, int ix, int cellIndex, SpikeSender sender) {
    super(maker,idxSpace,ix,cellIndex,sender);
    // get the properties:
    ProbeCtrlFactory factory = (ProbeCtrlFactory)maker;
    // The maker must be a ProbeCtrlFactory. Its properties are copied before constructFrame
    // because the panel's title, slot count and size come from them.
    this.title = factory.title;
    this.numProbes = factory.numProbes;
    this.width = factory.width;
    this.height = factory.height;
    // instantiate the panel:
    constructFrame();
  }
  //
  //  Functions specified in the RunnableCell interface:
  //
  //  To specify the location:
  public void setShape(Shape shape) {}
  //
  //  Functions specific to the ProbeCtrl class:
  //
  // handle a spike:
  public void handleSpike(double spikeTime, int id) {
    // Expects at least numProbes registered probes, since elementAt throws for a missing index.
    // The argument order flips here: this method takes (spikeTime, id) and the probe receives (id,
    // spikeTime).
    for (int i=0; i<this.numProbes; i++) {
      PluggableProbe probe = (PluggableProbe)this.probes.elementAt(i);
      probe.handleSpike(id,spikeTime);
    }
  }
  // handle another event:
  public void handle(Object whatHappened, double spikeTime, int id) {
    // The same argument flip as handleSpike: the probe receives (whatHappened, id, spikeTime).
    for (int i=0; i<this.numProbes; i++) {
      PluggableProbe probe = (PluggableProbe)this.probes.elementAt(i);
      probe.handle(whatHappened,id,spikeTime);
    }
  }
  //
  //  ProbeCtrlAdapter implementation:
  //
  // register a new probe:
  public void registerProbe(PluggableProbe probe) {
    // The list position follows the order of registration, but the panel slot comes from the
    // probe's own getPanelIndex, so the two numbers can differ.
    this.probes.addElement(probe);
    this.myPanel.setProbePanel(probe.getPanel(),probe.getRelativePanelSize(),probe.getPanelIndex());
  }
  // retrieve the panel index:
  int getPanelIndex(JComponent panel) {
    // Matches by identity (==) and returns the list position of the probe that owns this panel, or
    // -1 when no probe among the first numProbes does.
    for (int i=0; i<this.numProbes; i++) {
      if (panel == ((PluggableProbe)this.probes.elementAt(i)).getPanel()) return i;
    }
    return -1;
  }
  // send a fitData message:
  void fitData(JComponent panel) {
    int index = getPanelIndex(panel);
    PluggableProbe probe = (PluggableProbe)this.probes.elementAt(index);
    probe.fitData();
  }
  // send a fitData message:
  void fitAllData() {
    for (int i=0; i<this.numProbes; i++) {
      PluggableProbe probe = (PluggableProbe)this.probes.elementAt(i);
      probe.fitData();
    }
  }
  // align other diagrams to same x-range:
  void alignOthers(JComponent panel) {
    // retrieve x range of current panel:
    int index = getPanelIndex(panel);
    PluggableProbe probe = (PluggableProbe)this.probes.elementAt(index);
    // The same array goes to every probe, the source probe included.
    double[] xRange = probe.getXRange();
    for (int i=0; i<this.numProbes; i++) {
      probe = (PluggableProbe)this.probes.elementAt(i);
      // send setXRange message:
      probe.setXRange(xRange);
    }
  }
  // send a configure message:
  void configurePanel(JComponent panel) {
    int index = getPanelIndex(panel);
    PluggableProbe probe = (PluggableProbe)this.probes.elementAt(index);
    probe.configure();
  }
  // exit the system if launched from main():
  protected void windowClosed() {
    // Only main sets invokedMain, so a controller running inside a simulation never ends the JVM.
    if (this.invokedMain) System.exit(0);
  }
  // Reset the data structure:
  public void reset() {
    // reset all "plugged" probes:
    for (int i=0; i<this.probes.size(); i++) {
      PluggableProbe probe = (PluggableProbe)this.probes.elementAt(i);
      probe.reset();
    }
    this.myPanel.setVisible(true);
  }
  // write the controller with its probes' data disclosed, as main() loads it:
  public void exportXML(OutputStream os) throws IOException {
    for (int i=0; i<this.probes.size(); i++) ((PluggableProbe)this.probes.elementAt(i)).discloseXMLData();
    os.write(NeuromlSys.toString(this).getBytes());
    for (int i=0; i<this.probes.size(); i++) ((PluggableProbe)this.probes.elementAt(i)).hideXMLData();
  }
  //
  // Return the graphical component:
  //
  public Object query(Query q) {
    // DrawQuery gets the panel; any other query is passed back to the query object with this cell.
    if (q instanceof DrawQuery) return this.myPanel;
    else return q.query(this);
  }
  //
  //  The main() method:
  //
  public static void main(String argv[]) {
		// Say who we are:
    System.out.println("\nPackage:  de.lambdabase.neuroml.module.multiprobe, v" + VERSION);
    System.out.println("Author :  " + AUTHOR);
    System.out.println("Usage  :  java -jar multiprobe.jar [input NeuroML]\n");
    // build the controller:
    if (argv.length>0) {
      // The loaded object's panel does not exist yet, so it is built here, then each probe is
      // built and its panel placed in its own slot of the controller's window.
      ProbeCtrl ctrl = (ProbeCtrl)NeuromlSys.loadXML(argv[0]);
      ctrl.invokedMain = true;
      ctrl.constructFrame();
      ProbeCtrlFrame frame = new ProbeCtrlFrame(ctrl,ctrl.title,ctrl.numProbes,ctrl.width,ctrl.height);
      for (int i=0; i<ctrl.numProbes; i++) {
        PluggableProbe probe = (PluggableProbe)ctrl.probes.elementAt(i);
        probe.build();
        frame.setProbePanel(probe.getPanel(),probe.getRelativePanelSize(),probe.getPanelIndex());
      }
    } else {
      // build a dummy frame:
      ProbeCtrl ctrl = new ProbeCtrl(new ProbeCtrlFactory(),(PopulationState)null, 0,0,(SpikeSender)null);
      ctrl.invokedMain = true;
      ProbeCtrlFrame frame = new ProbeCtrlFrame(ctrl,ctrl.title,ctrl.numProbes,ctrl.width,ctrl.height);
      JPanel panel = new JPanel();
      panel.setBackground(Color.black);
      // Slot 0 takes 100 percent of the height.
      frame.setProbePanel(panel,100,0);
      JLabel label = new JLabel("Dummy Probe Controller");
      JLabel label2 = new JLabel("Click right mouse button to see");
      JLabel label3 = new JLabel("menu items (no functionality).");
      label.setForeground(Color.yellow);
      label.setVisible(true);
      panel.add(label);
      panel.add(label2);
      panel.add(label3);
      frame.validate();
    }
  }
}
