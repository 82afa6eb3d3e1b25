package Obvelor.module.RealNeuron;

import Obvelor.datatypes.ListCurve;
import Obvelor.module.channels.HHNeuron;
import Obvelor.module.channels.HHNeuronFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import neuroml.model.Synapse_nml.Synapse;
import neuroml.model.Synapse_nml.SynapticCell;
import neuroml.model.Synapse_nml.SynapticCurrent;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.util.module.BasicChannelCellFactory;

/**
 * HHNeuron with synaptic inputs; synapses live in parallel arrays indexed by order of addition.
 */
public class RealNeuron extends HHNeuron implements SynapticCell {
	
	/**
	 * Array that contains all the instance of synapses added to <tt>SynapticCell</tt>
	 * (<tt>RealNeuron</tt> in the current implementation).
	 * 
	 * @see ArrayConnectionSynapse
	 */
	protected Synapse[] ArraySynapse = new Synapse[0];
	
	/**
	 * Array that runs parallel to ArraySynapse in order to store the ids of
	 * pre-synaptic neurons.
	 * 
	 * @see #ArraySynapse
	 */
	protected int[] ArrayConnectionSynapse = new int[0];
	/**
	 * Hashtable used to store Id of Synapses for each Class of Synapse
	 * 
	 * @see #ArraySynapse
	 */
	protected Hashtable ArrayClassSynapse = new Hashtable();

	/**
	 * Current delivered by synapses.
	 */
	protected SynapticCurrent InternalIntensity = new SynapticCurrent(0.0);

	public RealNeuron(RunnableCellFactory runnablecellfactory,
			PopulationState populationstate, int id, int index,
			SpikeSender spikesender, double IniV) {
		super(runnablecellfactory, populationstate, id, index, spikesender,
				IniV);

	}

	// Public part
	/**
	 * Advances the simulation by one time step.
	 */
	public final boolean advance() {
		// dt is read from the factory each step; a factory that is not a BasicChannelCellFactory
		// makes this cast throw.
		double dt = ((BasicChannelCellFactory) factory).dt;
		// Channels are integrated only when this step or the previous one was unstable; an
		// incoming spike clears both flags.
		if (!stable || !formerStable) {
			stable = true;
			for (int i = 0; i < Channels.length; i++) {
				stable = stable & Channels[i].advance(v, dt);
			}
		}

		stable = stable & ExternalIntensity.advance(dt);

		// Synapses advance on every step, whatever the stability.
		for (int k = 0; k < ArraySynapse.length; k++)
			ArraySynapse[k].advance(dt);

		t += dt;
		// Returns false on every step.
		return false;
	}

	/**
	 * Handles incoming spikes from other cells by passing them to the
	 * appropriate synapse.
	 * 
	 * @param time
	 *            Start of the input spike.
	 * @param SendingNeuronId
	 *            Id of the sending cell.
	 */
	public final void handleSpike(double time, int SendingNeuronId) {
		int k = -1;
		boolean find = false;

		// Only the first synapse connected to SendingNeuronId receives the spike; later ones from
		// the same sender never do.
		for (k = 0; (k < ArrayConnectionSynapse.length && find == false); k++) {
			if (ArrayConnectionSynapse[k] == SendingNeuronId)
				find = true;
		}

		if (find) {
			// The for-update runs once more after the match, leaving k one past it.
			k--;
			ArraySynapse[k].handleSpike(time,
					((BasicChannelCellFactory) factory).dt);
			// Clearing both flags forces the next advance to integrate the channels.
			stable = false;
			formerStable = false;
		}
	}

