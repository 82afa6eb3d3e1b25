package Obvelor.ptolemy.plot;

import java.awt.BorderLayout;
import javax.swing.JApplet;

//////////////////////////////////////////////////////////////////////////
//// PlotApplet
/**
An applet showing a plot.  Subclasses choose the kind of plot by
overriding newPlot().
*/
@SuppressWarnings({"removal", "deprecation"})
public class PlotApplet extends JApplet {

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Return information about this applet.
     */
    public String getAppletInfo() {
        return "PlotApplet 1.0: An applet showing a Plot.\n"
            + "By: Sample Author, author@plot.example";
    }

    /** Create the plot with newPlot() and put it in the content pane.
     */
    public void init() {
        super.init();
        _plot = newPlot();
        getContentPane().add(_plot, BorderLayout.CENTER);
    }

    /** Create a new plot, and return it.
     */
    public PlotBox newPlot() {
        return new Plot();
    }

    /** Return the plot created by init(), or null before init().
     */
    public PlotBox plot() {
        return _plot;
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private variables                 ////

    private PlotBox _plot;
}
