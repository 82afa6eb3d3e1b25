// Example: plays the applet viewer for the plot package: a HistogramApplet showing values added
// to it, a PlotLiveApplet running a small PlotLive for a few seconds, and an EditablePlot whose
// EditListener prints each edit made with the mouse.
// Usage: java -cp target/obvelor.jar AppletExample

import Obvelor.ptolemy.plot.EditListener;
import Obvelor.ptolemy.plot.EditablePlot;
import Obvelor.ptolemy.plot.Histogram;
import Obvelor.ptolemy.plot.HistogramApplet;
import Obvelor.ptolemy.plot.PlotBox;
import Obvelor.ptolemy.plot.PlotLive;
import Obvelor.ptolemy.plot.PlotLiveApplet;

import java.awt.GridLayout;
import java.util.Random;

import javax.swing.JFrame;

public class AppletExample {

	/** A live plot drawing a sine wave point by point. */
	static class Wave extends PlotLive {
		double x = 0;

		public void addPoints() {
			addPoint(0, x, Math.sin(x), x > 0);
			x += 0.05;
			setXRange(Math.max(0, x - 10), Math.max(10, x));
		}
	}

	public static void main(String[] args) throws Exception {
		HistogramApplet histogram = new HistogramApplet();
		histogram.init();
		Random random = new Random();
		for (int i = 0; i < 1000; i++)
			((Histogram) histogram.plot()).addPoint(0, random.nextGaussian() * 2);
		histogram.plot().setTitle("Histogram of 1000 values");
		histogram.plot().fillPlot();

		PlotLiveApplet live = new PlotLiveApplet() {
			public PlotBox newPlot() {
				return new Wave();
			}
		};
		live.init();
		live.plot().setTitle("PlotLive, stopped after 5 s");
		live.plot().setYRange(-1.2, 1.2);

		final EditablePlot editable = new EditablePlot();
		editable.setTitle("Drag to edit dataset 0");
		for (int i = 0; i <= 20; i++)
			editable.addPoint(0, i, Math.cos(i / 3.0), i > 0);
		editable.setXRange(0, 20);
		editable.setYRange(-2, 2);
		editable.setEditable(0);
		editable.addEditListener(new EditListener() {
			public void editDataModified(EditablePlot plot, int dataset) {
				double[][] data = plot.getData(dataset);
				System.out.println("dataset " + dataset + " edited: y = " + java.util.Arrays.toString(data[1]));
			}
		});

		JFrame frame = new JFrame("Plot applets");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new GridLayout(3, 1));
		frame.getContentPane().add(histogram);
		frame.getContentPane().add(live);
		frame.getContentPane().add(editable);
		frame.setSize(500, 750);
		frame.setVisible(true);
		live.start();
		Thread.sleep(5000);
		live.stop();
		System.out.println("PlotLive stopped");
	}
}
