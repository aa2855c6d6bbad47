/*
 * Drives the CmpE544 window the way a user would. Each text field is found through the label just
 * before it, values are typed in, and Run, Charts and Run Smoother are clicked. The test then
 * checks the log files those clicks write and the titles of the windows left showing. A second
 * test subclasses MoEPredictor so that it always hands out one cached network and records the
 * train set it was last given, which lets the last run's training error be recomputed with
 * testPForError. After each test the console is put back and every frame is disposed, so windows
 * do not pile up across tests.
 */
package edu.elnotra.cmpe.ftsa.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.awt.MoECmpE544Frame;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The CmpE544 window (MoEPredictor on cmpe544/projectdata, Smoothers) used as a user would:
 * values typed in, Run, Charts, Run Smoother. Windows: run under xvfb-run.
 */
public class MoEPredictorCmpE544FrameTest {

	/**
	 * Saved when the test instance is built, before anything in a test replaces System.out, so
	 * that restore and the tests can put the real console back.
	 */
	private final PrintStream out = System.out;

	@After
	public void restore() {
		System.setOut(out);
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	/**
	 * Depth-first walk that appends each descendant of c after its parent. The same list is
	 * returned so that callers can pass a fresh list inline.
	 */
	private static List<Component> all(Container c, List<Component> found) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			found.add(c.getComponent(i));
			if (c.getComponent(i) instanceof Container)
				all((Container) c.getComponent(i), found);
		}
		return found;
	}

	/**
	 * Returns the first match in that walk order: a Swing button with that text, an AWT Checkbox
	 * with that label, or, for a JLabel, the sibling right after it. A missing control fails with
	 * its name through the AssertionError.
	 */
	private static Component find(MoECmpE544Frame f, String text) {
		for (Component c : all(f.getContentPane(), new ArrayList<Component>())) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return c;
			if (c instanceof Checkbox && text.equals(((Checkbox) c).getLabel()))
				return c;
			// a text field follows its label in the grid
			if (c instanceof JLabel && text.equals(((JLabel) c).getText()))
				return c.getParent().getComponent(indexOf(c) + 1);
		}
		throw new AssertionError("no " + text);
	}

	/**
	 * Matches by identity, not equals, so two equal-looking components in one parent are told
	 * apart.
	 */
	private static int indexOf(Component c) {
		Container p = c.getParent();
		for (int i = 0; i < p.getComponentCount(); i++)
			if (p.getComponent(i) == c)
				return i;
		return -1;
	}

	/**
	 * Frame.getFrames also returns frames that are hidden or already disposed, so only those still
	 * showing are kept.
	 */
	private static List<String> shownTitles() {
		List<String> titles = new ArrayList<String>();
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isShowing())
				titles.add(frames[i].getTitle());
		return titles;
	}

	private static int count(List<String> lines, String prefix) {
		int n = 0;
		for (String s : lines)
			if (s.startsWith(prefix))
				n++;
		return n;
	}

	@Test
	public void runTrainsWithTheTypedValuesChartsAndSmootherShowTheirWindows() throws Exception {
		MoECmpE544Frame f = new MoECmpE544Frame();
		((JTextField) find(f, "# Epochs")).setText("3");
		((JTextField) find(f, "# Hidden Units")).setText("4");
		((JTextField) find(f, "# Predictions")).setText("7");
		((JTextField) find(f, "Select Date After")).setText("01/06/2001");
		((AbstractButton) find(f, "Run")).doClick();

		// the log is named by the predictor's defaults, before the typed values are set
		List<String> log = Files.readAllLines(Paths.get("cmpe544", "log_MoE_10TR_1_LR_1.0E-4_LDR_0.99_MR_0.9.txt"));
		// The three typed epochs give three epoch lines, and the seven typed predictions give
		// seven forecast lines.
		assertEquals(3, count(log, "train epoch "));
		assertEquals(7, count(log, "New Prediction "));
		assertTrue(log.contains("Finished All Runs"));
		assertTrue(shownTitles().contains("Errors Plotted"));
		assertTrue(shownTitles().contains("Returns"));

		// Checkbox labels differ from the titles of the windows they open; for example, Time
		// Series opens Time Series Chart and Low-High opens Low Price High.
		String[] boxes = { "Derived Data", "Time Series", "CandleStick", "Low-High" };
		for (int i = 0; i < boxes.length; i++)
			((Checkbox) find(f, boxes[i])).setState(true);
		((AbstractButton) find(f, "Charts")).doClick();
		List<String> titles = shownTitles();
		assertTrue(titles.toString(), titles.contains("Derived Data") && titles.contains("CandleStick Chart")
				&& titles.contains("Time Series Chart") && titles.contains("Low Price High"));

		// Every combo box in the window is set, since the test does not tell them apart.
		for (Component c : all(f.getContentPane(), new ArrayList<Component>()))
			if (c instanceof JComboBox)
				((JComboBox) c).setSelectedItem("Kernel Smoother");
		((AbstractButton) find(f, "Run Smoother")).doClick();
		System.setOut(out);
		List<String> smoothers = Files.readAllLines(Paths.get("cmpe544", "log_smoothers.txt"));
		assertEquals(1, count(smoothers, "Non-parametric Regressor (Smoother) Type:"));
		// The smoother's type is printed through the object's default toString, which is its class
		// name, then @, then a hash. That is why only the prefix is matched.
		assertEquals(1, count(smoothers, "Non-parametric Regressor (Smoother) Type:edu.elnotra.cmpe.ftsa.statistics.nonparametric.KernelSmoother@"));
		assertTrue(shownTitles().contains("Smoother Results"));
	}

	@Test
	public void eachOfTwoOneEpochRunsKeepsItsOwnTrainingErrorAndDrawsItsErrorChart() throws Exception {
		// both runs train one network at learning rate 0, which keeps its weights after the first
		// pattern, so the last run's training error is that network's error on the train set
		final Perceptron[] net = new Perceptron[1];
		final DataSet[] train = new DataSet[1];
		// getPerceptron caches the first network it builds and returns it on every later call, so
		// both runs share it. train records the train set it was last passed.
		MoEPredictor m = new MoEPredictor(1) {
			public Perceptron getPerceptron() {
				if (net[0] == null)
					net[0] = super.getPerceptron();
				return net[0];
			}

			public double[] train(Perceptron p, DataSet trainDataSet, DataSet validationDataSet) {
				train[0] = trainDataSet;
				return super.train(p, trainDataSet, validationDataSet);
			}
		};
		m.setDateAfter("01/06/2001");
		m.setHiddensCount(new int[] { 4 });
		m.setNumForwardPredictions(3);
		m.setEpoch(1);
		m.setTotalruns(2);
		m.setLearningRate(0);
		m.learn();
		System.setOut(out);

		// testPForError runs that shared network over the recorded train set, which must reproduce
		// the training error the predictor stored.
		assertEquals(m.testPForError(net[0], train[0]), m.trainError[0], 1e-12);
		assertTrue(shownTitles().contains("Errors Plotted"));
	}
}
