// Stand-in for the outside NeuroML framework's neuroml.sim.run.ConnectionMaker.
package neuroml.sim.run;

public interface ConnectionMaker {

	/** Records the connection when build is true; returns its id, the source cell's id. */
	int makeConnection(int srcID, short srcPort, int dstID, short dstPort, double delay, boolean build);
}
