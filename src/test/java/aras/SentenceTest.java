/*
 * Tests the sentence model: word layout with and without spaces, mapping eye positions to words,
 * saccade programming and landing, saccadic error, identification time under acuity effects,
 * terminal states, and masking of an upcoming word's length. Helpers build sentences, hand-made
 * states, and states reached by stepping the sentence's own nextState, so positions and times
 * follow from the sentence's parameters.
 */
package aras;

import static org.junit.Assert.*;

import org.junit.Test;

public class SentenceTest {

	/**
	 * With spaces each word is followed by one blank, so lengths 3 and 5 start at 0 and 4. Without
	 * spaces words abut, so they start at 0 and 3.
	 */
	static Sentence sentence(boolean spaces, int... lengths) {
		Sentence s = new Sentence();
		if (spaces)
			s.setWordLengthsAssumeSpaces(lengths);
		else
			s.setWordLengthsAssumeNoSpaces(lengths);
		return s;
	}

	static ReadingAction saccade(int distance) {
		ReadingAction a = new ReadingAction();
		a.sacDst = distance;
		return a;
	}

	/**
	 * A bare state that sets only the attended word, the absolute eye position and the time spent
	 * on that word.
	 */
	static ReadingState attending(int word, int eye, int time) {
		ReadingState state = new ReadingState();
		state.attendedWordID = word;
		state.absolutePosition = eye;
		state.timeAttendingWord = time;
		return state;
	}

	/** The state in which a saccade started from the first state has landed. */
	static ReadingState landed(Sentence s, int distance) {
		// The first step requests the saccade, and SACCADE_PROGRAMMING_TIME - 1 empty actions
		// follow. With a programming time of 3, the third step is the one that lands.
		ReadingState state = s.nextState(s.startingState(), saccade(distance));
		for (int i = 1; i < s.SACCADE_PROGRAMMING_TIME; i++)
			state = s.nextState(state, new ReadingAction());
		return state;
	}

	/**
	 * Attends word 2 while the eye fixates fixatedWord. updateAttentionMasking then decides, by
	 * mode, whether word 2's length is known.
	 */
	static ReadingState masked(Sentence s, int eye, int time, int fixatedWord) {
		ReadingState state = attending(2, eye, time);
		state.fixatedWordID = fixatedWord;
		s.updateAttentionMasking(state);
		return state;
	}

	@Test
	public void layoutWithAndWithoutSpaces() {
		Sentence spaced = sentence(true, 3, 5);
		assertEquals("[lengths: [3, 5] starts: [0, 4] masked: []]", spaced.toString());
		// A word's centre here is its start plus (length - 1) / 2 in integer division: 4 + 2 = 6,
		// and 0 + 3 / 2 = 1 for the four-letter word.
		assertEquals(6, spaced.wordCenter(1));
		Sentence packed = sentence(false, 3, 5);
		assertEquals(3, packed.wordStart(1));
		assertEquals(1, sentence(false, 4).wordCenter(0));
	}

	@Test
	public void eyePositionMapsToWord() {
		Sentence spaced = sentence(true, 3, 5);
		assertEquals(0, spaced.wordAtEyePosition(2));
		// In the spaced layout, position 3 is the blank after the first word.
		assertEquals("a space belongs to the word before it", 0, spaced.wordAtEyePosition(3));
		assertEquals(1, spaced.wordAtEyePosition(4));
		assertEquals("past the end", 1, spaced.wordAtEyePosition(9));
		Sentence packed = sentence(false, 3, 5);
		assertEquals(0, packed.wordAtEyePosition(2));
		assertEquals(1, packed.wordAtEyePosition(3));
		assertEquals(1, packed.wordAtEyePosition(8));
	}

	@Test
	public void saccadeLandsOnTheProgrammingTimeStepInsideTheSentence() {
		Sentence s = sentence(true, 3, 5);
		s.SACCADE_PROGRAMMING_TIME = 3;
		s.SACCADE_MAX_AMPLITUDE = 4;
		ReadingState start = s.startingState();
		// Nine actions equals 2 * 4 + 1 with an amplitude of 4.
		assertEquals(9, s.getPossibleActions(start).size());

		ReadingState first = s.nextState(start, saccade(4));
		assertTrue(first.isProgrammingSaccade);
		assertEquals(0, first.absolutePosition);
		// While a saccade is being programmed, only the empty action is offered.
		assertEquals("no new saccade while one is programmed", 1, s.getPossibleActions(first).size());
		ReadingState second = s.nextState(first, new ReadingAction());
		assertEquals(0, second.absolutePosition);
		ReadingState third = s.nextState(second, new ReadingAction());
		assertEquals(4, third.absolutePosition);
		assertFalse(third.isProgrammingSaccade);
		assertEquals(0, third.distanceRequestedSaccade);
		assertEquals(1, third.fixatedWordID);

		// Landings are clamped: -4 from position 0 stays at 0, and 20 stops at 9, because letters
		// occupy 0 to 8 (3 + 1 + 5).
		assertEquals(0, landed(s, -4).absolutePosition);
		assertEquals("one past the last letter", 9, landed(s, 20).absolutePosition);
	}

