// Stand-in for the simulator host program that loads Obvelor's modules; the host itself is not
// rebuilt. It makes populations from factories, lays them out, connects projections through their
// source and destination methods, advances the cells and delivers spikes and data in time order.
package host;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.util.PriorityQueue;
import java.util.Vector;

import javax.swing.JComponent;

import neuroml.model.MeasurementTool.MeasurementCollection;
import neuroml.model.MeasurementTool.MeasurementMethod;
import neuroml.model.network.Attachment;
import neuroml.model.network.PositionModule;
import neuroml.sim.run.ConnectionMaker;
import neuroml.sim.run.ConnectionRequest;
import neuroml.sim.run.ConnectionRequestSender;
import neuroml.sim.run.DestMethod;
import neuroml.sim.run.RunnableCell;
import neuroml.sim.run.RunnableCellFactory;
import neuroml.sim.run.SourceMethod;
import neuroml.sim.run.SpikeSender;
import neuroml.sim.state.PopulationState;
import neuroml.sim.state.PositionState;

public class Simulator implements ConnectionRequestSender, ConnectionMaker {

	/** A population: its factory, cells, positions and the attachment its factory filled. */
	public class Population implements PopulationState {
		public String name;
		public RunnableCellFactory factory;
		public Attachment attachment = new Attachment();
		public RunnableCell[] cells;
		public PositionState[] positions;
		int firstID;

		public int getNumElements() {
			return cells.length;
		}

		public int getElementID(int index) {
			return firstID + index;
		}
	}

	/** A projection between two populations. */
	public static class Projection {
		public Population source, destination;
		public SourceMethod sourceMethod;
		public DestMethod destMethod;
	}

	/** A made connection. */
	public static class Connection {
		public int srcID, dstID;
		public short srcPort, dstPort;
		public double delay;
	}

	/** A spike (data null) or data on its way to a cell. */
	static class Event implements Comparable {
		double time;
		long order;
		int srcID, dstID;
		Object data;

		public int compareTo(Object o) {
			Event e = (Event) o;
			return time != e.time ? Double.compare(time, e.time) : Long.compare(order, e.order);
		}
	}

	/** What a cell sends through: it reaches the connections from that cell and port. */
	class Sender implements SpikeSender {
		int id;

		public void sendSpike(double t, short port) {
			send(null, t, port);
		}

		public void send(Object data, double t, short port) {
			for (int i = 0; i < connections.size(); i++) {
				Connection c = (Connection) connections.elementAt(i);
				if (c.srcID == id && c.srcPort == port) {
					Event e = new Event();
					e.time = t + c.delay;
					e.order = events++;
					e.srcID = id;
					e.dstID = c.dstID;
					e.data = data;
					queue.add(e);
				}
			}
		}

		public void requestMeasured(int srcID, MeasurementCollection mc) {
			cell(srcID).addMeasured(mc);
		}
	}

	public Vector populations = new Vector();

	public Vector projections = new Vector();

	public Vector connections = new Vector();

	Vector cells = new Vector();

	PriorityQueue queue = new PriorityQueue();

	public long events = 0;

	public double time = 0.0;

	public RunnableCell cell(int id) {
		return (RunnableCell) cells.elementAt(id);
	}

	/** Makes a population of size cells, placed by positions (none: all at the origin). */
	public Population addPopulation(String name, RunnableCellFactory factory, int size, PositionModule positions) {
		Population p = new Population();
		p.name = name;
		p.factory = factory;
		factory.setFactory(p.attachment.MeasurementList, name);
		p.firstID = cells.size();
		p.cells = new RunnableCell[size];
		p.positions = new PositionState[size];
		for (int i = 0; i < size; i++) {
			Sender sender = new Sender();
			sender.id = p.firstID + i;
			p.cells[i] = factory.makeRunnableCell(p, sender.id, i, sender);
			cells.add(p.cells[i]);
			p.positions[i] = new PositionState();
			if (positions != null)
				positions.setEntityPos(p.positions[i], i);
		}
		populations.add(p);
		return p;
	}

