package Obvelor.module.multiprobe;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JComponent;

//
//  This interface specifies the calls a probe must respond to or must be able to perform:
//
public interface PluggableProbe {
  // the event that a spike has occurred:
  void handleSpike(int id, double spikeTime);
  // handle another compute event:
  void handle(Object whatHappened, int id, double spikeTime);
  // retrieve the panel:
  JComponent getPanel();
  // get the relative panel size in percent:
  int getRelativePanelSize();
  // get the optional panel index:
  int getPanelIndex();
  // bring up configuration dialog box for the probe:
  void configure();
  // set the x range:
  void setXRange(double range[]); // range[0] = minX, range[1] = maxX
  // set the y range:
  void setYRange(double range[]); // range[0] = minY, range[1] = maxY
  // get the x-range:
  double[] getXRange();
  // get the y-range:
  double[] getYRange();
  // change the x/y range to fit all data:
  void fitData();
  // write data out into an export file:
  void exportEPS(OutputStream os) throws IOException;
  // hide additional information when writing into XML files:
  void hideXMLData();
  // disclose additional information when writing into XML files:
  void discloseXMLData();
  // override default write function:
  void exportXML(OutputStream os) throws IOException;
  // prepare probe for launch:
  void build();
  // reset the probe to a well-defined initial state:
  void reset();
}
