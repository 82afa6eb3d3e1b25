package Obvelor.ptolemy.plot;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

//////////////////////////////////////////////////////////////////////////
//// Histogram
/**
A histogram.  Each value added to a dataset is counted into the bin
k = floor(value / binWidth), which covers [k * binWidth, (k+1) * binWidth),
and each bin is drawn as a bar as high as its count.  The bins are
computed from the stored values when drawn.
*/
public class Histogram extends PlotBox {

    /** Construct an empty histogram with bin width 1.0.
     */
    public Histogram() {
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Add a value to a dataset, creating the dataset if needed.  Values
     *  that are not finite are ignored.
     *  @param dataset The dataset index, 0 or more.
     *  @param value The value to count.
     */
    public void addPoint(int dataset, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return;
        }
        synchronized (this) {
            while (_values.size() <= dataset) {
                _values.add(new ArrayList<Double>());
            }
            _values.get(dataset).add(value);
        }
        repaint();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         protected methods                 ////

    /** Return the bounds of the bins: from the left edge of the lowest
     *  bin to the right edge of the highest, and from 0 to the highest
     *  count; null if there are no values.
     */
    protected double[] _dataBounds() {
        double[] b = null;
        for (ArrayList<Double> set : _values) {
            for (Map.Entry<Long, Integer> bin : _bins(set).entrySet()) {
                double x = bin.getKey() * _binWidth;
                if (b == null) {
                    b = new double[] {x, x + _binWidth, 0, 0};
                }
                b[0] = Math.min(b[0], x);
                b[1] = Math.max(b[1], x + _binWidth);
                b[3] = Math.max(b[3], bin.getValue());
            }
        }
        return b;
    }

    /** Draw the bars of all datasets. */
    protected void _drawData(Graphics2D g) {
        double y0 = _py(0);
        for (int d = 0; d < _values.size(); d++) {
            for (Map.Entry<Long, Integer> bin : _bins(_values.get(d)).entrySet()) {
                double x0 = _px(bin.getKey() * _binWidth);
                double x1 = _px((bin.getKey() + 1) * _binWidth);
                double y = _py(bin.getValue());
                Rectangle2D bar = new Rectangle2D.Double(x0, Math.min(y, y0),
                        x1 - x0, Math.abs(y0 - y));
                if (getColor()) {
                    g.setColor(_datasetColor(d));
                    g.fill(bar);
                }
                g.setColor(getForeground());
                g.draw(bar);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private methods                   ////

    // Count the values into bins: bin index to count.
    private TreeMap<Long, Integer> _bins(ArrayList<Double> values) {
        TreeMap<Long, Integer> bins = new TreeMap<Long, Integer>();
        for (double v : values) {
            bins.merge((long) Math.floor(v / _binWidth), 1, Integer::sum);
        }
        return bins;
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private variables                 ////

    private double _binWidth = 1.0;
    private final ArrayList<ArrayList<Double>> _values = new ArrayList<ArrayList<Double>>();
}
