package Obvelor.ptolemy.gui;

import java.util.EventListener;

/**
 * Implementors tell elements apart by their tag.
 */
public interface QueryListener extends EventListener {
    
  /** React to a change in the value of a query.
   *  The argument is the identifying tag on the particular element
   *  that has changed.
   */
  public void changed(String tag);
}
