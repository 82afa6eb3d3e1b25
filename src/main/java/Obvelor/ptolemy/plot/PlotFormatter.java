/*
 * Builds a modal Swing dialog that shows a PlotBox's title, axis labels, axis ranges, grid and
 * color flags as editable rows, plus marks style, connected and impulses controls when the plot is
 * a Plot. After the dialog closes, it writes back only the entries that differ from what was
 * shown. openModal first snapshots the current values as strings. It then blocks in setVisible
 * until OK or Cancel disposes the dialog, and compares each entry afterwards. A one-element
 * boolean array carries the OK choice out of the button listener. _check builds a label-and-box
 * row and _s turns a null title or label into empty text.
 */
package Obvelor.ptolemy.plot;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

//////////////////////////////////////////////////////////////////////////
//// PlotFormatter
/**
A modal dialog to set the format of a plot: title, axis labels, ranges,
grid and colors, and for a Plot also the marks style, connected lines
and impulses.  OK applies the entries that were changed and repaints the
plot; Cancel applies nothing.
*/
public class PlotFormatter {

    /** Construct a formatter for the given plot.
     *  @param plot The plot to format.
     */
    public PlotFormatter(PlotBox plot) {
        _plot = plot;
    }

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Show the dialog and return when it is closed.
     */
    public void openModal() {
        PlotBox p = _plot;
        // q is null for a plain PlotBox, and every Plot-only control and write-back below is
        // guarded by q != null.
        Plot q = p instanceof Plot ? (Plot) p : null;
        double[] xr = p.getXRange(), yr = p.getYRange();
        // Comparing against this snapshot later means an untouched field is never written back. A
        // null title shown as "" and left empty is not set to "", and a range of 0.0 retyped as 0
        // still counts as a change.
        String[] old = {_s(p.getTitle()), _s(p.getXLabel()), _s(p.getYLabel()),
            Double.toString(xr[0]), Double.toString(xr[1]),
            Double.toString(yr[0]), Double.toString(yr[1])};
        // Must stay index-aligned with old, because the apply code below reads entries 0 to 6 by
        // position: title, x label, y label, x min, x max, y min, y max.
        String[] names = {"Title", "X label", "Y label", "X min", "X max",
            "Y min", "Y max"};
        // Zero rows and two columns make each label and control pair one row, with rows added as
        // needed.
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JTextField[] text = new JTextField[old.length];
        for (int i = 0; i < old.length; i++) {
            text[i] = new JTextField(old[i], 20);
            fields.add(new JLabel(names[i]));
            fields.add(text[i]);
        }
        JCheckBox grid = _check(fields, "Grid", p.getGrid());
        JCheckBox color = _check(fields, "Color", p.getColor());
        JComboBox<String> marks = new JComboBox<String>(
                new String[] {"none", "points", "dots"});
        JCheckBox connected = null, impulses = null;
        if (q != null) {
            // The plot's current style is moved to the top and selected. If it is not one of the
            // three listed names, removeItem does nothing and insertItemAt still adds it, so the
            // style is shown either way.
            if (q.getMarksStyle() != null) {
                marks.removeItem(q.getMarksStyle());
                marks.insertItemAt(q.getMarksStyle(), 0);
                marks.setSelectedIndex(0);
            }
            fields.add(new JLabel("Marks"));
            fields.add(marks);
            connected = _check(fields, "Connected", q._connected);
            impulses = _check(fields, "Impulses", q.getImpulses());
        }

        // APPLICATION_MODAL makes setVisible(true) below block until a button disposes the dialog.
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(p),
                "Set plot format", Dialog.ModalityType.APPLICATION_MODAL);
        // Closing the window by its frame button leaves this false, which is handled the same as
        // Cancel.
        boolean[] ok = {false};
        JButton okButton = new JButton("OK"), cancel = new JButton("Cancel");
        okButton.addActionListener(e -> {
            ok[0] = true;
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancel);
        dialog.getContentPane().add(fields, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in a field acts as OK.
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
        dialog.setLocationRelativeTo(p);
        dialog.setVisible(true);
        if (!ok[0]) {
            return;
        }

        String[] now = new String[old.length];
        for (int i = 0; i < old.length; i++) {
            now[i] = text[i].getText();
        }
        if (!now[0].equals(old[0])) {
            p.setTitle(now[0]);
        }
        if (!now[1].equals(old[1])) {
            p.setXLabel(now[1]);
        }
        if (!now[2].equals(old[2])) {
            p.setYLabel(now[2]);
        }
        try {
            // Both bounds are parsed whenever either text changed, so one bad entry such as x min
            // "0" with x max "abc" leaves the whole x range as it was.
            if (!now[3].equals(old[3]) || !now[4].equals(old[4])) {
                p.setXRange(Double.parseDouble(now[3]), Double.parseDouble(now[4]));
            }
        } catch (NumberFormatException ex) {
            // A range that is not a pair of numbers is left unchanged.
        }
        try {
            if (!now[5].equals(old[5]) || !now[6].equals(old[6])) {
                p.setYRange(Double.parseDouble(now[5]), Double.parseDouble(now[6]));
            }
        } catch (NumberFormatException ex) {
            // A range that is not a pair of numbers is left unchanged.
        }
        // The check boxes are compared with the plot's live getters rather than the string
        // snapshot.
        if (grid.isSelected() != p.getGrid()) {
            p.setGrid(grid.isSelected());
        }
        if (color.isSelected() != p.getColor()) {
            p.setColor(color.isSelected());
        }
        if (q != null) {
            Object style = marks.getSelectedItem();
            // Every item in the combo box is a String, so the cast holds.
            if (style != null && !style.equals(q.getMarksStyle())) {
                q.setMarksStyle((String) style);
            }
            if (connected.isSelected() != q._connected) {
                q.setConnected(connected.isSelected());
            }
            if (impulses.isSelected() != q.getImpulses()) {
                q.setImpulses(impulses.isSelected());
            }
        }
        // Repaints once, after all setters have run.
        p.repaint();
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private methods                   ////

    // Add a labeled check box to the panel and return it.
    private static JCheckBox _check(JPanel panel, String name, boolean on) {
        // The name goes in the label column and the box has no text of its own, so each check box
        // fills exactly one two-column row.
        JCheckBox box = new JCheckBox("", on);
        panel.add(new JLabel(name));
        panel.add(box);
        return box;
    }

    private static String _s(String s) {
        return s == null ? "" : s;
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private variables                 ////

    private final PlotBox _plot;
}
