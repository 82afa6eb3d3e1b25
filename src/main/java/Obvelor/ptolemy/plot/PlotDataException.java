package Obvelor.ptolemy.plot;

/**
 * Extends Throwable, not Exception, so catch (Exception) does not catch it. Visible only within
 * this package.
 */
class PlotDataException extends Throwable {

    /** Report a problem reading data.
     */
    public PlotDataException() {
    }

    /** Report a problem reading data.
     *  @param arg A string describing the problem.
     */
    public PlotDataException(String arg) {
        super(arg);
    }
}
