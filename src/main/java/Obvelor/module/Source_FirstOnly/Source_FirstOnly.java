/*
 * Connects only the source cell whose population index equals cellCID, sending one connection
 * request from it to each element of the destination population, while every other source cell
 * sends nothing. It also draws its own icon.
 */
package Obvelor.module.Source_FirstOnly;

import Obvelor.module.sourcemethod.SpikeSourceMethod;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.ConnectionRequestSender;
import neuroml.sim.run.DestMethod;
import neuroml.sim.state.ElementState;
import neuroml.sim.state.PopulationState;
import neuroml.util.module.BasicRunnableCell;

public final class Source_FirstOnly extends SpikeSourceMethod {
	/**
	 * Compared with the source cell's population index, so the default 0 selects the first cell.
	 */
	public int cellCID = 0;


	public void sendRequests (ConnectionRequestSender crs,
							  ElementState srcState,
							  PopulationState dstState,
							  DestMethod dm,
							  boolean BuildingConnection) {
		// The cast requires srcState to be a BasicRunnableCell. Non-matching cells return before
		// any request is made.
		if (((BasicRunnableCell)srcState).getIndex() != cellCID) {
			return;
		}
		// An empty destination population yields no requests. srcPort comes from the inherited
		// state.
		for (int i = 0; i < dstState.getNumElements(); i++) {
			ConnectionRequest cr
				= new ConnectionRequest (srcState.getID(), srcPort, dm);
			crs.sendRequest (cr, dstState.getElementID(i), BuildingConnection);
		}
	}


	/**
	 * Fills a dark blue 32 by 32 square centred on (x, y), then stacks white rectangles into a
	 * vertical bar with wider caps above and below.
	 */
	public void Draw (Graphics2D g, double x, double y) {
		g.setColor (Color.blue.darker());
		g.fill (new Rectangle2D.Double (x - 16, y - 16, 32, 32));
		g.setColor (Color.white);
		g.fill (new Rectangle2D.Double (x -  2, y -  8,  4, 16));
		g.fill (new Rectangle2D.Double (x -  3, y -  9,  6,  1));
		g.fill (new Rectangle2D.Double (x -  4, y - 11,  8,  2));
		g.fill (new Rectangle2D.Double (x -  3, y +  8,  6,  1));
		g.fill (new Rectangle2D.Double (x -  4, y +  9,  8,  2));
	}
}
