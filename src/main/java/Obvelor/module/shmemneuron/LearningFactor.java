package Obvelor.module.shmemneuron;

import neuroml.model.MeasurementTool.MeasurementTool;
import neuroml.model.Synapse_nml.SynapticCell;
import neuroml.sim.run.RunnableCell;

/**
 * measure the learning factor of a neuron (alpha of the learning module).
 */
public final class LearningFactor extends MeasurementTool {
  public int IndexChannel = 0;

  /**
   * cellState must be a SynapticCell, or the cast throws.
   */
  public double getValue(RunnableCell cellState, double realTime) {
    SynapticCell RC = (SynapticCell) cellState;
    LearningSynapse mySynapse = (LearningSynapse) RC.getSynapse(IndexChannel, LearningSynapse.class);
    if(mySynapse != null)
     return mySynapse.getLearningFactor();
    else return -1.e35;
  }

  /** Module name: simple class name and channel index, prefixed with "NOT_" when not sent.
   */
  public String toString() {
    String toAdd;
    if (ToBeSent)
       toAdd = "";
    else
       toAdd = "NOT_";
    String className = getClass().getName();
    final char separator = '.';
    final int indexStart = className.lastIndexOf(separator);
    if (indexStart>0) className = className.substring(indexStart+1);
    // Gives for example "LearningFactor_0", or "NOT_LearningFactor_0" when ToBeSent is false.
    String moduleName = toAdd + className + "_" + IndexChannel;
    return moduleName;
  }
  public String getXUnit(){
     return "Time(s)";
   }

  public String getYUnit(){
     return "";
  }
  public Object Clone(){
    LearningFactor lf = new LearningFactor();
    // Only the channel index is copied; ToBeSent keeps its default.
    lf.IndexChannel = IndexChannel;
    return lf;
  }

}
