package Obvelor.ptolemy.plot;

import de.erichseifert.vectorgraphics2d.VectorGraphics2D;
import de.erichseifert.vectorgraphics2d.eps.EPSProcessor;
import de.erichseifert.vectorgraphics2d.util.PageSize;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import javax.swing.JPanel;

//////////////////////////////////////////////////////////////////////////
//// PlotBox
/**
A labeled box within which data can be drawn.  It draws the title, the
axis labels, the ticks and an optional grid; subclasses draw their data
in _drawData() and report its extent in _dataBounds().
<p>
The X and Y ranges are kept exactly as set.  A range that is empty
(minimum not below maximum, or not finite) is drawn over the data bounds
instead, or over a small range around the data (or zero) when the data
bounds are empty too.
<p>
One method draws everything, so the screen and the EPS picture written
by export() look the same.  Drawing and data access synchronize on the
plot, so data may be added from any thread.
*/
public class PlotBox extends JPanel {

    /** Construct a plot box with a preferred size of 400x250.
     */
    public PlotBox() {
        setPreferredSize(new Dimension(_WIDTH, _HEIGHT));
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Add a labeled tick on the Y axis.  Once a tick is added, the
     *  automatic Y ticks are no longer drawn.
     *  @param label The label of the tick.
     *  @param position The Y value of the tick.
     */
    public synchronized void addYTick(String label, double position) {
        _yTickLabels.add(label);
        _yTickPositions.add(position);
    }

    /** Write the plot as an EPS picture to the given stream, which is
     *  not closed.  If the plot has no size yet, 400x250 is used.
     *  @param out The stream.
     *  @exception IOException If writing fails.
     */
    public void export(OutputStream out) throws IOException {
        export(out, new PlotBox[] {this});
    }

    /** Write the plots, one under another, as one EPS picture to the
     *  given stream, which is not closed.  A plot with no size yet is
     *  drawn 400x250.
     *  @param out The stream.
     *  @param plots The plots.
     *  @exception IOException If writing fails.
     */
    public static void export(OutputStream out, PlotBox[] plots)
            throws IOException {
        // VectorGraphics2D measures pages in millimeters: scale so that
        // a pixel becomes a point.
        double mm = 25.4 / 72;
        VectorGraphics2D g = new VectorGraphics2D();
        g.scale(mm, mm);
        int width = 0, height = 0;
        for (int i = 0; i < plots.length; i++) {
            int w = plots[i].getWidth(), h = plots[i].getHeight();
            if (w <= 0 || h <= 0) {
                w = _WIDTH;
                h = _HEIGHT;
            }
            plots[i]._drawPlot(g, w, h);
            g.translate(0, h);
            width = Math.max(width, w);
            height += h;
        }
        new EPSProcessor().getDocument(g.getCommands(),
                new PageSize(0, 0, width * mm, height * mm)).writeTo(out);
    }

    /** Set the X and Y ranges to the bounds of the data, if there is
     *  any, and repaint.
     */
    public void fillPlot() {
        synchronized (this) {
            double[] b = _dataBounds();
            if (b != null) {
                _xMin = b[0];
                _xMax = b[1];
                _yMin = b[2];
                _yMax = b[3];
            }
        }
        repaint();
    }

    /** Return whether datasets are drawn in colors (else in the
     *  foreground color).
     */
    public boolean getColor() {
        return _color;
    }

    /** Return whether the grid is drawn. */
    public boolean getGrid() {
        return _grid;
    }

    /** Return the title. */
    public String getTitle() {
        return _title;
    }

    /** Return the X label. */
    public String getXLabel() {
        return _xLabel;
    }

    /** Return the X range as last set, {min, max}. */
    public synchronized double[] getXRange() {
        return new double[] {_xMin, _xMax};
    }

    /** Return the Y label. */
    public String getYLabel() {
        return _yLabel;
    }

    /** Return the Y range as last set, {min, max}. */
    public synchronized double[] getYRange() {
        return new double[] {_yMin, _yMax};
    }

    /** Remove all the ticks added with addYTick(). */
    public synchronized void ResetYTick() {
        _yTickLabels.clear();
        _yTickPositions.clear();
    }

    /** Draw the datasets in colors if true, else in the foreground color.
     */
    public void setColor(boolean useColor) {
        _color = useColor;
    }

    /** Draw a grid at the ticks if true. */
    public void setGrid(boolean on) {
        _grid = on;
    }

    /** Set the title. */
    public void setTitle(String title) {
        _title = title;
    }

    /** Set the X label. */
    public void setXLabel(String label) {
        _xLabel = label;
    }

    /** Set the X range.  It is kept exactly as given, even if empty.
     *  @param min The left end.
     *  @param max The right end.
     */
    public synchronized void setXRange(double min, double max) {
        _xMin = min;
        _xMax = max;
    }

    /** Set the Y label. */
    public void setYLabel(String label) {
        _yLabel = label;
    }

    /** Set the Y range.  It is kept exactly as given, even if empty.
     *  @param min The bottom end.
     *  @param max The top end.
     */
    public synchronized void setYRange(double min, double max) {
        _yMin = min;
        _yMax = max;
    }

    ///////////////////////////////////////////////////////////////////
    ////                         protected methods                 ////

    /** Return the bounds of the data, {xmin, xmax, ymin, ymax}, or null
     *  if there is no data.  This base class has none.  Called with the
     *  lock on this plot held.
     */
    protected double[] _dataBounds() {
        return null;
    }

    /** Draw the data, clipped to the plot area.  This base class has
     *  none.  Called with the lock on this plot held.
     *  @param g The graphics to draw on.
     */
    protected void _drawData(Graphics2D g) {
    }

    /** Return the color of the given dataset. */
    protected Color _datasetColor(int dataset) {
        return _color ? _COLORS[dataset % _COLORS.length] : getForeground();
    }

    /** Paint the plot. */
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        try {
            _drawPlot(g, getWidth(), getHeight());
        } finally {
            g.dispose();
        }
    }

