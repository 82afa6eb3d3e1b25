// Stand-in for the outside NeuroML framework's neuroml.sim.run.ConnectionRequestSender.
package neuroml.sim.run;

public interface ConnectionRequestSender {

	/** Hands the request to its DestMethod with the destination cell dstID. */
	void sendRequest(ConnectionRequest request, int dstID, boolean build);
}
