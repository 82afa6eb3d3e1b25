/*
 * Models a synapse whose resources move between three pools, x, y and z, plus a utilization Use,
 * using explicit Euler steps. advance moves active y into inactive z, recovers z into x and lets
 * Use decay. handleSpike moves a Use share of x into y and raises Use. Both add Ase times the
 * change in y to the attached SynapticCurrent, so Current must be set first. setParameter must run
 * before stepping, because every constant starts at zero and the time constants are divisors.
 */
package Obvelor.module.shmemneuron;

import neuroml.model.Synapse_nml.Synapse;
import neuroml.model.Synapse_nml.SynapticCurrent;


public final class LearningSynapse
    implements Synapse
{

  /**
   * Time of the latest spike, which CheckLearning compares against.
   */
  protected double t_last_spike = 0;
  protected double Use ;
  protected double Use_plus ;
  protected double x ;
  protected double y ;
  protected double z ;
  protected double tau_rec ;
  protected double tau_in ;
  protected double tau_facil ;
  protected double Ase ;
  protected double Learning_step ;
  SynapticCurrent Current;

   public LearningSynapse (SynapticCurrent Current)
   {
     this.Current= Current ;
   }

 public LearningSynapse()
 {

 }
 public void setCurrent(SynapticCurrent Current)
 {
   this.Current = Current;
 }

  public void advance (double dt)
  {
    // dx + dy + dz is zero, so each step keeps x + y + z constant.
    double dx = z / tau_rec * dt ;
    double dy = - y / tau_in * dt ;
    double dz = (y / tau_in - z / tau_rec) * dt ;
    double dUse = - Use / tau_facil * dt ;

    x += dx ;
    y += dy ;
    z += dz ;
    Use += dUse ;

    Current.addValue(Ase * dy) ;
  }

  public void handleSpike (double spikeTime, double dt)
  {
    t_last_spike= spikeTime ;

    double dx = -Use * x * dt ;
    double dy = Use * x * dt ;
    // Use moves toward 1 by Use_plus of the remaining gap; Use 0.2, Use_plus 0.5 and dt 0.1 give
    // 0.2 + 0.04 = 0.24.
    double dUse = Use_plus * (1 - Use) * dt ;

    x += dx ;
    y += dy ;
    Use += dUse ;

    Current.addValue(Ase * dy) ;
  }
  public void CheckLearning(double time, double dt)
  {
    // Each call made within Learning_step of the last spike applies the same facilitation step
    // again.
    if (Learning_step >= (time - t_last_spike))
      Use+= Use_plus * (1 - Use) * dt ;

  }

  public void setParameter( double Excitation_factor,double Synaptic_Weight,
                           double tau_rec,double tau_in, double tau_facil,
                           double Learning_step,double recovered_prop,
                           double active_prop,double inactive_prop)
  {
    Use_plus = Excitation_factor ;
    Ase = Synaptic_Weight ;
    this.tau_rec = tau_rec ;
    this.tau_facil = tau_facil ;
    this.tau_in = tau_in ;
    this.Learning_step = Learning_step ;
    x = recovered_prop ;
    y = active_prop ;
    z = inactive_prop ;
  }
  public double getSynapseIntensity ()
  {
    return Ase * y ;
  }
  public double getLearningFactor ()
  {
    return Use ;
  }
  public double get_X_Concentration ()
  {
    return x ;
  }
  public double get_Y_Concentration ()
  {
    return y ;
  }
  public double get_Z_Concentration ()
  {
    return z ;
  }

}
