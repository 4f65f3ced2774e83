/*
 * Drives the simulator window end to end on a real display. Every component is touched on the
 * event thread through invokeAndWait or invokeLater. Waiting happens on the test thread by polling
 * every 50 ms, and only the JUnit timeouts bound those loops. dialogMessage both reads and
 * disposes an open option pane, so a test can answer the dialogs a job opens, and close() drains
 * any that remain. Training runs save a value function and data files whose names share one
 * timestamp, which savedFile recovers from the Test field.
 */
package aras;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives a real simulator window as a user does: fields are typed, buttons clicked, and the
 * dialogs that a job opens are read and closed. Needs a display (xvfb-run on a machine without one).
 */
public class GUITest {

	/**
	 * The window under test, built anew for each test in open().
	 */
	GUI gui;

	@Before
	public void open() throws Exception {
		// The window is built and shown on the event thread before any test code touches it.
		SwingUtilities.invokeAndWait(() -> {
			gui = new GUI();
			gui.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		// Each call closes at most one dialog, so the loop runs until none is left; only then is
		// the window disposed.
		while (dialogMessage() != null)
			;
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	/**
	 * Depth-first search that returns the first component of the given type whose button text,
	 * label text or first combo item equals text. A null text matches any component of that type,
	 * and null comes back when nothing matches.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// A combo box is matched by its first item, which is how the preset box is found
			// through its placeholder entry.
			if (type.isInstance(child) && (text == null
					|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
					|| (child instanceof JLabel && text.equals(((JLabel) child).getText()))
					|| (child instanceof JComboBox && text.equals(((JComboBox<?>) child).getItemAt(0)))))
				return (T) child;
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Closes the first visible message dialog and returns its message, or null if none is open. */
	static String dialogMessage() throws Exception {
		for (Window w : Window.getWindows()) {
			// Only visible dialogs that hold a JOptionPane count; other windows are skipped.
			if (w instanceof JDialog && w.isVisible()) {
				JOptionPane pane = find((JDialog) w, JOptionPane.class, null);
				if (pane != null) {
					// The dialog is disposed on the event thread, and its message is read from the
					// pane afterwards.
					SwingUtilities.invokeAndWait(() -> w.dispose());
					return String.valueOf(pane.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Has no timeout of its own; the enclosing test's timeout ends it if the condition never
	 * holds.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		while (!condition.getAsBoolean())
			Thread.sleep(50);
	}

	/** Waits for a dialog and returns its message after closing it. */
	static String awaitDialog() throws Exception {
		String message;
		while ((message = dialogMessage()) == null)
			Thread.sleep(50);
		return message;
	}

	/** Clears Results, so that only a run started by the click can fill it with a report. */
	void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.resultBox.setText(""));
		AbstractButton button = find(gui.getContentPane(), AbstractButton.class, text);
		// invokeLater rather than invokeAndWait: a click that opens a modal dialog would keep the
		// event thread busy until the dialog closes, and only this test thread closes dialogs.
		SwingUtilities.invokeLater(button::doClick);
	}

	boolean idle() {
		// Idle means Run is enabled again and Stop is disabled, the state of the buttons between
		// runs.
		return gui.runButton.isEnabled() && !gui.stopButton.isEnabled();
	}

	/** Waits until a run has reported and given the buttons back; fails on any dialog it opens. */
	String awaitReport() throws Exception {
		// Both conditions are needed, since report text can appear before the buttons are given
		// back. Each poll also fails the test if the run opened a dialog instead of reporting.
		while (!(idle() && gui.resultBox.getText().contains("% report"))) {
			String message = dialogMessage();
			assertNull("run ended in a dialog", message);
			Thread.sleep(50);
		}
		return gui.resultBox.getText();
	}

	void setCorpus(String train, String test, String trajectories, String runs, String tests)
			throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			gui.corpusTrain.setText(train);
			gui.corpusTest.setText(test);
			gui.trainTrajectories.setText(trajectories);
			gui.trainRuns.setText(runs);
			gui.testTrajectories.setText(tests);
			// The maximum saccade amplitude is always 5 here, which the report is later expected
			// to echo.
			gui.saccadicMaxAmplitude.setText("5");
		});
	}

	/** A file written by the run that saved the value function now named in the Test field. */
	String savedFile(String prefix, String ending) throws Exception {
		String vf = gui.savedVFName.getText();
		// The stamp is what lies between the two-character "vf" prefix and ".obj.gz". A name
		// vf<stamp>.obj.gz leads, for example, to data<stamp>.m.
		String stamp = vf.substring(2, vf.length() - ".obj.gz".length());
		return new String(Files.readAllBytes(new File(prefix + stamp + ending).toPath()));
	}

	String trainAndTest(String train, String test) throws Exception {
		// 20000 training trajectories, 2 training runs and 2 test trajectories.
		setCorpus(train, test, "20000", "2", "2");
		click("Train&Test");
		return awaitReport();
	}

	@Test(timeout = 30000)
	public void opensWithTabsPresetsAndLoad() throws Exception {
		// Checks the heading label and the four tabs in their order.
		assertNotNull(find(gui.getContentPane(), JLabel.class, "Adaptive Reading Agent Simulator"));
		JTabbedPane tabs = find(gui.getContentPane(), JTabbedPane.class, null);
		String[] titles = { "Corpus", "Simulation", "Reinforcement Learning", "Run & Results" };
		assertEquals(titles.length, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], tabs.getTitleAt(i));
		// The preset box is found by its placeholder; more than one item means presets are listed.
		assertTrue(find(gui.getContentPane(), JComboBox.class, "[choose a preset...]").getItemCount() > 1);
		assertNotNull(find(gui.getContentPane(), AbstractButton.class, "Load"));
	}

	@Test(timeout = 30000)
	public void presetFillsFieldsAndSetsSaccadicError() throws Exception {
		JComboBox<?> preset = find(gui.getContentPane(), JComboBox.class, "[choose a preset...]");
		SwingUtilities.invokeAndWait(() -> preset.setSelectedItem("Multiple Masked SaccadicError"));
		click("Load");
		// The click is only posted, so the test polls for the checkbox rather than reading it at
		// once.
		waitFor(() -> gui.saccadicError.isSelected());
		assertTrue(gui.corpusTrain.getText().startsWith("1,9,5,5,9\n"));
		assertEquals("6", gui.saccadicLatency.getText());
		assertEquals("0.1", gui.gaussianMultiplier.getText());

		SwingUtilities.invokeAndWait(() -> preset.setSelectedItem("Single Length"));
		click("Load");
		// Loading a second preset must clear the saccadic error option set by the first.
		waitFor(() -> !gui.saccadicError.isSelected());
		assertEquals("1,9,9", gui.corpusTrain.getText());
	}

	@Test(timeout = 120000)
	public void trainAndTestSavesTestsAndReports() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			gui.spacesBetweenWords.setSelected(true);
			gui.includeTraces.setSelected(true);
			gui.segmenting.setSelectedItem("as soon as fixated");
		});
		// Parentheses mark a masked word, which the report shows as masked: [2].
		String results = trainAndTest("1,5,(9)", "1,5,(9)");
		assertTrue(results.contains("% trainTrajectories = 20000"));
		assertTrue(results.contains("% SACCADE_MAX_AMPLITUDE    = 5"));
		assertTrue(results.contains("% WHEN_LENGTH_REVEALED = as soon as fixated"));
		// spaces between words: the test sentence's words start at 0, 2 and 8
		assertTrue(results.contains("Testing Agent on [lengths: [1, 5, 9] starts: [0, 2, 8] masked: [2]]"));
		assertTrue(results.contains("trajLen=[trajLen;"));

		String vf = gui.savedVFName.getText();
		// The value function is saved in the working directory under vf, eight digits, an
		// underscore, six digits and .obj.gz.
		assertTrue(vf.matches("vf\\d{8}_\\d{6}\\.obj\\.gz"));
		assertTrue(new File(vf).isFile());
		String data = savedFile("data", ".m");
		assertTrue(data.contains("% report"));
		assertTrue(data.contains("% Training history (ordered)"));
		assertTrue(savedFile("traces", ".txt").contains("Testing Agent on"));
	}

	@Test(timeout = 120000)
	public void stopEndsTrainingAndStillReports() throws Exception {
		// Ten million trajectories keep training running long enough for Stop to arrive mid-run.
		setCorpus("1,5,9", "1,5,9", "10000000", "3", "1");
		click("Train&Test");
		// Stop is pressed only after the progress bar shows at least 40000.
		waitFor(() -> gui.progressBar.getValue() >= 40000);
		long stopped = System.currentTimeMillis();
		click("Stop");
		String results = awaitReport();
		// The run must react to Stop within 30 seconds and still deliver its report.
		assertTrue(System.currentTimeMillis() - stopped < 30000);
		assertTrue(results.contains("trajLen=[trajLen;\n"));
		// the first sentence of the first run is the only one trained
		assertTrue(savedFile("data", ".m").endsWith("% Training history (ordered)\n% [lengths: [1, 5, 9] starts: [0, 1, 6] masked: []]\n\n"));
	}

	@Test(timeout = 120000)
	public void testLoadsSavedValueFunctionAndSkipsTraining() throws Exception {
		trainAndTest("1,5,9", "1,5,9");
		String vf = gui.savedVFName.getText();
		// Test reuses the value function just saved. It first shows that function's training
		// history in a dialog, and the report must begin with that history.
		click("Test");
		String history = awaitDialog();
		assertTrue(history.startsWith("%--LOADED VALUE FUNCTION WITH THE FOLLOWING TRAINING HISTORY--\n"));
		assertTrue(history.contains("% trainTrajectories = 20000"));
		String results = awaitReport();
		assertTrue(results.startsWith(history));
		assertTrue(results.contains("% Training Skipped, Loaded Value Function = " + vf));
		// Beyond the loaded history, no training parameters are printed, because training is
		// skipped.
		assertFalse(results.substring(history.length()).contains("trainTrajectories"));
		// the loaded table is left whole for the window that holds it
		assertFalse(gui.savedValueFunction.data.isEmpty());

		// A name with no file behind it yields a dialog and no run: after half a second there is
		// no current simulation and Results stays empty.
		SwingUtilities.invokeAndWait(() -> gui.savedVFName.setText("missing.obj.gz"));
		click("Test");
		assertTrue(awaitDialog().startsWith("Could not load saved value function missing.obj.gz"));
		Thread.sleep(500);
		assertNull(GUI.currentSimulation);
		assertEquals("", gui.resultBox.getText());
	}

	@Test(timeout = 30000)
	public void badNumberIsReportedAndButtonsComeBack() throws Exception {
		// A non-number in the greed field must surface the NumberFormatException message in a
		// dialog and in Results, and the buttons must return.
		SwingUtilities.invokeAndWait(() -> gui.greed.setText("half"));
		click("Train&Test");
		assertEquals("For input string: \"half\"", awaitDialog());
		waitFor(this::idle);
		waitFor(() -> gui.resultBox.getText().contains("For input string: \"half\""));
	}

	@Test(timeout = 120000)
	public void inspectPrintsTheSavedHistory() throws Exception {
		trainAndTest("1,5,9", "1,5,9");
		// Standard output is redirected to capture what Inspect prints, and restored in finally
		// even if the call fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// Inspect lives in the default package, so it is loaded by name and its main is called
			// reflectively with the saved file name.
			Class.forName("Inspect").getMethod("main", String[].class)
					.invoke(null, (Object) new String[] { gui.savedVFName.getText() });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.startsWith("%--LOADED VALUE FUNCTION WITH THE FOLLOWING TRAINING HISTORY--\n"));
		assertTrue(text.contains("% --training corpus--\n% 1,5,9"));
	}
}