	@Test
	public void saccadicErrorFollowsTheGaussianMultiplier() {
		Sentence s = sentence(false, 5, 5, 5);
		s.GAUSSIAN_MULTIPLIER = 0;
		// A multiplier of 0 adds no error. With 3, more than half of 100 draws must move the
		// target.
		assertEquals(5, s.applySaccadicError(5));
		s.GAUSSIAN_MULTIPLIER = 3;
		int differing = 0;
		for (int i = 0; i < 100; i++)
			if (s.applySaccadicError(5) != 5)
				differing++;
		assertTrue(differing > 50);

		s.SACCADIC_ERROR = true;
		s.SACCADE_PROGRAMMING_TIME = 1;
		s.GAUSSIAN_MULTIPLIER = 0;
		// With error switched on but a multiplier of 0, a one-step programming time lands exactly
		// 5 letters on.
		assertEquals(5, s.nextState(s.startingState(), saccade(5)).absolutePosition);
	}

	@Test
	public void identificationTimeAndAcuity() {
		Sentence s = sentence(false, 1, 5, 9);
		s.BASE_WORD_ID_TIME = 20;
		s.ACUITY_EFFECT = 5;
		// word 1 covers 1..5, centre 3
		assertEquals(45, s.timeRequiredToIdentifyWord(attending(1, 3, 0)));
		assertEquals(55, s.timeRequiredToIdentifyWord(attending(1, 1, 0)));
		s.ACUITY_EFFECT_FUNCTION = Sentence.ACUITY_EFFECT_TYPE.STEP;
		assertEquals(45, s.timeRequiredToIdentifyWord(attending(1, 4, 0)));
		assertEquals(75, s.timeRequiredToIdentifyWord(attending(1, 5, 0)));
		assertEquals(75, s.timeRequiredToIdentifyWord(attending(1, 1, 0)));
		s.ACUITY_EFFECT_FUNCTION = Sentence.ACUITY_EFFECT_TYPE.LINEAR_ADDITIVE;

		// spent time is rescaled to the acuity at the landing site, in steps of 5
		assertEquals(-5, s.acuityAdjustment(attending(1, 1, 0), attending(1, 3, 20)));

		// the one-letter first word needs 25, five steps of 5 at its centre
		ReadingState state = s.startingState();
		for (int i = 0; i < 4; i++) {
			state = s.nextState(state, new ReadingAction());
			assertFalse(state.isWordIdentified);
		}
		state = s.nextState(state, new ReadingAction());
		assertTrue(state.isWordIdentified);
		assertEquals(25, state.timeAttendingWord);
		// Identifying the first word does not end the episode.
		assertFalse(s.isTerminalState(state));

		ReadingAction next = new ReadingAction();
		next.attShift = 1;
		// Once the word is identified, the first offered action is an attention shift of 1.
		assertEquals(next.attShift, s.getPossibleActions(state).get(0).attShift);
		ReadingState shifted = s.nextState(state, next);
		assertEquals(1, shifted.attendedWordID);
		assertEquals(0, shifted.timeAttendingWord);
		assertFalse(shifted.isWordIdentified);
		// After the shift, the next word's length is known as 9 because that word is not masked.
		assertEquals(9, shifted.nextAttWordLength);
	}

	@Test
	public void terminalOnlyWhenTheLastWordIsIdentified() {
		Sentence s = sentence(false, 1, 5, 9);
		ReadingState state = attending(2, 8, 0);
		assertFalse(s.isTerminalState(state));
		state.isWordIdentified = true;
		// Terminal needs both conditions: the last word (id 2) attended and identified. Moving
		// attention to word 1 undoes it.
		assertTrue(s.isTerminalState(state));
		state.attendedWordID = 1;
		assertFalse(s.isTerminalState(state));
	}

	@Test
	public void maskedLengthBecomesKnownByMode() {
		Sentence s = sentence(false, 1, 5, 9);
		// Masks word 2, the nine-letter word. Even while word 1 is attended, the next length then
		// reads -1.
		s.maskNextLength(2);
		ReadingState before = attending(1, 3, 0);
		before.fixatedWordID = 1;
		s.updateAttentionMasking(before);
		assertEquals(5, before.attendedWordLength);
		assertEquals(-1, s.nextState(before, new ReadingAction()).nextAttWordLength);

		// The three states differ as follows: the eye on word 1 at time 20, the eye fixating word
		// 2 at time 20, and the eye on word 1 at time 25. Any mode beyond the three named expects
		// the length only in the time-25 state.
		for (Sentence.PENETRATE_MASK mode : Sentence.PENETRATE_MASK.values()) {
			s.WHEN_LENGTH_REVEALED = mode;
			ReadingState onOtherWord = masked(s, 3, 20, 1);
			ReadingState fixated = masked(s, 10, 20, 2);
			ReadingState later = masked(s, 3, 25, 1);

			int[] expected;
			switch (mode) {
			case NEVER:
				expected = new int[] { -1, -1, -1 };
				break;
			case WHEN_ATTENDED:
				expected = new int[] { 9, 9, 9 };
				break;
			case WHEN_FIXATED:
				expected = new int[] { -1, 9, -1 };
				break;
			default:
				expected = new int[] { -1, -1, 9 };
			}
			assertArrayEquals(mode.toString(), expected, new int[] { onOtherWord.attendedWordLength,
					fixated.attendedWordLength, later.attendedWordLength });
			// When the length is known, the offset from word 2's centre is 3 - (6 + 8 / 2) = -7.
			// Otherwise it is the unknown marker.
			assertEquals(mode.toString(), onOtherWord.attendedWordLength == -1 ? Sentence.UNKNOWN_ECCENTRICITY : -7,
					onOtherWord.distanceFromAttWordCenter);
		}
	}
}
