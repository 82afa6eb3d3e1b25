/*
 * A channel-based cell that detects spikes from the voltage step dv and records measurement
 * curves. setMeasured builds one ListCurve per measurement entry and takes a first sample.
 * checkSpiking then samples again on sharp dv changes, emits a spike when a rise ends above
 * minTrigger, and sends and renews the curves after each spike and every pointsPerCurve calls. The
 * curve array, Counter and OldDv persist between calls, so setMeasured has to run before Measure
 * is used.
 */
package Obvelor.module.channels;

import Obvelor.datatypes.Curve;
import Obvelor.datatypes.ListCurve;

import java.util.Enumeration;

import neuroml.model.MeasurementTool.MeasurementCollection;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.util.module.BasicChannelCell;

public class HHNeuron extends BasicChannelCell {
	/**
	 * Slot j belongs to the j-th entry of myTool.CollectionList. Entries that are not int[] leave
	 * a null slot.
	 */
	protected ListCurve[] curve;
	/**
	 * Holds the dv of the previous checkSpiking call, used to detect jumps.
	 */
	protected double OldDv = 0;
	/**
	 * Counts calls since the last periodic send.
	 */
	protected int Counter = 0;


	public HHNeuron (RunnableCellFactory runnableCellFactory,
	                 PopulationState populationState, int id, int index, 
	                 SpikeSender spikeSender, double iniV) {
		super (runnableCellFactory, populationState, id, index, spikeSender, iniV);
	}


	public final void setMeasured (MeasurementCollection MeasurementList) {
		super.setMeasured (MeasurementList);
		curve = new ListCurve[myTool_Size];
		int i = 0;
		// i advances for every entry, including non-int[] ones, so each slot stays aligned with
		// its entry's position.
		Enumeration valueEnum = myTool.CollectionList.elements();
		while (valueEnum.hasMoreElements()) {
			Object o = valueEnum.nextElement();
			if (o instanceof int[]) {
				int[] IntArray = (int[])o;
				curve[i] = new ListCurve (IntArray.length);
			}
			i++;
		}
		// Samples at once so each fresh curve starts with a point at the current t.
		Measure (t);
	}


	public void checkSpiking() { 
		// Example: OldDv 0.002 and dv 0.010 give gap 0.008. With gap_time 0.005, either sign of
		// that jump triggers a sample.
		double gap = (dv - OldDv);
		if (myTool_Size > 0) {
			if (gap > gap_time || 
				-gap > gap_time) {
				Measure (t);
			}
		}
		OldDv = dv;
		if (!spiking) {
			// gap_time also serves as the dv threshold that marks the start of a rise.
			if (dv > gap_time) {
				spiking = true;
			}
		}
		else { // spiking
			// The rise ends when dv falls to zero or below. A spike is sent only if v exceeds
			// minTrigger, but spiking is cleared either way.
			if (dv <= 0) {
				if (v > minTrigger) {
					out.sendSpike (t, (short) 1);
					if (myTool_Size > 0) {
						int j = 0;
						Enumeration keyEnum = myTool.CollectionList.keys();
						while (keyEnum.hasMoreElements()) {
							Object o = keyEnum.nextElement();
							Short k = (Short)o;
							// Each key is cast to Short and paired with the curve at the same
							// position.
							out.send (curve[j], t, k);
							j++;
						}
						// The sent curves are replaced, so later points go into new curves.
						curve = new ListCurve[myTool_Size];
						int i = 0;
						Enumeration valueEnum = myTool.CollectionList.elements();
						while (valueEnum.hasMoreElements()) {
							Object o = valueEnum.nextElement();
							if (o instanceof int[]) {
								int[] IntArray = (int[])o;
								curve[i] = new ListCurve (IntArray.length);
							}
							i++;
						}
						Measure (t);
					}
				}
				spiking = false;
			}
		}
		// continuous measuring only when measurement tools are set
		if (myTool_Size == 0) {
			return;
		}
		// Counter is tested before it is incremented. With pointsPerCurve 100, the first send
		// happens on the 101st call and then every 100 calls; spike sends do not reset it. The
		// cast requires the factory to be an HHNeuronFactory.
		if (Counter == 
			((HHNeuronFactory)factory).pointsPerCurve) {
			Counter = 0;
			int j = 0;
			Enumeration keyEnum = myTool.CollectionList.keys();
			while (keyEnum.hasMoreElements()) {
				Object o = keyEnum.nextElement();
				Short k = (Short)o;
				out.send (curve[j], t, k);
				j++;
			}
			curve = new ListCurve[myTool_Size];
			int i = 0;
			Enumeration valueEnum = myTool.CollectionList.elements();
			while (valueEnum.hasMoreElements()) {
				Object o = valueEnum.nextElement();
				if (o instanceof int[]) {
					int[] IntArray = (int[])o;
					curve[i] = new ListCurve (IntArray.length);
				}
				i++;
			}
			Measure (t);
		}
		Counter++;
    }


	public final void Measure (double t) {
		double[] ArrayDouble = myTool.Measure (this, t);
		int j = 0;
		Enumeration valueEnum = myTool.CollectionList.elements();
		while (valueEnum.hasMoreElements()) {
			Object o = valueEnum.nextElement();
			if (o instanceof int[]) {
				int[] IntArray = (int[])o;
				// Each position i of the int[] picks an index into the measured array, and that
				// value is added at time t to the i-th curve held by curve[j].
				for (int i = 0; i < IntArray.length; i++) {
					((Curve)(curve[j].CurveList.elementAt (i))).addPoint (t, ArrayDouble[IntArray[i]]);
				}
			}
			j++;
		}
	}


	/**
	 * Ignores t and offsets v by -0.065; for example, v 0.1 returns 0.035.
	 */
	public final double getVoltage (double t) {
		return v - 0.065;
	}
}
