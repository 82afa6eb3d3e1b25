/*
 * Connects each requesting source to the requesting element through the given connection maker,
 * using this method's destination port and delay, and paints the element in the GUI with a texture
 * made from a bundled image. A static initializer loads the localized resource bundle, reads the
 * image named by its "world" key, copies it into an RGB buffer and records its size, which Draw
 * then uses.
 */
package Obvelor.module.destmethod;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import neuroml.sim.run.ConnectionMaker;
import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.DestMethod;
import neuroml.sim.state.ElementState;

/** 
 * Implements the spiking model connectivity.
*/
public class SpikeDestMethod implements DestMethod {
	
	/** delay */
    public double delay=0.0;
    
    protected static ResourceBundle resources = null;
    static Image elementImage = null;
    static BufferedImage bi = null;
    static Graphics2D gi = null; 
    static int width, height;

    /** internal */
    protected short destPort = 1;

    static double atod(String s) {
	return Double.valueOf(s).doubleValue();
    }

    static int atoi(String s) {
	return Integer.valueOf(s).intValue();
    }

	/** Makes the requested connection and returns true.
	* @param TheSource source/projection
 	* @param Entity element state
 	* @param req request for connection
 	* @param makeConn whether the connection is being built
	*/
    public boolean considerRequest(ConnectionMaker TheSource, 
	    		 ElementState Entity, ConnectionRequest req, boolean makeConn) {
	    // makeConn is passed through unchanged, and every request is accepted because the method
	    // always returns true.
	    TheSource.makeConnection(req.getSrcID(), req.getSrcPortID(),
	    		 Entity.getID(), this.destPort, this.delay,makeConn);
	    return true;
    }
    
    /** Returns the destination port on the entity			
     */  
    public short getDstPortID() {
		return destPort;
    }
    
    /** Draws the object in Neosim's GUI **/
    public void Draw(Graphics2D g, double x, double y) {
      // The texture anchor rectangle is the same as the filled rectangle, so the image appears
      // once, unscaled and centred on (x, y). For example, a 20x10 image drawn at (50, 40) covers
      // 40..60 across and 35..45 down.
      TexturePaint gradient =
       new TexturePaint(bi,new Rectangle2D.Double(x-width*.5,y-height*.5, width, height));
      g.setPaint(gradient);
      g.fill(new Rectangle2D.Double(x - width *.5, y - height * .5,
      width , height));
    }

	static {
	    try {
			// Only a missing bundle or key is caught here. In that case a message is printed, bi
			// stays null, and width and height stay zero.
			resources=ResourceBundle.getBundle("Obvelor/module/destmethod/resources/SpikeDestMethod", Locale.getDefault());
    		URL myURL = SpikeDestMethod.class.getResource (resources.getString ("world"));
		    ImageIcon myIcon = new ImageIcon (myURL);
    		elementImage = myIcon.getImage ();
  	    	int w_ = myIcon.getIconWidth();
	    	int h_ = myIcon.getIconHeight();
    		bi = new BufferedImage(w_, h_, BufferedImage.TYPE_INT_RGB);
			gi = bi.createGraphics();
		    if ( elementImage != null ) {
    			gi.drawImage( elementImage,0,0,null );
	    	}
		    width = bi.getWidth();
		    height = bi.getHeight();
	   		} catch (MissingResourceException mre) {
		    	System.err.println("resources/obvelor.properties not found");
		}
	}

}