    /** Return the horizontal pixel position of an X value, as of the
     *  last layout.
     */
    protected double _px(double x) {
        return _clamp(_ulx + (x - _xLo) * (_lrx - _ulx) / (_xHi - _xLo));
    }

    /** Return the vertical pixel position of a Y value, as of the last
     *  layout.
     */
    protected double _py(double y) {
        return _clamp(_lry - (y - _yLo) * (_lry - _uly) / (_yHi - _yLo));
    }

    ///////////////////////////////////////////////////////////////////
    ////                         package methods                   ////

    /** Compute the shown ranges, the plot area and the ticks for a
     *  picture of the given size.
     */
    synchronized void _layout(Graphics2D g, int w, int h) {
        double[] b = _dataBounds();
        double[] r = _shownRange(_xMin, _xMax, b, 0);
        _xLo = r[0];
        _xHi = r[1];
        r = _shownRange(_yMin, _yMax, b, 2);
        _yLo = r[0];
        _yHi = r[1];
        FontMetrics lf = g.getFontMetrics(_LABEL_FONT);
        int lh = lf.getHeight();
        _uly = 8 + lh + (_empty(_title) ? 0
                : g.getFontMetrics(_TITLE_FONT).getHeight());
        _lry = Math.max(_uly + 1, h - 10 - lh - (_empty(_xLabel) ? 0 : lh));
        _yTicks.clear();
        _yLabels.clear();
        if (_yTickPositions.isEmpty()) {
            _autoTicks(_yLo, _yHi, (_lry - _uly) / 35, _yTicks, _yLabels);
        } else {
            double eps = (_yHi - _yLo) * 1e-9;
            for (int i = 0; i < _yTickPositions.size(); i++) {
                double y = _yTickPositions.get(i);
                if (y >= _yLo - eps && y <= _yHi + eps) {
                    _yTicks.add(y);
                    _yLabels.add(_yTickLabels.get(i) == null ? ""
                            : _yTickLabels.get(i));
                }
            }
        }
        int left = 0;
        for (String s : _yLabels) {
            left = Math.max(left, lf.stringWidth(s));
        }
        _ulx = left + 16;
        _lrx = Math.max(_ulx + 1, w - 18);
        _xTicks.clear();
        _xLabels.clear();
        _autoTicks(_xLo, _xHi, (_lrx - _ulx) / 70, _xTicks, _xLabels);
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private methods                   ////

    // Add ticks at round positions within lo..hi, about n of them.
    private static void _autoTicks(double lo, double hi, int n,
            ArrayList<Double> positions, ArrayList<String> labels) {
        double raw = (hi - lo) / Math.max(1, n);
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double m = raw / p;
        double step = (m < 1.5 ? 1 : m < 3.5 ? 2 : m < 7.5 ? 5 : 10) * p;
        if (!(step > 0) || Double.isInfinite(step)) {
            return;
        }
        double first = Math.ceil(lo / step);
        for (int i = 0; i < 100; i++) {
            double v = (first + i) * step;
            if (!(v <= hi + step * 1e-6)) {
                break;
            }
            if (Math.abs(v) < step * 1e-9) {
                v = 0;
            }
            positions.add(v);
            if (step >= 1e-4 && Math.max(Math.abs(v), step) < 1e7) {
                int digits = (int) Math.max(0, Math.ceil(-Math.log10(step) - 1e-9));
                labels.add(String.format(Locale.US, "%." + digits + "f", v));
            } else {
                labels.add(String.format(Locale.US, "%.3g", v));
            }
        }
    }

    private static double _clamp(double v) {
        return Math.max(-1e5, Math.min(1e5, v));
    }

    // Draw everything on g as a picture of size w x h.
    private synchronized void _drawPlot(Graphics2D g, int w, int h) {
        _layout(g, w, h);
        int pw = _lrx - _ulx, ph = _lry - _uly;
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        g.setColor(Color.white);
        g.fillRect(_ulx, _uly, pw, ph);
        Color fg = getForeground();
        g.setColor(fg);
        if (!_empty(_title)) {
            g.setFont(_TITLE_FONT);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(_title, (w - fm.stringWidth(_title)) / 2,
                    4 + fm.getAscent());
        }
        g.setFont(_LABEL_FONT);
        FontMetrics fm = g.getFontMetrics();
        if (!_empty(_yLabel)) {
            g.drawString(_yLabel, 4, _uly - 4 - fm.getDescent());
        }
        if (!_empty(_xLabel)) {
            g.drawString(_xLabel, _ulx + (pw - fm.stringWidth(_xLabel)) / 2,
                    h - 4 - fm.getDescent());
        }
        for (int i = 0; i < _xTicks.size(); i++) {
            double x = _px(_xTicks.get(i));
            if (_grid) {
                g.setColor(_GRID_COLOR);
                g.draw(new Line2D.Double(x, _uly, x, _lry));
                g.setColor(fg);
            }
            g.draw(new Line2D.Double(x, _lry, x, _lry - 5));
            g.draw(new Line2D.Double(x, _uly, x, _uly + 5));
            String s = _xLabels.get(i);
            g.drawString(s, (float) (x - fm.stringWidth(s) / 2.0),
                    (float) (_lry + 3 + fm.getAscent()));
        }
        for (int i = 0; i < _yTicks.size(); i++) {
            double y = _py(_yTicks.get(i));
            if (_grid) {
                g.setColor(_GRID_COLOR);
                g.draw(new Line2D.Double(_ulx, y, _lrx, y));
                g.setColor(fg);
            }
            g.draw(new Line2D.Double(_ulx, y, _ulx + 5, y));
            g.draw(new Line2D.Double(_lrx, y, _lrx - 5, y));
            String s = _yLabels.get(i);
            g.drawString(s, (float) (_ulx - 4 - fm.stringWidth(s)),
                    (float) (y + fm.getAscent() / 2.0 - 1));
        }
        g.drawRect(_ulx, _uly, pw, ph);
        Shape clip = g.getClip();
        g.clipRect(_ulx, _uly, pw + 1, ph + 1);
        _drawData(g);
        g.setClip(clip);
    }

    private static boolean _empty(String s) {
        return s == null || s.isEmpty();
    }

    // The range to draw for the set range min..max: itself if usable,
    // else the data bounds b[i]..b[i+1], else a range around a value.
    private static double[] _shownRange(double min, double max, double[] b, int i) {
        if (max > min && !Double.isInfinite(max - min)) {
            return new double[] {min, max};
        }
        if (b != null && b[i + 1] > b[i] && !Double.isInfinite(b[i + 1] - b[i])) {
            return new double[] {b[i], b[i + 1]};
        }
        double c = b != null ? b[i]
                : (min == max && !Double.isInfinite(min)) ? min : 0;
        double d = Math.max(0.5, Math.abs(c) * 0.5);
        return new double[] {c - d, c + d};
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private variables                 ////

    private static final int _WIDTH = 400, _HEIGHT = 250;
    private static final Font _TITLE_FONT = new Font("SansSerif", Font.BOLD, 14);
    private static final Font _LABEL_FONT = new Font("SansSerif", Font.PLAIN, 11);
    private static final Color _GRID_COLOR = new Color(210, 210, 210);
    private static final Color[] _COLORS = {Color.red, Color.blue,
        new Color(0, 150, 0), Color.magenta, new Color(230, 130, 0),
        new Color(0, 150, 150), Color.black, Color.gray};

    private volatile String _title = "", _xLabel = "", _yLabel = "";
    private volatile boolean _grid = true, _color = true;
    private double _xMin = 0, _xMax = 0, _yMin = 0, _yMax = 0;
    private final ArrayList<String> _yTickLabels = new ArrayList<String>();
    private final ArrayList<Double> _yTickPositions = new ArrayList<Double>();

    // The layout: shown ranges, plot area corners and ticks.
    double _xLo = 0, _xHi = 1, _yLo = 0, _yHi = 1;
    int _ulx = 1, _uly = 1, _lrx = 2, _lry = 2;
    private final ArrayList<Double> _xTicks = new ArrayList<Double>(),
        _yTicks = new ArrayList<Double>();
    private final ArrayList<String> _xLabels = new ArrayList<String>(),
        _yLabels = new ArrayList<String>();
}
