/*
 * A panel version of the probe window, meant to be embedded: ProbeCtrl returns it for a DrawQuery,
 * and registerProbe places each probe's panel in it. It uses the same percentage stacking and
 * right-click popup as ProbeCtrlFrame, but the popup has no export entries. Layout runs on each
 * paint, update and Refresh. Of the PlusMinusPanel methods, Expand and Reduce only print a message
 * and Open and Close do nothing.
 */
package Obvelor.module.multiprobe;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import neuroml.sim.run.PlusMinusPanel;

public final class ProbeCtrlPanel extends javax.swing.JPanel implements PlusMinusPanel, ActionListener
{
    //
    //  Instance Variables:
    //
    protected transient ProbeCtrl ctrl;

    /**
     * Parallel per-slot arrays, as in ProbeCtrlFrame. vSize is a percentage of the height inside
     * the border.
     */
    protected int[] vSize;
    protected JComponent[] panels;
    private static ResourceBundle resources = ResourceBundle.getBundle("Obvelor/module/multiprobe/resources/ProbeCtrl");

    /**
     * This sets only the preferred size, so the enclosing container decides the real size. The
     * titled border adds insets that layoutPanels subtracts.
     */
    public ProbeCtrlPanel(ProbeCtrl ctrl, String ttl, int nPanels, int width, int height) {
	super();
	setBorder(BorderFactory.createTitledBorder(ttl));
	this.ctrl = ctrl;
	// With a null layout, layoutPanels alone positions the probe panels.
	this.setLayout(null);
	setPreferredSize(new Dimension(width, height));
	setVisible(true);
	// initialize the panel vector:
	this.panels = new JComponent[nPanels];
	this.vSize = new int[nPanels];
    }

    /**
     * Prints a message and changes nothing.
     */
    public void Expand() {//PlusMinusPanel code
	System.out.println("Expand");
    }
 
    /**
     * Prints a message and changes nothing.
     */
    public void Reduce() {//PlusMinusPanel code
	System.out.println("Reduce");
    }

    // handle a request to layout the component panels:
    protected void layoutPanels() {
	// With size 320x400 and border insets of top 20, bottom 5 and left/right 5, maxHeight is 375
	// and w is 310. A single slot at 100% then gets bounds (5, 20, 310, 375).
	Dimension fS = this.getSize();
	Insets insets = this.getInsets();
	int maxHeight = fS.height-(insets.bottom+insets.top);
	int w = fS.width-(insets.left+insets.right);
	int last = insets.top;
	for (int i=0;i<this.panels.length;i++) {
	    // Slot height is the slot's percentage of maxHeight, truncated to an int.
	    int h = (int)(this.vSize[i]*maxHeight/100.0);
	    if (this.panels[i] != null) {
	      this.panels[i].setBounds(insets.left,last,w,h);
	      this.panels[i].validate();
	    }
	    last = last+h;
	}
    }

    // set a new panel:
    protected void setProbePanel(JComponent panel, int panelSize, int panelIndex) {
	// An out-of-range index is caught and logged before the panel is stored or added; the logged
	// message names ProbeCtrlFrame.
	try {
	    this.panels[panelIndex] = panel;
	    this.vSize[panelIndex] = panelSize;
	    panel.setVisible(true);
	    this.add(panel);
	    // set the accelerator (right mouse button popup):
	    panel.addMouseListener(new MouseAdapter() {
              public void mouseClicked(MouseEvent e) {
                int nButton = e.getModifiers();
                // Same right-button test as the frame. The captured event lets each item find the
                // clicked panel through the controller.
                if ((nButton & InputEvent.META_MASK) != 0) {
                  JPopupMenu popup = new JPopupMenu();
                  // add fit function:
                  final MouseEvent me = e;
                  // create the accompanying menu item:
                  JMenuItem mi = new JMenuItem("Fit data");
                  mi.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent e) {
                        // The controller looks up the probe by panel identity and fits only that
                        // probe.
                        ctrl.fitData((JComponent)me.getComponent());
                      }
                    });
                  popup.add(mi);
                  // ---
                  // add align function:
                  JMenuItem mi2 = new JMenuItem("Align other diagrams");
                  mi2.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent e) {
                        // Copies the clicked probe's x-range to every probe, including itself.
                        ctrl.alignOthers((JComponent)me.getComponent());
                      }
                    });
                  popup.add(mi2);
                  // ---
                  popup.addSeparator();
                  JMenuItem mi5 = new JMenuItem("Configure...");
                  mi5.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent e) {
                        // Opens the clicked probe's own configuration dialog.
                        ctrl.configurePanel((JComponent)me.getComponent());
                      }
                    });
                  popup.add(mi5);
                  // ---
                  popup.show(e.getComponent(),e.getX(),e.getY());
                }
              }
            });
	} catch (IndexOutOfBoundsException ie) {
	    System.out.println("multiprobe.ProbeCtrlFrame.setProbePanel: IndexOutOfBoundsException: "+ie.getMessage());
	}
	// repaint the frame:
	repaint();
    }

    // re-layout the components when the frame is resized:
    public void update(Graphics g) {
	// Reapplying the layout on every update and paint keeps panel bounds in step with the current
	// size.
	super.update(g);
	layoutPanels();
    }

    public void paint(Graphics g) {
	super.paint(g);
	layoutPanels();
    }

    //
    // menu handling:
    //

    // respond to menu events:
    public void actionPerformed(ActionEvent e) {
	// dispatch event:
	if ((e.getActionCommand()).equals("Fit all data")) {
	    // The same command strings as the frame's menu, forwarded to the same controller methods.
	    this.ctrl.fitAllData();
	}
	if ((e.getActionCommand()).equals("Exit")) {
	    this.ctrl.windowClosed();
	}
	if ((e.getActionCommand()).equals("About")) {
	    JOptionPane.showMessageDialog(this,
					  ProbeCtrl.VERSION + "\n" + 
					  ProbeCtrl.AUTHOR,
					  "About Multiprobe",
					  JOptionPane.INFORMATION_MESSAGE,
					  new ImageIcon(this.getClass().getResource(resources.getString("about"))));
	}
    }

    /**
     * Does nothing.
     */
    public void Open() {//PlusMinusPanel code
    }

    /**
     * Does nothing.
     */
    public void Close() {//PlusMinusPanel code       
    }

    public void Refresh() {//PlusMinusPanel code
	// Paints straight onto getGraphics() outside the normal repaint cycle, when the panel is
	// displayable, then lays out again.
	Graphics g = this.getGraphics();
	// getGraphics returns null while the panel is not displayable. Painting is then skipped, but
	// layout still runs.
	if (g != null) {
	    super.paint(g);
	    // Releases the graphics context that getGraphics created.
	    g.dispose();
	}
	layoutPanels();
	System.out.println("Refresh");
    }
}
