/*
 * All-to-all source method: one call sends a connection request from src to every entity of the
 * destination population. Each request carries the source port given at construction and passes
 * BuildingConnection through unchanged.
 */
package Obvelor.module.sourcemethod;

import neosim.iface.DestMethod;
import neosim.iface.Entity;
import neosim.iface.Population;
import neosim.implementation.ConnectionRequestImpl;
import neosim.implementation.SourceMethodImpl;


class SourceMethodTotal extends SourceMethodImpl

{
  SourceMethodTotal( short srcPort )
  {
    super(srcPort);
  }

public void sendRequests (Entity src, Population dPop, DestMethod dm,boolean BuildingConnection)
  {

    for (int destIndex = 0; destIndex < dPop.getNumEnts(); destIndex ++)
    {
      sendRequest (src, dPop.getEntityID(destIndex),
                   new ConnectionRequestImpl (src.getID(), 
                                              srcPort, dm),BuildingConnection
                  );
    }
  }
}
