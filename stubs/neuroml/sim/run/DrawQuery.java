// Stand-in for the outside NeuroML framework's neuroml.sim.run.DrawQuery.
package neuroml.sim.run;

/** Asks a cell for its panel; a cell that does not answer it itself has none. */
public class DrawQuery implements Query {

	public Object query(RunnableCell cell) {
		return null;
	}
}