	@Override
	public final void checkSpiking() {
		// Measure samples whenever dv changes by more than gap_time between calls.
		double gap = dv - OldDv;
		if (myTool_Size > 0) {
			if ((gap > gap_time) || (-gap > gap_time))
				Measure(t);
		}
		OldDv = dv;

		// Arms when dv rises above gap_time and fires when dv falls to zero or below, at the peak.
		if ((spiking) == false) {
			if (dv > gap_time) {
				spiking = true;

			}
		} else {
			if (dv <= 0.0) {

				// At or below minTrigger no spike is sent, but the detector still disarms.
				if (v > minTrigger) {
					out.sendSpike(t, (short) 1);
					for (int m = 0; m < ArraySynapse.length; m++)
						ArraySynapse[m]
								.CheckLearning(
										t,
										((BasicChannelCellFactory) factory).dt);

					if (myTool_Size > 0) {

						int j = 0;
						// Pairs keys with curve slots by enumeration order, relying on keys() and
						// elements() visiting entries in the same order.
						Enumeration keys = myTool.CollectionList.keys();
						while (keys.hasMoreElements()) {
							Object o = keys.nextElement();
							Short k = (Short) o;
							out.send(curve[j], t, k);
							j++;

						}

						// Fresh curves are sized by each entry's int[] length; an entry that is
						// not int[] leaves a null slot.
						curve = new ListCurve[myTool_Size];
						int i = 0;
						for (Enumeration e = myTool.CollectionList.elements(); e
								.hasMoreElements();) {
							Object o = e.nextElement();
							if (o instanceof int[]) {
								int[] IntArray = (int[]) o;
								curve[i] = new ListCurve(IntArray.length);
							}
							i++;

						}

						// Restarts sampling at the spike time in the new curves.
						Measure(t);
					}
				}

				spiking = false;
			}
		}

		// Without measurement tools there are no curves to flush.
		if (myTool_Size == 0)
			return;

		// Resetting to 0 before the increment leaves Counter at 1, so with pointsPerCurve 100 a
		// flush happens every 100 calls, spike or not.
		if (Counter == ((HHNeuronFactory) factory).pointsPerCurve) {
			Counter = 0;

			int j = 0;
			Enumeration keys = myTool.CollectionList.keys();
			while (keys.hasMoreElements()) {
				Object o = keys.nextElement();
				Short k = (Short) o;
				out.send(curve[j], t, k);
				j++;
			}

			curve = new ListCurve[myTool_Size];
			int i = 0;
			for (Enumeration e = myTool.CollectionList.elements(); e
					.hasMoreElements();) {
				Object o = e.nextElement();
				if (o instanceof int[]) {
					int[] IntArray = (int[]) o;
					curve[i] = new ListCurve(IntArray.length);
				}
				i++;

			}
			Measure(t);
		}

		Counter++;
	}

	// connection
	/**
	 * Adds a synapse to the RealNeuron: the RealNeuron will listen to spike
	 * emitted by the cell of id <tt>sendingNeuronId</tt> and deliver a current
	 * that will be defined by <tt>myNewSynapse</tt> model.
	 * 
	 * @param myNewSynapse
	 *            The synapse model.
	 * 
	 * @param sendingNeuronId
	 *            The id of the sending cell.
	 */
	public final void addSynapse(Synapse myNewSynapse, int sendingNeuronId) {
		int[] classIndexes;
		// Each synapse is handed the same InternalIntensity object.
		myNewSynapse.setCurrent(InternalIntensity);
		// Both arrays grow together: index k in ArraySynapse belongs to the sender at index k in
		// ArrayConnectionSynapse.
		ArraySynapse = AddToArraySynapse(ArraySynapse, myNewSynapse);
		ArrayConnectionSynapse = AddToArrayInt(ArrayConnectionSynapse,
				sendingNeuronId);

		// for the snapshot tool, we need to store which synapse will be
		// launched for the class
		classIndexes = (int[]) ArrayClassSynapse.get(myNewSynapse.getClass());
		if (classIndexes == null) {
			classIndexes = new int[0];
			ArrayClassSynapse.put(myNewSynapse.getClass(), classIndexes);
		}
		// the entry is replaced by a grown copy of the index array
		ArrayClassSynapse.remove(myNewSynapse.getClass());
		// Records the new synapse's position under its exact class; the third synapse added gets
		// index 2.
		classIndexes = AddToArrayInt(classIndexes, ArrayConnectionSynapse.length - 1);
		ArrayClassSynapse.put(myNewSynapse.getClass(), classIndexes);
	}

