package Obvelor.ptolemy.plot;

//////////////////////////////////////////////////////////////////////////
//// PlotLive
/**
A plot whose data is produced while it is shown.  start() starts a
thread that calls addPoints() over and over, sleeping briefly between
calls, until stop() is called.  A plot can be started again after it
was stopped.
*/
public abstract class PlotLive extends Plot implements Runnable {

    ///////////////////////////////////////////////////////////////////
    ////                         public methods                    ////

    /** Add some points to the plot.  Called repeatedly by the thread
     *  started with start().
     */
    public abstract void addPoints();

    /** Call addPoints() repeatedly until stop() is called.  This is the
     *  body of the thread started by start().
     */
    public void run() {
        Thread me = Thread.currentThread();
        while (_thread == me) {
            addPoints();
            try {
                Thread.sleep(5);
            } catch (InterruptedException ex) {
                // stop() interrupts the sleep; the loop test ends the thread.
            }
        }
    }

    /** Start a thread calling addPoints(), unless one is running.
     */
    public synchronized void start() {
        if (_thread == null) {
            _thread = new Thread(this, "PlotLive");
            _thread.setDaemon(true);
            _thread.start();
        }
    }

    /** Stop the thread started by start(), waiting up to a second for
     *  it to end unless called from that thread.
     */
    public void stop() {
        Thread thread;
        synchronized (this) {
            thread = _thread;
            _thread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join(1000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    ////                         private variables                 ////

    private volatile Thread _thread;
}
