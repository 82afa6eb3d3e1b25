/*
 * Gives tests a population that only collects spikes: the host makes each Cell through
 * makeRunnableCell, passing its factory, population, id, index and sender on to BasicRunnableCell.
 */
package host;

import java.util.Vector;

import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.util.module.BasicRunnableCell;
import neuroml.util.module.BasicRunnableCellFactory;

/** Test helper: a population whose cells record the spikes they get, with their senders. */
public class Recorder extends BasicRunnableCellFactory {

	public static class Cell extends BasicRunnableCell {
		public Vector spikes = new Vector(), senders = new Vector();

		Cell(RunnableCellFactory factory, PopulationState population, int id, int index, SpikeSender out) {
			super(factory, population, id, index, out);
		}

		/**
		 * Appends the time and the sender id at the same index of their vectors, so spikes.get(i)
		 * came from senders.get(i).
		 */
		public void handleSpike(double time, int id) {
			spikes.add(Double.valueOf(time));
			senders.add(Integer.valueOf(id));
		}
	}

	public RunnableCell makeRunnableCell(PopulationState population, int id, int index, SpikeSender out) {
		return new Cell(this, population, id, index, out);
	}
}
