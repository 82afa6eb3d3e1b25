// Stand-in for the outside NeuroML framework's neuroml.util.module.BasicRunnableCell.
package neuroml.util.module;

import neuroml.model.MeasurementTool.MeasurementCollection;
import neuroml.sim.run.Query;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.sim.state.Shape;

/** Base of the cells: keeps their links to the host; its cell methods do nothing. */
public abstract class BasicRunnableCell implements RunnableCell {

	protected int id;

	protected int index;

	protected transient PopulationState population;

	protected transient RunnableCellFactory factory;

	protected transient SpikeSender out;

	protected transient MeasurementCollection myTool;

	protected transient int myTool_Size;

	public BasicRunnableCell() {
	}

	public BasicRunnableCell(RunnableCellFactory factory, PopulationState population, int id, int index,
		SpikeSender out) {
		this.factory = factory;
		this.population = population;
		this.id = id;
		this.index = index;
		this.out = out;
	}

	public int getID() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public void setMeasured(MeasurementCollection mc) {
		myTool = mc;
		myTool_Size = mc == null ? 0 : mc.CollectionList.size();
	}

	public void setMeasured(int srcID, MeasurementCollection mc) {
		out.requestMeasured(srcID, mc);
	}

	public void addMeasured(MeasurementCollection mc) {
		if (mc != null)
			setMeasured(myTool == null ? mc : myTool.merge(mc));
	}

	public void advance(double time) {
	}

	public void handleSpike(double time, int id) {
	}

	public void handle(Object data, double time, int id) {
	}

	public void reset() {
	}

	public void setShape(Shape shape) {
	}

	public Object query(Query q) {
		return q.query(this);
	}

	public Object request(String query) {
		return null;
	}

	public double getVoltage(double t) {
		return 0.0;
	}

	public double getExternalIntensity(double t) {
		return 0.0;
	}

	public double getInternalIntensity(double t) {
		return 0.0;
	}

	public double getTotalIntensity(double t) {
		return 0.0;
	}
}
