/*
 * Holds the parameters shared by every integrate-and-fire cell it builds and creates those cells.
 * It also supplies the node colour and an extra icon for the GUI.
 */
package Obvelor.module.iafneuron;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.util.module.BasicRunnableCellFactory;

/** This class is the factory for the Integrate and Fire neuron.
*/
public final class IaFNeuronFactory extends BasicRunnableCellFactory {
    /** number of measured points collected before a curve is sent*/	
    public int pointsPerCurve = 100;	
	/** resistance*/	
    public double R = 2.00;		
	/** membrane capacitance*/	
    public double C = 15; 		
	/** Threshold*/	
    public double THETA = 1.0;			
	/** dirac pulse at spike*/	
    public double EPSILON = 1.0; 		
	/** noise level*/	
    public double ETA =  0.1;		
	/** time increment*/	
    public double dt = 0.05;
    /**
     * Initial voltage given as text: "random" in any letter case gives each cell a start drawn
     * from [0, 1), and any other value is parsed as a number.
     */
    public String v0= "random";
    /**
     * Each cell keeps this reference, so one instance is shared by every cell this factory makes.
     * With R = 2, C = 15 and the 0.7 constant input, cells get TAU = 30 and a drive of TAU*I/C =
     * 1.4, which is above the threshold of 1.
     */
    public InputFunction I = new ConstantFunction();
    /** makeRunnableCell */
    public RunnableCell makeRunnableCell(PopulationState popState, 
	    	     int groupID, int groupIndex, SpikeSender out) {
		// groupIndex becomes the cell's inputID argument.
		return new IaFNeuron(this,popState,groupID,groupIndex,out);
    }
  	/** draw the neuron */
	@Override
	public void draw (Graphics2D g, Object neuron, double x, double y, double width, double height,
		String nameID, boolean selected, Font font) {
		super.draw(g, neuron, x, y, width, height, nameID, selected, font);
	}  
    /** returns node color in GUI */
    public Color getColorSoma() {
    	return Color.ORANGE;
    }
	
	/** paints node in GUI */
    public void DrawExtra(Graphics2D g, Object neuron, double x, double y, double width, double height,
		String nameID, boolean selected, Font font) {
 	    g.setColor(Color.cyan);
	    // The icon box is 20 by 24 and its left edge sits 16 plus 0.4 of the width left of x. For
	    // example, x = 100 with width = 50 puts it at 64..84.
	    g.fill(new Rectangle2D.Double(x-16-width*.4, y - 12,20,24));
		g.setStroke(new BasicStroke(1));
		g.setColor(Color.blue.darker().darker());
		// The first four segments draw a jagged line inside the box, and the last four draw its
		// border.
		g.draw(new Line2D.Double(x - 16 -width *.4, y + 10,x - 10 -width *.4 , y - 4));
		g.draw(new Line2D.Double(x - 10 -width *.4, y - 4,x - 4 -width *.4 , y - 10));
		g.draw(new Line2D.Double(x - 4 -width *.4, y - 10,x - 4 -width *.4 , y + 10));
		g.draw(new Line2D.Double(x  - 4-width *.4, y + 10,x +2 -width *.4 , y - 2));
		g.draw(new Line2D.Double(x - width *.4-16, y - 12, x - width *.4 +4, y - 12));
		g.draw(new Line2D.Double(x - width *.4-16, y - 12, x - width *.4-16, y + 12));
		g.draw(new Line2D.Double(x - width *.4+4, y + 12, x - width *.4+4, y - 12));
		g.draw(new Line2D.Double(x - width *.4+4, y + 12, x - width *.4-16, y + 12));
    }
}
