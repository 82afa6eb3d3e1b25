package Obvelor.module.iafneuron;

import Obvelor.datatypes.Curve;
import Obvelor.datatypes.ListCurve;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;

import neuroml.model.MeasurementTool.MeasurementCollection;
import neuroml.sim.run.DrawQuery;
import neuroml.sim.run.Query;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.sim.state.Shape;
import neuroml.util.NeuromlSys;
import neuroml.util.module.BasicRunnableCell;

/** Integrate-And-Fire neuron.
 */
public final class IaFNeuron extends BasicRunnableCell {
    
	/** curve that will keep screen printed voltages */
    protected ListCurve curve[];

	/** used to keep screen printed voltages */
	protected int Counter = 0;

	/** factory that created this object */
    protected IaFNeuronFactory factory;

    /** membrane time decay */
    protected double TAU;
    
    /** membrane voltage*/
    protected double v; 
    
    /** current time */
    protected double t;

    /** input current */
    protected InputFunction I;

	/** debugging flag */
    static boolean debug=true;

	/** estimated time of next spike */
   	double Next_time_spike=0.0;
	
	/** real time of last spike */
   	double Last_time_spike=0.0;
   	
   	/** param = TAU*I/C */
   	double param;
	
	/** param2 = (v[t]-param)/exp(-t_last_spike/TAU) */
   	double param2;
	
	/** SpikeThreshold including stochastic variation */
   	double SpikeThreshold;

    /** constructor. the time of the first spike is estimated */
    public IaFNeuron(RunnableCellFactory factory_, PopulationState popState, 
	    int groupID, int inputID_, SpikeSender out_) {
	
	super(factory_, popState, groupID, inputID_, out_);
	
	factory = (IaFNeuronFactory)factory_;
	// With the factory defaults, TAU = 2 * 15 = 30.
	TAU = factory.R * factory.C;
	I = factory.I;
	v=0.0;
	t=0.0;
    if (factory.v0.toLowerCase().equals("random"))
	    v=Math.random();
	else
        v=Double.parseDouble(factory.v0);
	param=TAU*I.value(0.0)/factory.C;
	
	schedule();
    }

   /** sets up collection of data */
   @Override
   public void setMeasured(MeasurementCollection MeasurementList) {
    	super.setMeasured(MeasurementList);
    	if (MeasurementList==null) return;
    	int i=0;
    	// One slot is used per CollectionList element, in enumeration order; non-int[] entries
    	// leave a null slot but still advance i, so the indexes match j in Measure.
    	curve = new ListCurve[myTool_Size];
		Enumeration enum1 =  myTool.CollectionList.elements();
		while (enum1.hasMoreElements()) {
	        Object ob = enum1.nextElement();
	        if (ob instanceof int[]) {
		        int[] IntArray = (int[])ob;
	        	curve[i] = new ListCurve(IntArray.length);
			}
			i++;
    	}
    	Measure(t);
    }
    
   /** collect and store data
     * @param t the elapsed time
     */
   	public void Measure (double t) {
   		double ArrayDouble[] = myTool.Measure(this, t);
    	int j=0;
        Enumeration enum1 =  myTool.CollectionList.elements();
        while (enum1.hasMoreElements()) {
          Object ob = enum1.nextElement();
         	if (ob instanceof int[]) {
		        int[] IntArray = (int[])ob;
			    for (int i=0; i<IntArray.length; i++) {
    		        ((Curve)curve[j].CurveList.elementAt(i)).addPoint(t, ArrayDouble[IntArray[i]]);
		        }
        	}
	        j++;
		}
    }
    /** reset any internal state pertaining to time evolution */
    public void reset () {
		v=0.0;
		t=0.0;
	    if (myTool_Size>0) {			// starts to measure again
    		curve = new ListCurve[myTool_Size];
			int i=0;
			Enumeration enum1 =  myTool.CollectionList.elements();
			while (enum1.hasMoreElements()) {
		        Object ob = enum1.nextElement();
		        if (ob instanceof int[]) {
	    	        int[] IntArray = (int[])ob;
		        	curve[i] = new ListCurve(IntArray.length);
				}
				i++;
	    	}
	        Measure(t);
		}
    	if (factory.v0.toLowerCase().equals("random"))
		    v=Math.random();
		else
	        v=Double.parseDouble(factory.v0);
		SpikeNow=false;
		schedule();
 	 }

    /** schedules the first spike from v at t, as the constructor and reset start the cell */
    void schedule() {
	// Determine next spike including random variation
    SpikeThreshold=factory.THETA+factory.ETA*(Math.random()-0.5);
	Last_time_spike=t;
       // With v = 0, param = 1.4 and threshold = 1 this gives 37.6. If param <= threshold advance
       // never fires a spike.
       Next_time_spike=nextSpike();
	// This choice makes v(s) = param2 e^(-s/TAU) + param hold from the last spike onward.
	param2=(v-param)/Math.exp(-Last_time_spike/TAU);
    }

    /** Solves param + (v - param) e^(-(s - t)/TAU) = threshold for s, so s = t - TAU
     * ln((threshold - param)/(v - param)): t when v is already at the threshold, never
     * (infinity) when param is not above it. */
    double nextSpike() {
	if (v>=SpikeThreshold) return t;
	if (param<=SpikeThreshold) return Double.POSITIVE_INFINITY;
	return Math.log((SpikeThreshold-param)*Math.exp(-t/TAU)/(v-param))*(-TAU);
    }
 	 