	/**
	 * Returns the current delivered at instant t by the synapses plus the
	 * external intensity, and marks the cell stable when it has not changed.
	 */
	public final double getInternalCurrent() {
		// The local is the total; this.InternalIntensity is the synaptic part alone.
		double InternalIntensity = ExternalIntensity.getValue(t)
				+ (this.InternalIntensity.getValue());

		// Holds the change since the previous call; a change under 1e-18 in magnitude counts as
		// stable.
		FormerInternalIntensity = FormerInternalIntensity - InternalIntensity;
		
		if ((FormerInternalIntensity > 0.000000000000000001)
				|| (FormerInternalIntensity < -0.000000000000000001))
			stable = false;
		else
			stable = true;
		

		FormerInternalIntensity = InternalIntensity;
		return InternalIntensity;
	}

	/**
	 * Returns the instance of <tt>Synapse</tt> which had the id <tt>i</tt>.
	 * <p>
	 * This method can be used by for instance a graphical tool that plots
	 * values of a state variables.
	 */
	public final Synapse getSynapse(int i) {
		// i is the order of addition; an index out of range throws ArrayIndexOutOfBoundsException.
		return ArraySynapse[i];
	}

	/**
	 * Returns the list of synapses of the RealNeuron
	 */
	public final Synapse[] getSynapses() {
		// Returns the internal array itself, not a copy.
		return ArraySynapse;
	}

	/**
	 * Returns a Vector based on the Class ClassName that contains the arrays
	 * referring to all the synapses created using the synapse belonging to the
	 * Class ClassName.
	 */
	public final Vector getSynapses(java.lang.Class ClassName) {
		// Registrations are keyed by exact class, so subclasses of ClassName match too; the Vector
		// holds index arrays, not synapses.
		Vector indexArrays = new Vector();
		Class cls;
		try {
			for (Enumeration e = ArrayClassSynapse.keys(); e.hasMoreElements();) {
				cls = (Class) e.nextElement();
				if (ClassName.isAssignableFrom(cls)) {
					indexArrays.add(ArrayClassSynapse.get(cls));
				}
			}
		} catch (Exception except) {
			System.out.println("Exception " + getClass().getName()
					+ " ->getSynapses");
		}
		return (indexArrays);
	}

	/**
	 * Returns the instance of <tt>Synapse</tt> of Class ClassName which had the
	 * id <tt>i</tt>.
	 * <p>
	 * This method can be used by for instance a graphical tool that plots
	 * values of a state variables.
	 */
	public final Synapse getSynapse(int i, java.lang.Class ClassName) {
		Vector indexArrays = new Vector();
		Class cls;
		try {
			for (Enumeration e = ArrayClassSynapse.keys(); e.hasMoreElements();) {
				cls = (Class) e.nextElement();
				if (ClassName.isAssignableFrom(cls)) {
					indexArrays.add(ArrayClassSynapse.get(cls));
				}
			}
		} catch (Exception except) {
			System.out.println("Exception " + getClass().getName()
					+ " ->getSynapses");
		}

		int[] indexes;
		int m;
		// i counts across matching classes in enumeration order: with arrays of length 2 and 3, i
		// = 3 picks the second entry of the second; past the total, null.
		for (int k = 0, size = indexArrays.size(); k < size; k++) {
			indexes = (int[]) indexArrays.elementAt(k);
			if (indexes.length > i) {
				m = indexes[i];
				return (ArraySynapse[m]);
			} else
				i -= indexes.length;
		}
		return (null);
	}

