// Stand-in for the outside NeuroML framework's neuroml.sim.run.Query.
package neuroml.sim.run;

public interface Query {

	Object query(RunnableCell cell);
}
