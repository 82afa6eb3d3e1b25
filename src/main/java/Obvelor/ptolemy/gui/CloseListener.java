package Obvelor.ptolemy.gui;

import java.awt.Window;

/**
 * The string argument's meaning is left to implementors.
 */
public interface CloseListener {

    /** Called when a window has been closed.
    */
    public void windowClosed(Window window, String q);
}
