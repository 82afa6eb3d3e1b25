package Obvelor.ptolemy.plot;

//////////////////////////////////////////////////////////////////////////
//// EditListener
/**
This interface provides a method that gets called when the data on a
plot gets changed.
<p>
Probably higher performance would be realized if we had two methods, using
arrays, one for when points are added and one for when they are deleted,
but arrays are less convenient for subscribers.
<p>
NOTE: I wonder about handling all the edits asynchronously?
*/
public interface EditListener  {

    /** Notify the listener that the data on the plot has changed in some way.
     *  This is called only when a plot is in edit mode.  A typical listener
     *  will do custom post-processing of the data when it changes.
     *  @param editablePlot The plot that has changed.
     *  @param datasetIndex The index of the data set
     *   that has changed.
     */
    public void editDataModified(EditablePlot editablePlot, int datasetIndex);
}
