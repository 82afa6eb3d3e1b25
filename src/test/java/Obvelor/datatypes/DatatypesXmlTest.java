/*
 * Checks the NeuromlSys XML writer and loader. Curve, Spiketrain and ListCurve go through a file
 * and back with labels, counts and values intact. A nested Probe class pins down which fields the
 * writer leaves out: transient, static, private, JPanel-derived and Hashtable fields. Inherited
 * protected fields and public data fields are kept. A missing file must raise a RuntimeException
 * whose message contains the path.
 */
package Obvelor.datatypes;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import neuroml.util.NeuromlSys;

class DatatypesXmlTest {

	@TempDir
	Path dir;

	/** Writes o with NeuromlSys.toString and loads it back from a file. */
	private Object roundTrip(Object o) throws Exception {
		// Every call writes the same file in the per-test temp directory, overwriting the previous
		// one.
		Path file = dir.resolve("data.xml");
		Files.writeString(file, NeuromlSys.toString(o));
		return NeuromlSys.loadXML(file.toString());
	}

	@Test
	void curveAndSpiketrainKeepPointsCountsAndLabel() throws Exception {
		Curve curve = new Curve("v");
		Spiketrain train = new Spiketrain();
		for (int i = 0; i < 5; i++) {
			// sin, cos and exp give doubles with long fractions, so the equal element lists below
			// would fail if the text form dropped digits.
			curve.addPoint(Math.sin(i), Math.cos(i) / 3);
			train.addSpike(Math.exp(i));
		}
		Curve c = (Curve) roundTrip(curve);
		assertEquals("v", c.label);
		assertEquals(5, c.numElements);
		assertEquals(curve.x.getElements(), c.x.getElements());
		assertEquals(curve.y.getElements(), c.y.getElements());
		Spiketrain s = (Spiketrain) roundTrip(train);
		assertEquals(5, s.numSpikes);
		assertEquals(train.spikes.getElements(), s.spikes.getElements());
	}

	@Test
	void listCurveKeepsItsCurves() throws Exception {
		// Only the second of the two curves gets a point, so the checks show both the empty first
		// curve and the filled second one survive in order.
		ListCurve list = new ListCurve(2);
		((Curve) list.CurveList.elementAt(1)).addPoint(1.5, -2.25);
		ListCurve back = (ListCurve) roundTrip(list);
		assertEquals(2, back.CurveList.size());
		Curve second = (Curve) back.CurveList.elementAt(1);
		assertEquals(Curve.class, back.CurveList.elementAt(0).getClass());
		assertEquals(-2.25, second.y.elementAt(0));
		assertEquals(1, second.numElements);
	}

	static class Base {
		protected double inherited = 0.1;
	}

	/** A project-side component, as the probes' Plot is. */
	static class PlotLike extends JPanel {
	}

	static class Probe extends Base {
		public transient int skippedTransient = 1;
		public static int skippedStatic = 2;
		private int skippedPrivate = 3;
		public PlotLike skippedPanel = new PlotLike();
		public Hashtable<String, String> skippedTable = new Hashtable<>();
		public Curve kept = new Curve("kept");
	}

	@Test
	void writesOnlyTheFieldsTheProjectRestsOn() throws Exception {
		Probe probe = new Probe();
		probe.inherited = 2.5;
		// Set to 10, but the loaded copy must read 1, its field initializer, which shows the value
		// was never written.
		probe.skippedTransient = 10;
		probe.skippedTable.put("k", "v");
		String xml = NeuromlSys.toString(probe);
		for (String name : new String[] { "skippedTransient", "skippedStatic", "skippedPrivate", "skippedPanel", "skippedTable" })
			assertFalse(xml.contains(name), name);
		Probe back = (Probe) roundTrip(probe);
		// 2.5 comes from Base, so fields declared in a superclass are written and loaded too.
		assertEquals(2.5, back.inherited);
		assertEquals("kept", back.kept.label);
		assertEquals(1, back.skippedTransient);
		assertTrue(back.skippedTable.isEmpty());
	}

	@Test
	void missingFileThrowsNamingIt() {
		String name = dir.resolve("absent.xml").toString();
		// The path is in the temp directory and never created.
		RuntimeException e = assertThrows(RuntimeException.class, () -> NeuromlSys.loadXML(name));
		assertTrue(e.getMessage().contains(name), e.getMessage());
	}
}
