/*
 * Factory for learning neurons that also sets how they look and which measurements they get by
 * default. makeRunnableCell builds each LearningNeuron with the factory's InitialV, and
 * getColorSoma and DrawExtra decorate the soma drawing. setFactory extends the inherited
 * measurement set with four channel-0 tools: the learning factor and the X, Y and Z
 * concentrations.
 */
package Obvelor.module.shmemneuron;

import Obvelor.module.RealNeuron.RealNeuronFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import neuroml.model.MeasurementTool.MeasurementSet;
import neuroml.model.MeasurementTool.MeasurementTool;
import neuroml.model.MeasurementTool.ModuleMeasurement;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;

public final class LearningNeuronFactory extends RealNeuronFactory {
  public RunnableCell makeRunnableCell(PopulationState populationState,
                             int cellId, int globalId, SpikeSender spikeSender) {
     // InitialV is read when each cell is created, so a later change affects only the cells made
     // after it.
     return new LearningNeuron( this, populationState, cellId, globalId, spikeSender, InitialV);
  }

  public Color getColorSoma(){
    return new Color(0.9f,0.6f,0f);
  }


  public void DrawExtra(Graphics2D SomaG2D, Object cellState, double Xcenter,double Ycenter,
      double soma_width, double soma_height,String nickname,boolean IsSelected, Font fontsize){
// SIZE is the smaller of the two soma dimensions, so the dots' size and placement follow the
// narrower side.
double SIZE=soma_height;
if(SIZE>soma_width)SIZE=soma_width;

    {//Spike in
      SomaG2D.setStroke(new BasicStroke((float)4.));
      SomaG2D.setColor(Color.PINK);
      // Three pink strokes run from 25% to 45% of the height above centre. The outer two lean
      // outward, from 0.5 to 0.9 of 8.5% of the width off centre.
      SomaG2D.draw(new Line2D.Double(Xcenter,Ycenter-soma_height*0.25,Xcenter,Ycenter-soma_height*0.45));
      SomaG2D.draw(new Line2D.Double(Xcenter-soma_width*0.085*0.5,Ycenter-soma_height*0.25*0.984,Xcenter-soma_width*0.085*0.9,Ycenter-soma_height*0.45*0.984));
      SomaG2D.draw(new Line2D.Double(Xcenter+soma_width*0.085*0.5,Ycenter-soma_height*0.25*0.984,Xcenter+soma_width*0.085*0.9,Ycenter-soma_height*0.45*0.984));
    }
    SomaG2D.setColor(Color.CYAN);
    // This is a 20x24 cyan panel left of centre. Its left edge is at Xcenter-16-0.4*soma_width,
    // for example Xcenter-36 for a 50-wide soma. The dark lines below draw a figure inside it and
    // then its outline.
    SomaG2D.fill(new Rectangle2D.Double(Xcenter-16.-soma_width*0.4,Ycenter-12.,20,24));
    SomaG2D.setStroke(new BasicStroke((float)1));
    SomaG2D.setColor(java.awt.Color.blue.darker().darker());
    SomaG2D.draw(new Line2D.Double(Xcenter-16.-soma_width*0.4,Ycenter+8.,Xcenter-12.-soma_width*0.4,Ycenter+8.));
    SomaG2D.draw(new Line2D.Double(Xcenter-12.-soma_width*0.4,Ycenter+8.,Xcenter-6.-soma_width*0.4,Ycenter+0.));
    SomaG2D.draw(new Line2D.Double(Xcenter-6.-soma_width*0.4,Ycenter-10.,Xcenter-6.-soma_width*0.4,Ycenter+10.));
    SomaG2D.draw(new Line2D.Double(Xcenter-6.-soma_width*0.4,Ycenter+10.,Xcenter+2.-soma_width*0.4,Ycenter+8.));
    SomaG2D.draw(new Line2D.Double(Xcenter-soma_width*0.4-16.,Ycenter-12.,Xcenter-soma_width*0.4+4.,Ycenter-12.));
    SomaG2D.draw(new Line2D.Double(Xcenter-soma_width*0.4-16.,Ycenter-12.,Xcenter-soma_width*0.4-16.,Ycenter+12.));
    SomaG2D.draw(new Line2D.Double(Xcenter-soma_width*0.4+4.,Ycenter+12.,Xcenter-soma_width*0.4+4.,Ycenter-12.));
    SomaG2D.draw(new Line2D.Double(Xcenter-soma_width*0.4+4.,Ycenter+12.,Xcenter-soma_width*0.4-16.,Ycenter+12.));
    SomaG2D.setColor(java.awt.Color.yellow.darker());
    // Three dots of diameter 0.1*SIZE are centred on a circle of radius SIZE/2 at 0, 45 and 90
    // degrees, turning downward because screen y grows down. For SIZE 40 the centres are (X+20,Y),
    // (X+14.14,Y+14.14) and (X,Y+20).
    SomaG2D.fill(new Ellipse2D.Double(Xcenter+SIZE*0.5-0.05*SIZE,Ycenter-0.05*SIZE,0.1*SIZE,0.1*SIZE));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter+SIZE*0.5/1.4142-0.05*SIZE,Ycenter+SIZE*0.5/1.4142-0.05*SIZE,0.1*SIZE,0.1*SIZE));
    SomaG2D.fill(new Ellipse2D.Double(Xcenter-0.05*SIZE,Ycenter+SIZE*0.5-0.05*SIZE,0.1*SIZE,0.1*SIZE));
  }

  public void setFactory(MeasurementSet MSet, String typeAsString) {
    // The inherited measurements come first. The four tools below are then appended in this order,
    // each in its own new ModuleMeasurement.
    super.setFactory(MSet, typeAsString);
    ModuleMeasurement tModuleCell = new ModuleMeasurement();
    MeasurementTool moduleLearningPoints = new LearningFactor();
    ((LearningFactor)moduleLearningPoints).IndexChannel = 0;
    tModuleCell.module.parameters = moduleLearningPoints;
    MSet.add(tModuleCell);

    tModuleCell = new ModuleMeasurement();
    moduleLearningPoints = new X_Concentration();
    ((X_Concentration)moduleLearningPoints).IndexChannel = 0;
    tModuleCell.module.parameters = moduleLearningPoints;
    MSet.add(tModuleCell);

    tModuleCell =  new ModuleMeasurement();
    moduleLearningPoints = new Y_Concentration();
    ((Y_Concentration)moduleLearningPoints).IndexChannel = 0;
    tModuleCell.module.parameters = moduleLearningPoints;
    MSet.add(tModuleCell);

    tModuleCell = new ModuleMeasurement();
    moduleLearningPoints = new Z_Concentration();
    ((Z_Concentration)moduleLearningPoints).IndexChannel = 0;
    tModuleCell.module.parameters = moduleLearningPoints;
    MSet.add(tModuleCell);
  }

}
