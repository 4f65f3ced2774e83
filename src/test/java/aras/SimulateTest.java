/*
 * Tests the simulation driver: a scripted experiment run end to end with its printed trace
 * captured, corpus line parsing into lengths and masked indexes, the Matlab-style report built
 * from recorded landings and counts, and halting when an untrained agent is tested. Report
 * assertions match exact text, so any change in report formatting shows up here.
 */
package aras;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SimulateTest {

	@Test(timeout = 300000)
	public void scriptedExperimentPrintsTraceAndReport() {
		Simulate s = new Simulate();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The run prints its trace to standard output, which is captured here and restored in
		// finally.
		System.setOut(new PrintStream(printed, true));
		try {
			s.runSimulation2();
		} finally {
			System.setOut(out);
		}
		String trace = printed.toString();
		assertTrue(trace.contains("Testing Agent on [lengths: [1, 5, 5, 9, 5] starts: [0, 1, 6, 11, 20] masked: []]"));
		assertTrue(trace.contains("Report: trajectory length was "));
		assertTrue(trace.endsWith("Simulation completed.\n"));
		String report = s.report();
		// The first recorded test trajectory length must appear inside the trajLen matrix.
		assertTrue(report.contains("trajLen=[trajLen;\n" + s.testTrajectoryLengths.get(0) + "\n];\n"));
	}

	@Test
	public void corpusLinesParseToLengthsAndMasks() {
		Simulate s = new Simulate();
		// Parenthesised entries give their lengths and also their indexes, 1 and 3, as masked
		// words.
		assertArrayEquals(new int[] { 1, 5, 9, 5 }, s.parseLengths("1,(5),9,(5)"));
		assertArrayEquals(new int[] { 1, 3 }, s.parseMaskeds("1,(5),9,(5)"));
		assertArrayEquals(new int[0], s.parseLengths(""));
		try {
			// Entries are not trimmed, so " 5" fails to parse.
			s.parseLengths("1, 5");
			fail("a space inside a length is not a number");
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void reportWritesMatlabMatrices() {
		Simulate s = new Simulate();
		Agent a = AgentTest.agent(1);
		// The spaced layout puts the words at 0, 4 and 10. Eye position 6 is therefore letter 2 of
		// the second word.
		a.world = SentenceTest.sentence(true, 3, 5, 5);
		s.testTrajectoryLengths.add(12);
		ReadingState onSecond = SentenceTest.attending(1, 6, 0);
		onSecond.fixatedWordLength = 5;
		s.appendToReport(s.landingSites, onSecond, a);
		// the space after the second word counts as its position 5
		ReadingState onSpace = SentenceTest.attending(1, 9, 0);
		onSpace.fixatedWordLength = 5;
		s.appendToReport(s.landingSites, onSpace, a);
		// The refixation launch vector for length 5 has six slots, positions 0 to 5. The landing
		// on the space fills the last slot.
		s.incrementFixation(s.lengthToLocationToFixFollowedByRefixCount, onSpace, a);
		String report = s.report();
		assertTrue(report.contains("% Trajectory lengths\ntrajLen=[trajLen;\n12\n];\n"));
		assertTrue(report.contains("% Landing sites (ALL)\n\nif (~exist('land_5')) land_5 = []; end\n"
				+ "land_5= [land_5;\n2.0 %land_5\n 5.0];\n"));
		assertTrue(report.contains("\nif (~exist('refixlaunch_5')) refixlaunch_5 = [ 0  0  0  0  0  0 ]'; end\n"
				+ "refixlaunch_5= refixlaunch_5 + [0.0 %refixlaunch_5\n0.0 %refixlaunch_5\n0.0 %refixlaunch_5\n"
				+ "0.0 %refixlaunch_5\n0.0 %refixlaunch_5\n1.0 %refixlaunch_5\n];\n"));
		// No single-fixation landing block is written, because none was recorded.
		assertFalse(report.contains("sfland_"));
	}

	@Test
	public void testingAnUntrainedAgentHaltsWithThePartialTrajectory() {
		Simulate s = new Simulate();
		Agent a = AgentTest.agent(1);
		try {
			// Testing queries values with halting, so the empty table throws at once. The message
			// carries the trajectory so far, and no length is recorded.
			s.testAgent(a);
			fail("an untrained agent must halt");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("Halting. Queried for nonlearned state"));
			assertTrue(e.getMessage().contains("Partial trajectory until encountered nontrained state:\n"));
		}
		assertTrue(s.testTrajectoryLengths.isEmpty());
	}
}
