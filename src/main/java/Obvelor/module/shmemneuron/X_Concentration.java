/*
 * Measurement tool that reads the recovered pool x of one LearningSynapse in a cell, so it can be
 * plotted against time in seconds.
 */
package Obvelor.module.shmemneuron;

import neuroml.model.MeasurementTool.MeasurementTool;
import neuroml.model.Synapse_nml.SynapticCell;
import neuroml.sim.run.RunnableCell;


public final class X_Concentration extends MeasurementTool
{
  public int IndexChannel = 0;


   /**
    * The block must be a SynapticCell or the cast throws. IndexChannel picks the LearningSynapse,
    * and if there is none the result is -1E35.
    */
   public double getValue(RunnableCell block, double simTime)
   {
     SynapticCell bscc = (SynapticCell) block;
     LearningSynapse mySynapse = (LearningSynapse) bscc.getSynapse(IndexChannel, LearningSynapse.class);
     if (mySynapse != null)
     {
       return mySynapse.get_X_Concentration();
     }
     else
       return -1E35;
  }

  /**
   * Builds a label such as X_Concentration_0, with the prefix NOT_ when ToBeSent is false.
   */
  public String toString()
     {
       String toAdd;
           if (ToBeSent)
         {
             toAdd = "";
         }
         else
         {
           toAdd = "NOT_";
         }

     String t = this.getClass().getName();
         int dot = t.lastIndexOf('.');
         if (dot > 0)
             t = t.substring(dot + 1);

         return toAdd + t + "_" + IndexChannel;
     }


   public String getXUnit()
   {
     return("Time(s)");
   }

   public String getYUnit()
   {
     return("");
   }

  /**
   * The copy takes only IndexChannel from this object.
   */
  public Object Clone()
{
X_Concentration copy = new X_Concentration();
copy.IndexChannel = IndexChannel;
   return(copy);
  }


}
