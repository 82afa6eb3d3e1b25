/*
 * Destination method that wires each incoming connection into a learning synapse and draws the
 * synapse icon. A static block loads a texture image once per class, and its pixel size sets the
 * icon's width and height. considerRequest registers the connection with the maker and, for
 * synaptic cells, attaches a LearningSynapse built from the public parameter fields. Draw colours
 * the icon by the sign of Synaptic_Weight.
 */
package Obvelor.module.shmemneuron;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.TexturePaint;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import neuroml.model.Synapse_nml.SynapticCell;
import neuroml.sim.run.ConnectionMaker;
import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.DestMethod;
import neuroml.sim.state.ElementState;

public final class LearningDestMethod implements DestMethod {

  static double atod(String str){
    return Double.valueOf(str).doubleValue();
  }
  static int atoi(String str){
    // The string is parsed as a double and then truncated toward zero, so "2.9" gives 2 and "-2.9"
    // gives -2.
    return Double.valueOf(str).intValue();
  }
  protected static ResourceBundle resources ;
  static Image elementImage;			// Image of the synapse
  static BufferedImage textureImage;
  static Graphics2D textureGraphics;
  static int width;
  static int height;
  static{
    elementImage=null;
    textureImage=null;
    try {
      LearningDestMethod.resources = ResourceBundle.getBundle("Obvelor/module/shmemneuron/resources/LearningDestMethod",
        Locale.getDefault());
      URL url = LearningDestMethod.class.getResource(resources.getString("book"));
      ImageIcon id = new ImageIcon(url);
      elementImage=id.getImage();
      int TextureWidth = id.getIconWidth();
      int TextureHeight = id.getIconHeight();
      textureImage=new BufferedImage(TextureWidth, TextureHeight, BufferedImage.TYPE_INT_RGB);
      textureGraphics=textureImage.createGraphics();
      if (elementImage!=null) textureGraphics.drawImage(elementImage, 0, 0, null);
      width=textureImage.getWidth();
      height=textureImage.getHeight();
    } catch (MissingResourceException mre){
      System.err.println ("resources/obvelor.properties not found");
    }
  }

  /**
   * The connection is made with destPort and delay whatever the target is, and the request is
   * always accepted. Only a SynapticCell target also gets a synapse, keyed by the source cell id.
   */
  public boolean considerRequest(ConnectionMaker maker,
                                 ElementState target,
                                 ConnectionRequest request,
                                 boolean build) {
    // keep connection table consistent
    maker.makeConnection
              (request.getSrcID(),request.getSrcPortID(),
               target.getID(),destPort,delay,build);
    if(target instanceof SynapticCell){
      SynapticCell synCell = (SynapticCell) target;
      LearningSynapse aSynapse = new LearningSynapse();
      // The nine fields are passed by position, so their order here decides which setParameter
      // argument receives each value.
      aSynapse.setParameter(Excitation_factor,Synaptic_Weight,tau_rec,tau_in,tau_facil,Learning_step,recovered_prop,active_prop,inactive_prop);
      synCell.addSynapse(aSynapse,request.getSrcID());
    }
    return true;
  }
  public short  getDstPortID(){return destPort;}
  public void Draw(Graphics2D SomaG2D, double Xcenter, double Ycenter){
    // A negative weight draws blue, a positive one red, and exactly zero black.
    if(Synaptic_Weight<0) SomaG2D.setColor(Color.BLUE);
    else if(Synaptic_Weight>0)SomaG2D.setColor(Color.RED);
    else SomaG2D.setColor(Color.BLACK);
    SomaG2D.setStroke(new BasicStroke((float)4.));
    // The four lines trace a width-by-height box centred on the point. For example, a 20x10
    // texture at (100,50) spans x 90–110 and y 45–55.
    SomaG2D.draw(new Line2D.Double(Xcenter-width*0.5,Ycenter-height*0.5,Xcenter+width*0.5,Ycenter-height*0.5));
    SomaG2D.draw(new Line2D.Double(Xcenter-width*0.5,Ycenter-height*0.5,Xcenter-width*0.5,Ycenter+height*0.5));
    SomaG2D.draw(new Line2D.Double(Xcenter+width*0.5,Ycenter+height*0.5,Xcenter+width*0.5,Ycenter-height*0.5));
    SomaG2D.draw(new Line2D.Double(Xcenter+width*0.5,Ycenter+height*0.5,Xcenter-width*0.5,Ycenter+height*0.5));
    // The texture rectangle is anchored at the box's top-left corner, so one copy of the image
    // fills the box exactly. Filling after the outline covers the inner half of the 4-pixel
    // stroke.
    TexturePaint tp = new TexturePaint(textureImage, new Rectangle2D.Double(Xcenter-width*0.5, Ycenter-height*0.5, width, height));
    SomaG2D.setPaint(tp);
    SomaG2D.fill(new Rectangle2D.Double(Xcenter-width*0.5, Ycenter-height*0.5, width, height));
  }



  protected short destPort = 1;

  public double delay;
  public double Excitation_factor;
  public double Synaptic_Weight;
  public double tau_rec;
  public double tau_in;
  public double tau_facil;
  public double Learning_step;
  public double recovered_prop;
  public double active_prop;
  public double inactive_prop;

}
