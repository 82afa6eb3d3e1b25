/*
 * Source method that connects a source element to every element of the destination population and
 * draws itself as an image. A static initializer loads a resource bundle, looks up the image path
 * under the key world, and copies the icon into a buffer whose size Draw uses. init sets the port
 * that sendRequests puts on each request.
 */
package Obvelor.module.sourcemethod;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.ConnectionRequestSender;
import neuroml.sim.run.DestMethod;
import neuroml.sim.run.SourceMethod;
import neuroml.sim.state.ElementState;
import neuroml.sim.state.PopulationState;

public class SpikeSourceMethod implements SourceMethod
{

/**
 * Set by init, and zero when the parameters have no srcPort entry.
 */
public short srcPort;

   protected static ResourceBundle resources;
    static Image elementImage = null;
    static BufferedImage bi=null;
    static Graphics2D gi;
    static int width;
    static int height;
    static
    {
        try
        {
            try
            {
              resources = ResourceBundle.getBundle("Obvelor/module/sourcemethod/resources/SpikeSourceMethod", Locale.getDefault());
            }
            catch(MissingResourceException mre)
            {
              // Falls back to the root locale. If that also fails, the outer catch prints a
              // message and bi stays null, so Draw returns at once.
              resources = ResourceBundle.getBundle("Obvelor/module/sourcemethod/resources/SpikeSourceMethod",Locale.ROOT);
            }
          URL myURL = SpikeSourceMethod.class.getResource( resources.getString("world"));
           ImageIcon myIcon = new ImageIcon(myURL);
         elementImage = myIcon.getImage();


          int w=myIcon.getIconWidth();
          int h=myIcon.getIconHeight();
          // TYPE_INT_RGB has no alpha, so transparent icon pixels end up as the buffer's initial
          // black.
          bi=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
          gi=bi.createGraphics();
          if (elementImage!=null)
            gi.drawImage(elementImage,0,0,null);

          width=bi.getWidth();
          height=bi.getHeight();

      }
      catch(MissingResourceException mre)
      {
          System.out.println("Obvelor/module/sourcemethod/resources/SpikeSourceMethod missing resource");
      }
  }


public void init (String name, Hashtable params)
  {
      // A srcPort value must be a Short, or the cast throws.
      Short srcPortValue  = (Short) params.get ("srcPort");

    if (srcPortValue == null)
       srcPort = 0;
        else
          srcPort = srcPortValue.shortValue ();
  }

  public void sendRequests (ConnectionRequestSender crs, ElementState srcState, PopulationState dstState, DestMethod dm, boolean BuildingConnection)
  {
    // One request goes to each destination element; no matrix or filter is checked, unlike
    // MatrixConnection.
    for (int i = 0; i < dstState.getNumElements (); i ++)
    {
      ConnectionRequest cr = new ConnectionRequest (srcState.getID (), srcPort, dm);

      crs.sendRequest (cr, dstState.getElementID (i),BuildingConnection);
    }
  }

  
  public  void Draw(Graphics2D g, double x, double y)
    {
      // Anchoring the texture on the filled rectangle shows exactly one copy of the image. For
      // example, a 32x32 icon at (100, 50) covers 84..116 by 34..66. Without the image there is
      // nothing to draw.
      if (bi==null) return;
      // The texture anchor matches the filled rectangle, so the icon is centred on (x, y).
      TexturePaint gradient=new TexturePaint(bi,new Rectangle2D.Double(x-width*0.5,y-height*0.5,width,height));
      g.setPaint(gradient);
      g.fill(new Rectangle2D.Double(x-width*0.5,y-height*0.5,width,height));
    }


  public short getSrcId()
  {
    return srcPort;
  }

}
