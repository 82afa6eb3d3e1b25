package Obvelor.module.iafneuron;

/** 
    A noisy input. Takes the form:

           input = minimum+scale*R

    Where R is a random number between 0 and 1.

    The input changes randomly as a function of time in the following way:

               minimum
               +scale*R(0,1)
                ___     ___   ___ <tfinal
               <----->
               clusterMinimum
               +clusterScale*R(0,1)

    At time that is clusterMinimum+clusterScale*R(0,1) after the input
    changes, it changes once again.

 */
public final class StochasticFunction 
    implements InputFunction {
    
    public double scale = 1.0;
    public double minimum = 0.0;
    public double clusterScale = 1.0;
    public double clusterMinimum = 0.0;
    /**
     * The first value and til are drawn by the first call, with the fields as the caller set them.
     */
    protected double til = Double.NEGATIVE_INFINITY;
    protected double value;

    public double value(double time) {
	// The value is held until time passes til. The next switch then comes clusterMinimum plus up
	// to clusterScale after the current time.
	if (time>til) {
	    value = Math.random()*scale+minimum;
	    til = time + Math.random()*clusterScale+clusterMinimum;
	}
	return value;
    }
}
