package Obvelor.ptolemy.plot;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////
//// Plot
/**
A plot of datasets of points.  Each point may be connected by a line to
the previous point of its dataset, may get an impulse (a vertical line
from y=0 to the point) and is marked according to the marks style:
"none", "points" (small squares) or "dots" (larger circles).
<p>
Points may be added from any thread; addPoint() asks for a repaint.
*/
public class Plot extends PlotBox {

    /** Construct an empty plot with the marks style "none" and
     *  connected lines.
     */
    public Plot() {
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Add a point to a dataset, creating the dataset if needed.
     *  Points with a coordinate that is not finite are ignored.
     *  @param dataset The dataset index, 0 or more.
     *  @param x The X value.
     *  @param y The Y value.
     *  @param connected If true, a line is drawn from the previous point
     *   of the dataset to this one (unless setConnected(false) was called).
     */
    public void addPoint(int dataset, double x, double y, boolean connected) {
        if (Double.isNaN(x + y) || Double.isInfinite(x + y)) {
            return;
        }
        synchronized (this) {
            while (_points.size() <= dataset) {
                _points.add(new ArrayList<double[]>());
            }
            _points.get(dataset).add(new double[] {x, y, connected ? 1 : 0});
        }
        repaint();
    }

    /** Return whether impulses are drawn. */
    public boolean getImpulses() {
        return _impulses;
    }

    /** Return the marks style. */
    public String getMarksStyle() {
        return _marks;
    }

    /** If false, no lines are drawn between points; if true (the
     *  default), points added as connected are joined to the previous one.
     */
    public void setConnected(boolean on) {
        _connected = on;
    }

    /** Draw a vertical line from y=0 to each point if true. */
    public void setImpulses(boolean on) {
        _impulses = on;
    }

    /** Set the marks style: "none", "points" or "dots".  Other styles
     *  draw no marks.
     */
    public void setMarksStyle(String style) {
        _marks = style;
    }

    ///////////////////////////////////////////////////////////////////
    ////                         protected methods                 ////

    /** Return the bounds of all points, or null if there are none. */
    protected double[] _dataBounds() {
        double[] b = null;
        for (ArrayList<double[]> set : _points) {
            for (double[] p : set) {
                if (b == null) {
                    b = new double[] {p[0], p[0], p[1], p[1]};
                }
                b[0] = Math.min(b[0], p[0]);
                b[1] = Math.max(b[1], p[0]);
                b[2] = Math.min(b[2], p[1]);
                b[3] = Math.max(b[3], p[1]);
            }
        }
        return b;
    }

    /** Draw the lines, impulses and marks of all datasets. */
    protected void _drawData(Graphics2D g) {
        boolean points = "points".equals(_marks), dots = "dots".equals(_marks);
        double y0 = _py(0);
        for (int d = 0; d < _points.size(); d++) {
            g.setColor(_datasetColor(d));
            double px = 0, py = 0;
            boolean first = true;
            for (double[] p : _points.get(d)) {
                double x = _px(p[0]), y = _py(p[1]);
                if (_connected && p[2] != 0 && !first) {
                    g.draw(new Line2D.Double(px, py, x, y));
                }
                if (_impulses) {
                    g.draw(new Line2D.Double(x, y0, x, y));
                }
                if (points) {
                    g.fill(new Rectangle2D.Double(x - 1.5, y - 1.5, 3, 3));
                } else if (dots) {
                    g.fill(new Ellipse2D.Double(x - 3, y - 3, 6, 6));
                }
                px = x;
                py = y;
                first = false;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         package variables                 ////

    // The datasets; each point is {x, y, connected ? 1 : 0}.
    final ArrayList<ArrayList<double[]>> _points = new ArrayList<ArrayList<double[]>>();
    volatile boolean _connected = true;
    private volatile boolean _impulses = false;
    private volatile String _marks = "none";
}
