package Obvelor.module.destmethod;

import java.util.Hashtable;

import neosim.iface.Connection;
import neosim.iface.ConnectionRequest;
import neosim.iface.Entity;
import neosim.iface.Time;
import neosim.implementation.DestMethodImpl;
import neosim.implementation.ParamConnectionSpec;

/**
 * Destination method that connects every requesting source to the destination
 * entity, using the fixed destination port and delay and the given parameters.
 */
public class DestMethodTotal extends DestMethodImpl {
    Hashtable params;
    
    public DestMethodTotal(short destPort, Time delay, Hashtable params) {
        super(destPort, delay);
        // The table is kept by reference, and considerRequest removes keys from it, so the
        // caller's table loses those entries too.
        this.params = params;
    }

    /** Makes a connection for this entity.
     *	@param deste the connection destination
     */	
    public Connection considerRequest(Entity deste, ConnectionRequest cr) {
        // Initialize and set parameters
        Hashtable p = params;

        // remove irrelevant profile entries
        p.remove("ProjNeededParamPopSource");
        // p is the same table as params, so these removals change the stored table; from the
        // second request on the keys are already absent and remove does nothing.
        p.remove("ProjNeededParamPopDest");
        p.remove("ProjNeededParamOutPort");
        p.remove("ProjNeededParamInPort");
        p.remove("ProjNeededParamDelay");

        // Initialize connection from the request's source to deste
        ParamConnectionSpec c = new ParamConnectionSpec(cr.getSrcEntityID(),
        												cr.getSrcPortID(),
        												deste.getID(),
                                                        getDestPort(),
                                                        getDelay().t,
                                                        p);
        
        // adds the connection
        int cid = makeConnection(deste, c, true);
        
        // updates the Connection structure
        c.setDstParams(deste, cid);
        
        // Return the Connection. Connection therefore goes from
        // the request's source to deste.
        return c;
    }

}
