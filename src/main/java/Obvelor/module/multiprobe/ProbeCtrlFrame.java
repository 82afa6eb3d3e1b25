/*
 * A standalone window that stacks probe panels vertically, gives each a percentage of the content
 * height, and forwards menu and popup choices to its ProbeCtrl. ProbeCtrl.main builds it and then
 * calls setProbePanel once per probe. Each paint or update reruns layoutPanels, which repositions
 * the stored panels. Closing the window and choosing File > Exit both call ctrl.windowClosed,
 * which ends the program only when it was launched from main.
 */
package Obvelor.module.multiprobe;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class ProbeCtrlFrame extends JFrame
  implements ActionListener
{
  //
  //  Instance Variables:
  //
  protected Container cPane;
  /**
   * Controller that receives every fit, align, configure, export and exit request.
   */
  protected ProbeCtrl ctrl;
  /**
   * panels and vSize are parallel arrays indexed by panel index. vSize holds each slot's share of
   * the content height in percent.
   */
  protected JComponent[] panels;
  protected int[] vSize;
  private static ResourceBundle resources = ResourceBundle.getBundle("Obvelor/module/multiprobe/resources/ProbeCtrl");

  /**
   * Both arrays are sized to nPanels, so setProbePanel accepts only indexes 0..nPanels-1.
   */
  protected ProbeCtrlFrame(ProbeCtrl ctrl, String ttl, int nPanels, int width, int height) {
    super(ttl);
    this.cPane = getContentPane();
    this.ctrl = ctrl;
    // With a null layout, panels get their position only from the setBounds calls in layoutPanels.
    this.cPane.setLayout(null);
    createMenu();
    // closing the window is File > Exit:
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        ctrl.windowClosed();
      }
    });
    // setup the frame:
    pack();
    // Called after pack, this replaces the packed size with the requested width and height.
    setSize(width, height);
    setVisible(true);
    // initialize the panel vector:
    this.panels = new JComponent[nPanels];
    this.vSize = new int[nPanels];
  }

  /**
   * A mnemonic of -1 means the menu gets no keyboard mnemonic.
   */
  protected JMenu addMenu(
    JMenuBar menuBar, 
    String label, 
    String descr, 
    int mnemonic) 
  {
    JMenu menu = new JMenu(label);
    if (mnemonic != -1)
      menu.setMnemonic(mnemonic);
    menu.getAccessibleContext().setAccessibleDescription(descr);
    menuBar.add(menu);
    menu.addActionListener(this);
    return menu;
  }

  protected JMenuItem addMenuItem(
    JMenu menu, 
    String label, 
    String descr, 
    int mnemonic)
  {
    JMenuItem item = new JMenuItem(label);
    // The mnemonic argument becomes an Alt+key accelerator rather than a mnemonic; for example,
    // Exit gets Alt+Q.
    if (mnemonic != -1)
      item.setAccelerator(KeyStroke.getKeyStroke(mnemonic, 
        ActionEvent.ALT_MASK));
    item.getAccessibleContext().setAccessibleDescription(descr);
    item.addActionListener(this);
    menu.add(item);
    return item;
  }

  /**
   * Each item's label is also its action command, which actionPerformed compares by string.
   * Renaming an item therefore requires changing the matching test.
   */
  protected void createMenu() {
    // setup the menu bar
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    JMenu menu;
    // create the "File" menu
    menu = addMenu(menuBar, "File", 
      "File", KeyEvent.VK_F);
    addMenuItem(menu, "Export XML...", "Export XML", -1);
    addMenuItem(menu, "Export EPS...", "Export EPS", -1);
    menu.addSeparator();
    addMenuItem(menu, "Exit", "Exit", KeyEvent.VK_Q);
    // create the "View" menu:
    menu = addMenu(menuBar, "View", "Visualization", KeyEvent.VK_V);
    addMenuItem(menu, "Fit all data", "Fit all data", -1);
    // create the "Help" menu:
    menuBar.add(Box.createHorizontalGlue());
    menu = addMenu(menuBar, "Help", "MultiProbe Help", KeyEvent.VK_H);
    addMenuItem(menu, "About", "About this program", -1);
  }

  // handle a request to layout the component panels:
  protected void layoutPanels() {
    // With content height 400, zero insets and vSize {60, 40}, the panels get heights 240 and 160,
    // and the second starts at y=240. Empty slots still use up their share, and percentages
    // summing past 100 run off the bottom.
    Dimension fS = this.cPane.getSize();
    Insets insets = this.cPane.getInsets();
    int maxHeight = fS.height-(insets.bottom+insets.top);
    int w = fS.width-(insets.left+insets.right);
    int last = insets.top;
    for (int i=0;i<this.panels.length;i++) {
      // Heights are truncated. For example, 33% of 400 gives (int)132.0 = 132.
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
    // An index outside the arrays throws on the first assignment, so the panel is neither stored
    // nor added; the error is only logged.
    try {
      this.panels[panelIndex] = panel;
      this.vSize[panelIndex] = panelSize;
      panel.setVisible(true);
      this.getContentPane().add(panel);
      // set the accelerator (right mouse button popup):
      panel.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            // In AWT's older modifier bits, a right-button click sets META_MASK. The popup is
            // therefore built fresh on each right click.
            int nButton = e.getModifiers();
            if ((nButton & InputEvent.META_MASK) != 0) {
              JPopupMenu popup = new JPopupMenu();
              // add fit function:
              final MouseEvent me = e;
              // create the accompanying menu item:
              JMenuItem mi = new JMenuItem("Fit data");
              mi.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    ctrl.fitData((JComponent)me.getComponent());
                  }
                });
              popup.add(mi);
              // ---
              // add align function:
              JMenuItem mi2 = new JMenuItem("Align other diagrams");
              mi2.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    ctrl.alignOthers((JComponent)me.getComponent());
                  }
                });
              popup.add(mi2);
              // ---
              popup.addSeparator();
              // add export options:
              JMenuItem mi3 = new JMenuItem("Export XML...");
              mi3.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    // Exports the XML of the clicked probe only, not the whole controller.
                    export(probeOf(me), false);
                  }
                });
              popup.add(mi3);
              JMenuItem mi4 = new JMenuItem("Export EPS...");
              mi4.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    export(probeOf(me), true);
                  }
                });
              popup.add(mi4);
              // ---
              popup.addSeparator();
              JMenuItem mi5 = new JMenuItem("Configure...");
              mi5.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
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
    // Rerunning the layout on every update and paint means a resize reapplies the percentages to
    // the new size.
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

  // the probe whose panel was clicked:
  protected PluggableProbe probeOf(MouseEvent me) {
    // Maps the clicked component back to its probe. getPanelIndex compares by identity, so the
    // probe's getPanel must return the same instance that was registered.
    return (PluggableProbe)ctrl.probes.elementAt(ctrl.getPanelIndex((JComponent)me.getComponent()));
  }

  // write a probe as EPS or XML, or the whole controller as XML (probe null), into a chosen file:
  protected void export(PluggableProbe probe, boolean eps) {
    JFileChooser chooser = new JFileChooser();
    if (eps) chooser.setDialogTitle("Export EPS of " + probe.getClass().getSimpleName());
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
    try (FileOutputStream os = new FileOutputStream(chooser.getSelectedFile(), false)) {
      if (eps) probe.exportEPS(os);
      else if (probe != null) probe.exportXML(os);
      else ctrl.exportXML(os);
    } catch (IOException ioe) {
      JOptionPane.showMessageDialog(this, ioe.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
    }
  }

  // respond to menu events:
  public void actionPerformed(ActionEvent e) {
    // dispatch event:
    if ((e.getActionCommand()).equals("Export XML...")) {
      // A null probe selects ctrl.exportXML, which writes the whole controller with its probes'
      // data disclosed.
      export(null, false);
    }
    if ((e.getActionCommand()).equals("Export EPS...")) {
      // one file per probe:
      for (int i=0; i<ctrl.probes.size(); i++) export((PluggableProbe)ctrl.probes.elementAt(i), true);
    }
    if ((e.getActionCommand()).equals("Fit all data")) {
      this.ctrl.fitAllData();
    }
    if ((e.getActionCommand()).equals("Exit")) {
      // Uses the same path as closing the window.
      this.ctrl.windowClosed();
    }
    if ((e.getActionCommand()).equals("About")) {
      // The icon path comes from the resource bundle key "about" and is resolved relative to this
      // class.
      JOptionPane.showMessageDialog(this,
        ProbeCtrl.VERSION + "\n" + 
          ProbeCtrl.AUTHOR,
        "About Multiprobe",
        JOptionPane.INFORMATION_MESSAGE,
        new ImageIcon(getClass().getResource(resources.getString("about"))));
    }
  }
}
