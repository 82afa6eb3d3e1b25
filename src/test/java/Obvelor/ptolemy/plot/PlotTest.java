/*
 * Exercises the plot package without a window. Data go in through addPoint, and results come back
 * through getXRange, getYRange and getData, through mouse events dispatched straight to an
 * EditablePlot, or from EPS text that eps() exports into memory. EPS checks count drawing commands
 * against a baseline plot rather than matching exact output.
 */
package Obvelor.ptolemy.plot;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class PlotTest {

    private static String eps(PlotBox plot) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        plot.export(out);
        // ISO-8859-1 maps every byte to one character, so the exported bytes decode without loss
        // or error.
        return out.toString("ISO-8859-1");
    }

    /**
     * A limit of -1 keeps trailing empty pieces, so a match at the very end still counts: "a fill
     * b fill" split on " fill" gives three pieces, hence 2. The word is read as a regular
     * expression.
     */
    private static int count(String text, String word) {
        return text.split(word, -1).length - 1;
    }

    @Test
    void histogramCountsValuesIntoBins() {
        Histogram h = new Histogram();
        for (double v : new double[] {0.1, 0.2, 0.3, 0.6, 1.7, -0.2}) {
            h.addPoint(0, v);
        }
        h.fillPlot();
        // bins -1..1 of width 1; bin 0 holds four values
        assertArrayEquals(new double[] {-1, 2}, h.getXRange());
        assertArrayEquals(new double[] {0, 4}, h.getYRange());
    }

    @Test
    void dragOnEditablePlotChangesYAndTellsListener() {
        EditablePlot p = new EditablePlot();
        p.setSize(400, 250);
        p.setXRange(0, 10);
        p.setYRange(0, 10);
        for (int i = 0; i <= 10; i++) {
            p.addPoint(0, i, 0, true);
        }
        p.setEditable(0);
        ArrayList<Integer> heard = new ArrayList<>();
        p.addEditListener((plot, dataset) -> {
            assertSame(p, plot);
            heard.add(dataset);
        });
        int b1 = InputEvent.BUTTON1_DOWN_MASK;
        p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, b1, 60, 125, 1, false, MouseEvent.BUTTON1));
        p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, b1, 200, 125, 0, false, MouseEvent.NOBUTTON));
        // The listener is not called during the drag; only the release reports dataset 0.
        assertTrue(heard.isEmpty());
        p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, 340, 125, 1, false, MouseEvent.BUTTON1));
        assertEquals(java.util.List.of(0), heard);
        double[] ys = p.getData(0)[1];
        // Pixels 60 to 340 of the 400-wide view span data x 2 through 8. The points there all take
        // one y, that of pixel row 125, between 2 and 8, while the end points at x 0 and 10 keep
        // 0.
        assertEquals(0, ys[0]);
        assertEquals(0, ys[10]);
        for (int i = 2; i <= 8; i++) {
            assertEquals(ys[5], ys[i], 1e-9);
        }
        assertTrue(ys[5] > 2 && ys[5] < 8, "y " + ys[5]);
    }

    private static Plot threePoints(String marks, boolean connected) {
        Plot p = new Plot();
        p.setTitle("Membrane potential");
        p.setMarksStyle(marks);
        p.setXRange(0, 2);
        p.setYRange(0, 3);
        p.addPoint(0, 0, 1, connected);
        p.addPoint(0, 1, 3, connected);
        p.addPoint(0, 2, 2, connected);
        return p;
    }

    @Test
    void exportedEpsHoldsTitleAndPointCommands() throws Exception {
        // A plot without marks or lines is the baseline, so fill and stroke counts from frame and
        // axes cancel and only marks and segments show as differences.
        String plain = eps(threePoints("none", false));
        assertTrue(plain.startsWith("%!PS-Adobe"));
        assertTrue(plain.contains("(Membrane potential)"));
        // one filled mark per point, one line per connected pair
        assertEquals(count(plain, " fill") + 3, count(eps(threePoints("points", false)), " fill"));
        assertEquals(count(plain, "stroke") + 2, count(eps(threePoints("none", true)), "stroke"));
    }

    @Test
    void rangesKeptAsSetAndDrawnEvenWhenEmpty() {
        double[][] ranges = {{1e35, -1e35}, {1e-35, -1e-35}, {3, 3}, {0, 0}};
        for (double[] r : ranges) {
            for (boolean data : new boolean[] {false, true}) {
                Plot p = new Plot();
                p.setImpulses(true);
                p.setMarksStyle("dots");
                if (data) {
                    p.addPoint(0, 2, 5, true);
                    p.addPoint(0, 2, 5, true);
                }
                p.setXRange(r[0], r[1]);
                p.setYRange(r[1], r[0]);
                // assertTimeoutPreemptively runs the block in another thread and fails after 10 s.
                // Drawing that never ends on these reversed, huge, tiny or zero-width ranges
                // therefore fails the test instead of hanging it.
                assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
                    assertTrue(eps(p).contains("stroke"));
                    p.setSize(300, 200);
                    p.paint(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).createGraphics());
                });
                assertArrayEquals(r, p.getXRange());
                assertArrayEquals(new double[] {r[1], r[0]}, p.getYRange());
            }
        }
    }

    @Test
    void fillPlotSetsRangesToDataBounds() {
        Plot p = new Plot();
        p.setXRange(100, 200);
        p.addPoint(0, -1, 2, true);
        p.addPoint(1, 3, -4, true);
        p.addPoint(1, 0.5, 7, false);
        // fillPlot replaces the X range set before it and takes the bounds over both datasets, the
        // unconnected point (0.5, 7) included.
        p.fillPlot();
        assertArrayEquals(new double[] {-1, 3}, p.getXRange());
        assertArrayEquals(new double[] {-4, 7}, p.getYRange());
    }

    @Test
    void resetYTickDropsTicks() throws Exception {
        Plot p = new Plot();
        p.setYRange(0, 1);
        p.addYTick("tickA", 0.5);
        assertTrue(eps(p).contains("(tickA)"));
        p.ResetYTick();
        assertFalse(eps(p).contains("(tickA)"));
    }
}
