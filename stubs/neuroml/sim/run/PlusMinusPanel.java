// Stand-in for the outside NeuroML framework's neuroml.sim.run.PlusMinusPanel.
package neuroml.sim.run;

/** A panel the host can expand, reduce, open, close and refresh. */
public interface PlusMinusPanel {
}