 	/**
 	 * This is set when an input spike has already pushed v over threshold, so advance keeps that v
 	 * instead of recomputing it from the decay.
 	 */
 	boolean SpikeNow=false;
 	 
    /** handle incoming spike */
    public void handleSpike(double time, int inid) {
		// Update voltage input u, using instantaneous 'dirac' pulse && Add next spike time for this
		    v+=factory.EPSILON/factory.C;
	// Spike?
	    if(v>=SpikeThreshold) {
    	   	Next_time_spike=t;
			SpikeNow=true;
	    }
	    else {
			// Determine next spike since condition not yet true
	    	Last_time_spike=t;
	        // The jump in v by EPSILON/C restarts the decay from t, so the spike time and param2
	        // are recomputed from the new v.
	        Next_time_spike=nextSpike();
			param2=(v-param)/Math.exp(-Last_time_spike/TAU);
		}
    }

   /** called when query is answered with an object */
    public void handle (Object o, double time, int destID) {
    }
    /**
     * Advances the model, emitting the spikes that occur on the way
     * and sending measured data.
     * @param time the time to advance the model to
     */
    public void advance(double time) {
      // Each pass either fires the next spike and continues from its time, or jumps straight to
      // the target. One call can therefore emit several spikes.
      while (t<time) {
	    // Because the comparison is strict, a spike due exactly at the target time waits for a
	    // later call.
	    if (time>Next_time_spike) {
   			if (myTool_Size>0) {	// measures the voltage at the spike time
	            if (SpikeNow) SpikeNow=false;
				else v=param2*Math.exp(-Next_time_spike/TAU)+param;
		        Measure(Next_time_spike);
			}
			t=Next_time_spike;
			v=0.0;
			Last_time_spike=Next_time_spike;
		    param2=(v-param)/Math.exp(-Last_time_spike/TAU);
			out.sendSpike(t, (short)1);

			// Determine next spike
	    	 SpikeThreshold=factory.THETA+factory.ETA*(Math.random()-0.5);
	         // After the reset v is 0, so the next interval is -TAU ln(1 - threshold/param). With
	         // the defaults that is -30 ln(1 - 1/1.4) = 37.6.
	         Next_time_spike=nextSpike();

   			if (myTool_Size>0) {				// Send collected data
				int j=0;
    	        Enumeration enum1 =  myTool.CollectionList.keys();
        	    while (enum1.hasMoreElements()) {
            	  Object ob = enum1.nextElement();
	              // The keys must be Short. curve[j] is paired with the j-th key, which relies on
	              // keys() and elements() enumerating in the same order.
	              Short ToolSelect = (Short) ob;
				  out.send(curve[j], t, ToolSelect);
            	  j++;
				}
					
    			curve = new ListCurve[myTool_Size];
				int i=0;
				Enumeration enum2 =  myTool.CollectionList.elements();
				while (enum2.hasMoreElements()) {
       		        Object ob = enum2.nextElement();
		            if (ob instanceof int[]) {
                	    int[] IntArray = (int[])ob;
		        		curve[i] = new ListCurve(IntArray.length);
					}
					i++;
		        }
		        Measure(t);
    		    // The point measured at the spike starts the new curve, so the count restarts at
    		    // 1.
    		    Counter=1;
			}
		}
		else {
			t=time;
			// The voltage is computed in closed form at t; there is no stepping between calls.
			v=param2*Math.exp(-t/TAU)+param;
   			if (myTool_Size>0) {				// checks if it needs to send
                // Curves are sent once pointsPerCurve points have been collected, which is 100 by
                // default.
                if (Counter==factory.pointsPerCurve) {
        			Counter=0;
					int j=0;
    				Enumeration enum1 =  myTool.CollectionList.keys();
	    		    while (enum1.hasMoreElements()) {
    	            	Object ob = enum1.nextElement();
			            Short ToolSelect = (Short) ob;
						out.send(curve[j], t, ToolSelect);
    	        	    j++;
					}
					
					curve = new ListCurve[myTool_Size];
					int i=0;
					Enumeration enum2 =  myTool.CollectionList.elements();
					while (enum2.hasMoreElements()) {
        	            Object ob = enum2.nextElement();
	            	    if (ob instanceof int[]) {
                	        int[] IntArray = (int[])ob;
		        		    curve[i] = new ListCurve(IntArray.length);
						}
						i++;
		    	    }
				}
		        Measure(t);
        		Counter++;
			}
		}
      }
    }

   /** Returns no data for any request.
    * @param query
    */
    public final Object request(String query) { return null; }

    public Object query(Query q) {
        if (q instanceof DrawQuery) {
            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            JLabel label = new JLabel("Voltage = "+v);
            panel.add(label,c);
            return panel;
        }
        // Queries other than DrawQuery are passed back to the query itself, with this neuron as
        // the argument.
        return q.query(this); 
    }

    public static void main(String args[]) {
	IaFNeuronFactory factory = new IaFNeuronFactory();
	System.out.println(NeuromlSys.toString(factory));
    }

    public void setShape(Shape shape) {
    }

    /**
     * t is ignored, and the last computed v is returned.
     */
    public double getVoltage(double t) {
        return v;
    }

    public double getExternalIntensity(double t) {
        return I.value(t);
    }

    public double getInternalIntensity(double t) {
        return 0.0;
    }

    public double getTotalIntensity(double t) {
        return I.value(t);
    }
}
