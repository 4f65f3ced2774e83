/*
 * Tests the learning agent, its reinforcement function and its value function on a three-word
 * sentence with lengths 1, 5 and 9 and no spaces. The agent helper gives each agent a fresh, empty
 * value function bound to the agent's own sentence, so a test can seed values and read them back
 * after steps. Greed 1 is used for greedy behaviour and greed 0 for random steps, which the tests
 * expect to leave the table untouched.
 */
package aras;

import static org.junit.Assert.*;

import org.junit.Test;

public class AgentTest {

	/**
	 * Fixed discount 0.9 and learning rate 0.5 let the expected values be worked by hand. The
	 * value function gets the same sentence as the agent, because it consults that world to tell
	 * terminal states.
	 */
	static Agent agent(double greed) {
		Agent a = new Agent();
		a.world = SentenceTest.sentence(false, 1, 5, 9);
		a.vf = new ValueFunction();
		a.vf.world = a.world;
		a.rf = new ReinforcementFunction();
		a.greed = greed;
		a.discountFactor = 0.9;
		a.learningRate = 0.5;
		return a;
	}

	@Test
	public void reinforcementRewardsTheIdentifyingStepOnly() {
		ReinforcementFunction rf = new ReinforcementFunction();
		rf.defaultReinforcement = -2;
		rf.wordIDReinforcement = 7;
		ReadingState unidentified = new ReadingState();
		ReadingState identified = new ReadingState();
		identified.isWordIdentified = true;
		ReadingAction action = new ReadingAction();
		// Only the move from unidentified to identified pays 7. Staying unidentified costs -2, and
		// so does staying identified.
		assertEquals(7, rf.reinforcement(unidentified, action, identified), 0);
		assertEquals(-2, rf.reinforcement(unidentified, action, unidentified), 0);
		assertEquals(-2, rf.reinforcement(identified, action, identified), 0);
	}

	@Test
	public void greedyStepsLearnByTemporalDifference() {
		Agent a = agent(1);
		ReadingState start = a.world.startingState();
		a.vf.setValue(4, start);
		a.trajectorySample();
		// every next state is unlearned (0), so the first greedy step gives 4 + 0.5 * (-1 + 0.9 * 0 - 4)
		assertEquals(1.5, a.vf.getValue(start), 1e-9);
		// More than one entry shows that later greedy steps along the trajectory wrote values too.
		assertTrue(a.vf.data.size() > 1);

		Agent random = agent(0);
		random.trajectorySample();
		assertTrue("random steps change no value", random.vf.data.isEmpty());
	}

	@Test
	public void bestActionMaximisesReinforcementPlusDiscountedValue() {
		Agent a = agent(1);
		ReadingState start = a.world.startingState();
		ReadingAction wanted = a.world.getPossibleActions(start).get(25);
		// Every other action scores -1 + 0.9 * 0. Seeding only this action's successor with 3
		// therefore makes it the unique maximum.
		a.vf.setValue(3, a.world.nextState(start, wanted));
		assertEquals(wanted.sacDst, a.selectBestActionGivenState(start).sacDst);
		// ties keep the first action, the widest leftward saccade
		a.vf.data.clear();
		assertEquals(-20, a.selectBestActionGivenState(start).sacDst);
	}

	@Test
	public void valueFunctionReadsUnlearnedAndTerminalStates() {
		ValueFunction vf = new ValueFunction();
		vf.world = SentenceTest.sentence(false, 1, 5);
		ReadingState state = SentenceTest.attending(0, 0, 5);
		// A state never stored reads as 0.
		assertEquals(0, vf.getValue(state), 0);
		vf.setValue(2.5, state);
		assertEquals(2.5, vf.getValue(state), 0);

		// Attending the last word with it identified is terminal, so its stored 9 is ignored and
		// it reads 0.
		ReadingState terminal = SentenceTest.attending(1, 3, 50);
		terminal.isWordIdentified = true;
		vf.setValue(9, terminal);
		assertEquals(0, vf.getValue(terminal), 0);

		// With halting on, learned states still read normally, but an unlearned one throws a
		// RuntimeException.
		vf.HALT_IF_NONLEARNED_STATE = true;
		assertEquals(2.5, vf.getValue(state), 0);
		try {
			vf.getValue(SentenceTest.attending(0, 0, 10));
			fail("an unlearned state must halt");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("Halting. Queried for nonlearned state"));
		}
	}
}
