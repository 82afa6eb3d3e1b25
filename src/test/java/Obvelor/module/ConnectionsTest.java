/*
 * Tests the connection and position modules against the host Simulator. The connect helper adds a
 * source population of 3 and a destination of 2, then renders every connection made as
 * "srcID:srcPort>dstID:dstPort@delay". Each test can therefore compare the whole result as one
 * string. Further tests place cells with position modules, draw module icons on an image, and
 * drive NeosimKernel's total source and destination methods.
 */
package Obvelor.module;

import static org.junit.jupiter.api.Assertions.*;

import Obvelor.module.Source_FirstOnly.Source_FirstOnly;
import Obvelor.module.destmethod.DestMethodTotal;
import Obvelor.module.destmethod.SpikeDestMethod;
import Obvelor.module.position.ArrayPosition3D;
import Obvelor.module.position.Spiral;
import Obvelor.module.shmemneuron.LearningDestMethod;
import Obvelor.module.sourcemethod.MatrixConnection;
import Obvelor.module.sourcemethod.NeuromlArrayConnectivity;
import Obvelor.module.sourcemethod.SpikeSourceMethod;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import host.NeosimKernel;
import host.Recorder;
import host.Simulator;
import neosim.iface.Population;
import neosim.iface.Time;
import neosim.implementation.SourceMethodImpl;
import neuroml.sim.run.DestMethod;
import neuroml.sim.run.SourceMethod;

class ConnectionsTest {

	Simulator sim = new Simulator();

	/** The connections source makes from a population of 3 to one of 2, as "srcID:srcPort>dstID:dstPort@delay". */
	String connect(SourceMethod source, DestMethod dest) {
		// Cell IDs run on across populations: the source cells are 0 to 2 and the destination
		// cells 3 and 4, as the expected strings show.
		sim.connect(sim.addPopulation("src", new Recorder(), 3, null), source, dest,
			sim.addPopulation("dst", new Recorder(), 2, null));
		String made = "";
		for (int i = 0; i < sim.connections.size(); i++) {
			Simulator.Connection c = (Simulator.Connection) sim.connections.elementAt(i);
			made += " " + c.srcID + ":" + c.srcPort + ">" + c.dstID + ":" + c.dstPort + "@" + c.delay;
		}
		return made.trim();
	}

	@Test
	void spikeMethodsConnectEveryPairWithTheirPortsAndDelay() {
		SpikeSourceMethod source = new SpikeSourceMethod();
		Hashtable params = new Hashtable();
		// init reads the source port 4 from params. SpikeDestMethod supplies port 1 and the 0.5
		// delay, giving all 3 x 2 = 6 pairs.
		params.put("srcPort", new Short((short) 4));
		source.init("s", params);
		SpikeDestMethod dest = new SpikeDestMethod();
		dest.delay = 0.5;
		assertEquals("0:4>3:1@0.5 0:4>4:1@0.5 1:4>3:1@0.5 1:4>4:1@0.5 2:4>3:1@0.5 2:4>4:1@0.5", connect(source, dest));
		// Initialising again with no parameters must bring getSrcId back to 0.
		source.init("s", new Hashtable());
		assertEquals(0, source.getSrcId());
	}

	@Test
	void matrixConnectsOnlyWhereItsMatrixIsTrue() {
		MatrixConnection matrix = new MatrixConnection();
		// A 2 x 3 matrix with the destination index as the row and the source index as the column.
		// Entry (0,2) yields 2:0>3:1 and entry (1,0) yields 0:0>4:1, and no other pair connects.
		matrix.connectivity = new NeuromlArrayConnectivity(2, 3);
		matrix.connectivity.setValue(0, 2, Boolean.TRUE);
		matrix.connectivity.setValue(1, 0, Boolean.TRUE);
		assertEquals("0:0>4:1@0.0 2:0>3:1@0.0", connect(matrix, new SpikeDestMethod()));
	}

	@Test
	void firstOnlyConnectsOnlyCellCellCID() {
		Source_FirstOnly first = new Source_FirstOnly();
		// Only source cell 1 connects, to both destination cells.
		first.cellCID = 1;
		assertEquals("1:0>3:1@0.0 1:0>4:1@0.0", connect(first, new SpikeDestMethod()));
	}

	@Test
	void positionModulesPlaceEachCell() {
		ArrayPosition3D table = new ArrayPosition3D();
		// Filled row by row with 0 to 5, so row 1 is (3, 4, 5). getSize counts the rows, each row
		// is one cell's x, y, z, and cell 1 sits at x 3, z 5.
		table.NeuronsPosition.setSize(2, 3);
		for (int i = 0; i < 6; i++)
			table.NeuronsPosition.setValue(i / 3, i % 3, new Double(i));
		assertEquals(2, table.getSize());
		Simulator.Population placed = sim.addPopulation("p", new Recorder(), 2, table);
		assertEquals(3.0, placed.positions[1].x);
		assertEquals(5.0, placed.positions[1].z);
		Spiral spiral = new Spiral();
		spiral.round = 4;
		placed = sim.addPopulation("s", new Recorder(), 6, spiral);
		assertEquals(1.25, placed.positions[5].y, 1e-12);
		assertEquals(0.0, placed.positions[5].x, 1e-12);
	}

	@Test
	void connectionModulesDrawTheirIcons() {
		// Draws onto an off-screen image; the test passes if no Draw call throws.
		Graphics2D g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
		new SpikeSourceMethod().Draw(g, 50, 50);
		new Source_FirstOnly().Draw(g, 50, 50);
		new MatrixConnection().Draw(g, 50, 50);
		new SpikeDestMethod().Draw(g, 50, 50);
		new LearningDestMethod().Draw(g, 50, 50);
	}

	@Test
	void neosimTotalMethodsConnectEveryPairWithTheirParameters() throws Exception {
		// The first argument sets the entity IDs: the sources are 100 and 101 and the destinations
		// 200 and 201, as getEntity below relies on.
		Population src = NeosimKernel.makePopulation(100, 2), dst = NeosimKernel.makePopulation(200, 2);
		SourceMethodImpl total = (SourceMethodImpl) NeosimKernel.load("Obvelor.module.sourcemethod.SourceMethodTotal",
			new Class[] { short.class }, new Object[] { new Short((short) 1) });
		Hashtable params = new Hashtable();
		params.put("ProjNeededParamDelay", "1");
		params.put("w", "2");
		DestMethodTotal dest = new DestMethodTotal((short) 2, new Time(0.1), params);
		// Both source cells send requests. Cell 201 must receive both, with source port 1 and
		// destination port 2, delay 0.1 and w=2, numbered #0 and #1 in sending order.
		for (int i = 0; i < 2; i++)
			total.sendRequests(NeosimKernel.getEntity(100 + i), dst, dest, true);
		NeosimKernel.Cell cell = (NeosimKernel.Cell) NeosimKernel.getEntity(201);
		assertEquals("[100:1 -> 201:2 #0 delay 0.1 {w=2}, 101:1 -> 201:2 #1 delay 0.1 {w=2}]", cell.connections.toString());
	}
}
