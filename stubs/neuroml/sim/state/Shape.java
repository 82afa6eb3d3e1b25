// Stand-in for the outside NeuroML framework's neuroml.sim.state.Shape.
package neuroml.sim.state;

public interface Shape {
}
