/*
 * Supplies RealNeuron cells and their on-screen icon, and adds synapse-current measurements to the
 * measurement set. makeRunnableCell starts each cell at the inherited initial voltage. DrawExtra
 * paints marks, a boxed symbol and dots on a Graphics2D. setFactory calls the parent first, so the
 * inherited measurements come before the two synapse ones in the list.
 */
package Obvelor.module.RealNeuron;

import Obvelor.module.channels.HHNeuronFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import neuroml.model.MeasurementTool.AverageSynapseIntensity;
import neuroml.model.MeasurementTool.MeasurementSet;
import neuroml.model.MeasurementTool.ModuleMeasurement;
import neuroml.model.MeasurementTool.SynapseIntensity;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;

/**
 * I call one RealNeuron one ChannelCell with at least one synaptic input. Thus
 * the <tt>RealNeuronFactory</tt> mimicks the <tt>HHNeuronFactory</tt>.
 */
public class RealNeuronFactory extends HHNeuronFactory {

	@Override
	public RunnableCell makeRunnableCell(PopulationState populationstate,
			int id, int index, SpikeSender spikesender) {
		// The cell receives this factory, from which RealNeuron later reads dt and pointsPerCurve.
		return new RealNeuron(this, populationstate, id, index, spikesender,
				InitialV);
	}

	@Override
	public Color getColorSoma() {
		// Orange: full red, 0.6 green and no blue.
		return new Color(1.0f, 0.6f, 0.0f);
	}

	@Override
	public void DrawExtra(java.awt.Graphics2D g, Object pop, double x,
			double y, double width, double height, String msg, boolean selected, Font f) {
		// SIZE is the smaller of width and height; for example, width 80 and height 60 give 60.
		double SIZE = height;
		if (SIZE > width)
			SIZE = width;

		// Three thick magenta lines rise above the centre, from 0.25 to 0.45 of the height, and
		// the outer two splay out from 0.05 to 0.09 of the width, scaled by 0.85.
		g.setStroke(new BasicStroke(4.0f));
		g.setColor(Color.MAGENTA);
		g.draw(new Line2D.Double(x, y - height * 0.25, x, y - height * 0.45));
		g.draw(new Line2D.Double(x - 0.85 * 0.05 * width, y - height * 0.25
				* 0.984, x - 0.85 * 0.09 * width, y - height * 0.45 * 0.984));
		g.draw(new Line2D.Double(x + 0.85 * 0.05 * width, y - height * 0.25
				* 0.984, x + 0.85 * 0.09 * width, y - height * 0.45 * 0.984));

		// Enregistreur
		g.setColor(Color.red);
		// A filled 20 by 24 rectangle sits left of the body: its left edge is 16 plus 0.4 of the
		// width left of x, and it is centred vertically on y.
		g.fill(new Rectangle2D.Double((x - 16. - width * 0.4), (y - 12.), 20.,
				24.));

		// Stimuler
		g.setStroke(new BasicStroke(1.0f));
		// Thin dark blue strokes draw a zigzag, then outline the same rectangle, with corners at x
		// - 0.4 width - 16 and + 4, and y - 12 and + 12.
		g.setColor(Color.blue.darker().darker());
		g.draw(new Line2D.Double((x - 16. - width * 0.4), (y + 8.), (x - 12.
				- width * 0.4), (y + 8.)));
		g.draw(new Line2D.Double((x - 12. - width * 0.4), (y + 8.), (x - 6.
				- width * 0.4), (y)));
		g.draw(new Line2D.Double((x - 6. - width * 0.4), (y - 10.), (x - 6.
				- width * 0.4), (y + 10.)));
		g.draw(new Line2D.Double((x - 6. - width * 0.4), (y + 10.), (x + 2.
				- width * 0.4), (y + 8.)));
		g.draw(new Line2D.Double((x - width * 0.4 - 16.), (y - 12.),
				(x - width * 0.4 + 4.), (y - 12.)));
		g.draw(new Line2D.Double((x - width * 0.4 - 16.), (y - 12.), (x - width
				* 0.4 - 16.), (y + 12.)));
		g.draw(new Line2D.Double((x - width * 0.4 + 4.), (y + 12.), (x - width
				* 0.4 + 4.), (y - 12.)));
		g.draw(new Line2D.Double((x - width * 0.4 + 4.), (y + 12.), (x - width
				* 0.4 - 16.), (y + 12.)));

		// The ODEsolver
		g.setColor(Color.RED);
		// Three dots of diameter 0.1 SIZE lie on a circle of radius 0.5 SIZE around (x, y): to the
		// right, to the lower right and below, since y grows downward. The value 1.4142
		// approximates the square root of 2 for the 45 degree point.
		g.fill(new Ellipse2D.Double((x + SIZE * 0.5 - 0.05 * SIZE), (y - 0.05
				* SIZE), (0.1 * SIZE), (0.1 * SIZE)));
		g.fill(new Ellipse2D.Double((x + SIZE * 0.5 / 1.4142 - 0.05 * SIZE), (y
				+ SIZE * 0.5 / 1.4142 - 0.05 * SIZE), (0.1 * SIZE), (0.1 * SIZE)));
		g.fill(new Ellipse2D.Double((x - 0.05 * SIZE), (y + SIZE * 0.5 - 0.05
				* SIZE), (0.1 * SIZE), (0.1 * SIZE)));
	}

	/**
	 * Set the neuromlFactory
	 */
	@Override
	public void setFactory(MeasurementSet MeasurementList, String name) {
		super.setFactory(MeasurementList, name);
		ModuleMeasurement mdlmr;

		mdlmr = new ModuleMeasurement();
		SynapseIntensity intensity = new SynapseIntensity();
		// The first added measurement has its index set to 0. The average measurement added next
		// gets no index.
		intensity.IndexChannel = 0;
		mdlmr.module.parameters = intensity;
		MeasurementList.add(mdlmr);

		mdlmr = new ModuleMeasurement();
		AverageSynapseIntensity intensity1 = new AverageSynapseIntensity();
		mdlmr.module.parameters = intensity1;
		MeasurementList.add(mdlmr);
	}

}
