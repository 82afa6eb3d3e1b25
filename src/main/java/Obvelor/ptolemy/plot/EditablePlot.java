package Obvelor.ptolemy.plot;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

//////////////////////////////////////////////////////////////////////////
//// EditablePlot
/**
A plot whose editable dataset can be changed with the mouse.  Dragging
with button 1 over the plot sets the Y value of each point of that
dataset whose X position the mouse passes to the mouse's Y value (in
data coordinates).  When the button is released, every EditListener is
told that the dataset was modified.
*/
public class EditablePlot extends Plot {

    /** Construct an empty plot with no editable dataset.
     */
    public EditablePlot() {
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    _press(e.getX(), e.getY());
                }
            }

            public void mouseDragged(MouseEvent e) {
                if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
                    _drag(e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    _release(e.getX(), e.getY());
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Add a listener told of edits.  A listener is added once only.
     *  @param listener The listener.
     */
    public void addEditListener(EditListener listener) {
        _listeners.addIfAbsent(listener);
    }

    /** Return a copy of the data of a dataset, {xs, ys}; empty arrays if
     *  there is no such dataset.
     *  @param dataset The dataset index.
     */
    public synchronized double[][] getData(int dataset) {
        if (dataset < 0 || dataset >= _points.size()) {
            return new double[][] {new double[0], new double[0]};
        }
        ArrayList<double[]> set = _points.get(dataset);
        double[][] data = new double[2][set.size()];
        for (int i = 0; i < set.size(); i++) {
            data[0][i] = set.get(i)[0];
            data[1][i] = set.get(i)[1];
        }
        return data;
    }

    /** Make a dataset editable, or none if the argument is -1.
     *  @param dataset The dataset index.
     */
    public void setEditable(int dataset) {
        _editable = dataset;
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private methods                   ////

    private void _drag(int x, int y) {
        synchronized (this) {
            if (_editing < 0) {
                return;
            }
            _edit(x, y);
        }
        repaint();
    }

    // Set the Y of the points whose X pixel lies between the last mouse
    // position and (x, y) to the mouse's Y there.
    private void _edit(int x, int y) {
        int x0 = Math.min(_lastX, x), x1 = Math.max(_lastX, x);
        for (double[] p : _points.get(_editing)) {
            double px = _px(p[0]);
            if (px >= x0 - 0.5 && px <= x1 + 0.5) {
                double my = x == _lastX ? y
                        : _lastY + (y - _lastY) * (px - _lastX) / (x - _lastX);
                p[1] = _yLo + (_lry - my) * (_yHi - _yLo) / (_lry - _uly);
            }
        }
        _lastX = x;
        _lastY = y;
    }

    private void _press(int x, int y) {
        synchronized (this) {
            int d = _editable;
            if (d < 0 || d >= _points.size()) {
                return;
            }
            Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
                    .createGraphics();
            _layout(g, getWidth(), getHeight());
            g.dispose();
            _editing = d;
            _lastX = x;
            _lastY = y;
            _edit(x, y);
        }
        repaint();
    }

    private void _release(int x, int y) {
        int d;
        synchronized (this) {
            d = _editing;
            if (d < 0) {
                return;
            }
            _edit(x, y);
            _editing = -1;
        }
        repaint();
        for (EditListener listener : _listeners) {
            listener.editDataModified(this, d);
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private variables                 ////

    private volatile int _editable = -1;
    // The dataset being edited, or -1, and the last mouse position.
    private int _editing = -1, _lastX, _lastY;
    private final CopyOnWriteArrayList<EditListener> _listeners =
        new CopyOnWriteArrayList<EditListener>();
}
