// Stand-in for the outside NeuroML framework's neuroml.util.module.BasicRunnableCellFactory.
package neuroml.util.module;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import neuroml.model.MeasurementTool.MeasurementSet;
import neuroml.model.MeasurementTool.ModuleMeasurement;
import neuroml.model.MeasurementTool.Voltage;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;

/** Base of the cell factories: draws the population's node and offers the Voltage measurement. */
public abstract class BasicRunnableCellFactory implements RunnableCellFactory {

	public abstract RunnableCell makeRunnableCell(PopulationState populationState, int id, int index,
		SpikeSender out);

	public Color getColorSoma() {
		return Color.lightGray;
	}

	/** Paints what a module adds to its node. */
	public void DrawExtra(Graphics2D g, Object population, double x, double y, double width, double height,
		String name, boolean selected, Font font) {
	}

	public void draw(Graphics2D g, Object population, double x, double y, double width, double height,
		String name, boolean selected, Font font) {
		Ellipse2D.Double soma = new Ellipse2D.Double(x - width / 2, y - height / 2, width, height);
		g.setColor(getColorSoma());
		g.fill(soma);
		DrawExtra(g, population, x, y, width, height, name, selected, font);
		g.setStroke(new BasicStroke(selected ? 3 : 1));
		g.setColor(selected ? getColorSoma().brighter() : Color.black);
		g.draw(soma);
		g.setFont(font);
		g.setColor(Color.black);
		g.drawString(name, (float) (x - g.getFontMetrics(font).stringWidth(name) / 2), (float) (y + height / 2 + font.getSize() + 2));
	}

	public void setFactory(MeasurementSet measurementList, String name) {
		ModuleMeasurement voltage = new ModuleMeasurement();
		voltage.module.parameters = new Voltage();
		measurementList.add(voltage);
	}

	public boolean IsProbe() {
		return false;
	}
}