	/** Connects every cell of source to destination through the two methods. */
	public Projection connect(Population source, SourceMethod sourceMethod, DestMethod destMethod, Population destination) {
		Projection pr = new Projection();
		pr.source = source;
		pr.destination = destination;
		pr.sourceMethod = sourceMethod;
		pr.destMethod = destMethod;
		if (destMethod instanceof MeasurementMethod)
			((MeasurementMethod) destMethod).SetParent(source.attachment, sourceMethod.getSrcId());
		for (int i = 0; i < source.cells.length; i++)
			sourceMethod.sendRequests(this, source.cells[i], destination, destMethod, true);
		projections.add(pr);
		return pr;
	}

	public void sendRequest(ConnectionRequest request, int dstID, boolean build) {
		request.getDestMethod().considerRequest(this, cell(dstID), request, build);
	}

	public int makeConnection(int srcID, short srcPort, int dstID, short dstPort, double delay, boolean build) {
		for (int i = 0; build && i < connections.size(); i++) {
			Connection c = (Connection) connections.elementAt(i);
			build = !(c.srcID == srcID && c.srcPort == srcPort && c.dstID == dstID && c.dstPort == dstPort);
		}
		if (build) {
			Connection c = new Connection();
			c.srcID = srcID;
			c.srcPort = srcPort;
			c.dstID = dstID;
			c.dstPort = dstPort;
			c.delay = delay;
			connections.add(c);
		}
		return srcID;
	}

	/** Runs until the given time in steps: what is due by a step's end is delivered, each to a cell advanced to its time, then every cell advances to the step's end. */
	public void run(double until, double step) {
		while (time < until) {
			time = Math.min(time + step, until);
			while (!queue.isEmpty() && ((Event) queue.peek()).time <= time) {
				Event e = (Event) queue.poll();
				cell(e.dstID).advance(e.time);
				if (e.data == null)
					cell(e.dstID).handleSpike(e.time, e.srcID);
				else
					cell(e.dstID).handle(e.data, e.time, e.srcID);
			}
			for (int i = 0; i < cells.size(); i++)
				cell(i).advance(time);
		}
	}

	/** The network view: each population by its factory, each projection's methods by their Draw. */
	public JComponent networkView() {
		JComponent view = new JComponent() {
			public void paintComponent(Graphics graphics) {
				Graphics2D g = (Graphics2D) graphics;
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());
				for (int i = 0; i < projections.size(); i++) {
					Projection pr = (Projection) projections.elementAt(i);
					double[] a = place(populations.indexOf(pr.source)), b = place(populations.indexOf(pr.destination));
					g.setColor(Color.gray);
					g.setStroke(new BasicStroke(1));
					g.draw(new Line2D.Double(a[0], a[1], b[0], b[1]));
					pr.sourceMethod.Draw(g, a[0] + (b[0] - a[0]) * 0.3, a[1] + (b[1] - a[1]) * 0.3);
					pr.destMethod.Draw(g, a[0] + (b[0] - a[0]) * 0.7, a[1] + (b[1] - a[1]) * 0.7);
				}
				for (int i = 0; i < populations.size(); i++) {
					Population p = (Population) populations.elementAt(i);
					double[] c = place(i);
					p.factory.draw(g, p, c[0], c[1], 90, 60, p.name, false, new Font("SansSerif", Font.PLAIN, 11));
				}
			}
		};
		view.setPreferredSize(new Dimension(720, 160 * ((populations.size() + 3) / 4)));
		return view;
	}

	/** Where population i stands in the network view: four to a row. */
	double[] place(int i) {
		return new double[] { 90 + 180 * (i % 4) + 40 * ((i / 4) % 2), 70 + 160 * (i / 4) };
	}
}