	/**
	 * Instant value of the current delivered by the synapse of id <tt>i</tt>.
	 */
	public final double getIntensitySynapse(int i) {
		return (ArraySynapse[i].getSynapseIntensity());
	}

	/**
	 * Instant value of the current delivered by the ith synapse of Class
	 * ClassName.
	 */
	public final double getIntensitySynapse(int i, java.lang.Class ClassName) {
		Vector indexArrays = new Vector();
		Class cls;
		try {
			for (Enumeration e = ArrayClassSynapse.keys(); e.hasMoreElements();) {
				cls = (Class) e.nextElement();
				if (ClassName.isAssignableFrom(cls)) {
					indexArrays.add(ArrayClassSynapse.get(cls));
				}
			}
		} catch (Exception except) {
			System.out.println("Exception " + getClass().getName()
					+ " ->getSynapses");
		}

		int[] indexes;
		int m;
		for (int k = 0, size = indexArrays.size(); k < size; k++) {
			indexes = (int[]) indexArrays.elementAt(k);
			if (indexes.length > i) {
				m = indexes[i];
				return (ArraySynapse[m].getSynapseIntensity());
			} else
				i -= indexes.length;
		}
		// -1E35 signals that no synapse has this index.
		return (-1E35);
	}

	/**
	 * Returns the average current delivered by all synapses.
	 */
	public final double getAverageIntensitySynapse() {
		double result = 0;

		for (int i = 0; i < ArraySynapse.length; i++)
			result = result + ArraySynapse[i].getSynapseIntensity();

		// -1E35 signals that no synapses exist, avoiding a division by zero.
		if (ArraySynapse.length != 0)
			return (result / (ArraySynapse.length));
		return (-1E35);
	}

	/**
	 * Returns the average current delivered by all synapses of Class ClassName.
	 * A new Vector is built for each call of this method for the time being.
	 * The increase in allocation time and memory consumption resulting may
	 * introduce errors for real-time module need to increase code reactivity.
	 */
	public final double getAverageIntensitySynapse(java.lang.Class ClassName) {
		Vector indexArrays = new Vector();
		Class cls;
		try {
			for (Enumeration e = ArrayClassSynapse.keys(); e.hasMoreElements();) {
				cls = (Class) e.nextElement();
				if (ClassName.isAssignableFrom(cls)) {
					indexArrays.add(ArrayClassSynapse.get(cls));
				}
			}
		} catch (Exception except) {
			System.out.println("Exception " + getClass().getName()
					+ " ->getSynapses");
		}

		double result = 0;
		int NbItems = 0;
		int[] indexes;
		int m;
		for (int k = 0, size = indexArrays.size(); k < size; k++) {
			indexes = (int[]) indexArrays.elementAt(k);
			NbItems = NbItems + indexes.length;

			for (m = 0; m < indexes.length; m++)
				result = result + ArraySynapse[indexes[m]].getSynapseIntensity();
		}

		// -1E35 when no synapse of ClassName exists.
		if (NbItems != 0)
			return (result / NbItems);
		return (-1E35);
	}

	// //////////////////////////////////////
	// Internal method
	// //////////////////////////////////////

	/**
	 * Adds an int to an array of int.
	 */
	protected final int[] AddToArrayInt(int[] tObj, int obj) {
		// Copies into an array one longer, so adding n synapses costs O(n²) copies in all.
		int[] result = new int[tObj.length + 1];
		for (int i = 0; i < tObj.length; i++)
			result[i] = tObj[i];
		result[tObj.length] = obj;

		return (result);
	}

	/**
	 * Adds a synapse to an array of synapse.
	 */
	protected final Synapse[] AddToArraySynapse(Synapse[] tObj, Synapse obj) {
		Synapse[] result = new Synapse[tObj.length + 1];
		for (int i = 0; i < tObj.length; i++)
			result[i] = tObj[i];
		result[tObj.length] = obj;

		return (result);
	}

}
