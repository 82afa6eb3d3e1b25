// Stand-in for the outside NEOSIM kernel's neosim.iface.Time.
package neosim.iface;

public class Time {

	public double t;

	public Time(double t) {
		this.t = t;
	}
}
