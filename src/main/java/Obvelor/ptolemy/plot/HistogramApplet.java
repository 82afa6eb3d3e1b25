package Obvelor.ptolemy.plot;

/**
 * Applet whose only change from PlotApplet is building a Histogram.
 */
public class HistogramApplet extends PlotApplet {

    /** Return information about this applet.
     */
    public String getAppletInfo() {
        return "Histogram 1.0: Demo of PlotApplet.\n"
            + "By: Sample Author, author@plot.example\n"
            + " ($Id: HistogramApplet.java,v 1.1.1.1 2005/07/07 14:31:48 dev Exp $)";
    }

    /** Create a new histogram, and return it.
     */
    public PlotBox newPlot() {
        // Each call returns a new instance.
        return new Histogram();
    }
}
