package Obvelor.ptolemy.plot;

/**
 * start and stop cast plot() to PlotLive. If newPlot returns any other type, they throw
 * ClassCastException.
 */
public class PlotLiveApplet extends PlotApplet {

    /** Returns the applet information.
     * @return the applet information.
     */
    public String getAppletInfo() {
        return "PlotLiveApplet 5.1p2 : Demo of PlotLive.\n"
            + "By: Sample Author, author@plot.example\n"
            + "    Second Author, second@plot.example\n"
            + "($Id: PlotLiveApplet.java,v 1.1.1.1 2005/07/07 14:31:48 dev Exp $)";
    }

    /** Call the start() method of the plot. */
    public void start() {
        ((PlotLive)plot()).start();
    }

    /** Call the stop() method of the plot. */
    public void stop() {
        ((PlotLive)plot()).stop();
    }

}
