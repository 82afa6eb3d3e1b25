package Obvelor.ptolemy.gui;

/**
  Exception reported when an operation is canceled by the
  user.
*/
public class CancelException extends Exception {

  /** Constructor for the exception.
   */
  public CancelException() {
    // Used when no reason is given.
    super("Operation canceled by the user");
  }
  
  /** Constructor for the exception, giving a reason.
   */
  public CancelException(String reason) {
    super(reason);
  }
}
