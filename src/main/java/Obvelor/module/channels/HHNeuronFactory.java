/*
 * Creates HHNeuron cells that start from the factory's InitialV and keep a reference back to the
 * factory. It also supplies an orange soma colour and a pink icon drawn over the base population
 * drawing, left of centre. pointsPerCurve is read by each created cell to pace its periodic curve
 * sends.
 */
package Obvelor.module.channels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.util.module.BasicChannelCellFactory;

public class HHNeuronFactory extends BasicChannelCellFactory {
	/**
	 * Read at run time by every HHNeuron made here, so a change affects all of them.
	 */
	public int pointsPerCurve = 100;


	public RunnableCell makeRunnableCell 
		(PopulationState populationState, int id, int index, SpikeSender spikeSender) {
		// Passing this lets each cell reach pointsPerCurve later.
		return new HHNeuron (this, populationState, id, index,
							spikeSender, InitialV);
	}


	public Color getColorSoma() {
		return new Color (1.0f, 0.65f, 0.0f); // orange
	}

	
	@Override
	public void DrawExtra (Graphics2D g, 
							Object pop,
							double x, double y, 
							double width, double height, String msg, 
							boolean selected, Font f) {
		// The base drawing runs first so the icon is painted on top of it.
		super.DrawExtra (g, pop, x, y, width, height, msg, selected, f);
		g.setColor (Color.pink);
		// The box is 20 by 24, with its left edge at x - 16 - 0.4·width. For example, x 200 and
		// width 100 place it from 144 to 164, between y - 12 and y + 12.
		Rectangle2D.Double r = new Rectangle2D.Double (x - 16 - width*0.4, y - 12, 20, 24);
		g.fill (r);
		g.setStroke (new BasicStroke(1));
		g.setColor (Color.blue.darker().darker());
		// A dark blue trace inside the box: flat, rising to y, a vertical stroke from y - 10 to y
		// + 10, then a short slope.
		g.draw (new Line2D.Double (x - 16 - width*0.4, y +  8, x - 12 - width*0.4, y +  8));
		g.draw (new Line2D.Double (x - 12 - width*0.4, y +  8, x -  6 - width*0.4, y));
		g.draw (new Line2D.Double (x -  6 - width*0.4, y - 10, x -  6 - width*0.4, y + 10));
		g.draw (new Line2D.Double (x -  6 - width*0.4, y + 10, x +  2 - width*0.4, y +  8));
		// These four lines outline the same box drawn above.
		g.draw (new Line2D.Double (x - width*0.4 - 16, y - 12, x - width*0.4 +  4, y - 12));
		g.draw (new Line2D.Double (x - width*0.4 - 16, y - 12, x - width*0.4 - 16, y + 12));
		g.draw (new Line2D.Double (x - width*0.4 +  4, y + 12, x - width*0.4 +  4, y - 12));
		g.draw (new Line2D.Double (x - width*0.4 +  4, y + 12, x - width*0.4 - 16, y + 12));
	}
}
