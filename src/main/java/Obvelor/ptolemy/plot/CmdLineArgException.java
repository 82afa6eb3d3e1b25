package Obvelor.ptolemy.plot;

//////////////////////////////////////////////////////////////////////////
//// CmdLineArgException
/**
This exception is thrown when a command line argument is not recognized.
*/
public class CmdLineArgException extends Exception  {

    // FIXME: should we use NameDuplicationException instead?

    /** Report an unrecognized command line argument.
     */
    public CmdLineArgException() {
    }

    /** Report an unrecognized command line argument.
     *  @param arg A string describing the argument.
     */
    public CmdLineArgException(String arg) {
	// arg describes the unrecognized argument. The no-argument form leaves the message null.
	super(arg);
    }
}
