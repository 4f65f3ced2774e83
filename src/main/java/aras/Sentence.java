/*
 * Models a sentence as word lengths and start offsets and serves as the reading environment: it
 * supplies the start state, the actions allowed in a state, the successor of a state under an
 * action, and the terminal test. nextState copies the carried fields and advances attention time.
 * It runs a saccade through a programming delay, clamps the eye to the sentence and rescales
 * attention time for acuity. It then marks identification and fills the eye and attention fields
 * through updateAttentionMasking. Identification time grows with word length and, under the linear
 * setting, with distance from the word center. The word lists must be set before any state method
 * runs.
 */
package aras;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class Sentence implements Serializable {

    /**
     * Marker stored in distanceFromAttWordCenter while the attended word's length is hidden.
     */
    public final static int UNKNOWN_ECCENTRICITY = -1000;
    /**
     * The request step counts as 1, so with 3 the eye moves on the second step after the request.
     */
    public int SACCADE_PROGRAMMING_TIME = 3;
    /**
     * getPossibleActions offers every distance from minus to plus this value, 41 distances with
     * the default 20.
     */
    public int SACCADE_MAX_AMPLITUDE = 20;
    /**
     * Identification time at the word center is this plus 5 per letter, e.g. 20 + 5*4 = 40 for a
     * four-letter word.
     */
    public int BASE_WORD_ID_TIME = 20;
    /**
     * Scales the standard-normal noise added in applySaccadicError.
     */
    public double GAUSSIAN_MULTIPLIER = 1.0; //default 1.0

    /**
     * Time added per character between the eye and the word center under LINEAR_ADDITIVE.
     */
    public int ACUITY_EFFECT = 5;

    public static enum ACUITY_EFFECT_TYPE {LINEAR_ADDITIVE,STEP};
    /**
     * A null value makes timeRequiredToIdentifyWord throw, since it matches neither branch.
     */
    public ACUITY_EFFECT_TYPE ACUITY_EFFECT_FUNCTION = ACUITY_EFFECT_TYPE.LINEAR_ADDITIVE;

    public static enum PENETRATE_MASK {NEVER, WHEN_ATTENDED,AFTER_4_TIMESTEPS,WHEN_FIXATED};
    /**
     * Decides when a masked attended word's length and center distance become visible; read only
     * in updateAttentionMasking.
     */
    public PENETRATE_MASK WHEN_LENGTH_REVEALED = PENETRATE_MASK.WHEN_ATTENDED;

    /**
     * Indexed by word ID and kept the same size as wordStarts.
     */
    List<Integer> wordLengths;
    List<Integer> wordStarts;
    /**
     * Word IDs whose length is hidden while they are the next word, and, depending on
     * WHEN_LENGTH_REVEALED, while attended.
     */
    HashSet<Integer> nextLengthMasked;

    /**
     * Fixed seed, so each new Sentence draws the same sequence of saccadic errors.
     */
    Random rng = new Random(12345);

    /**
     * When true, executed saccades land off target by truncated Gaussian noise.
     */
    public boolean SACCADIC_ERROR = false;
    public final boolean SACCADIC_ERROR_GAUSSIAN = true;


    public Sentence() {
        wordLengths = new ArrayList<Integer>();
        wordStarts = new ArrayList<Integer>();
        nextLengthMasked = new HashSet<Integer>();
    }


    @Override
    public String toString() {
        String result = "[lengths: "
                + wordLengths.toString()
                + " starts: "
                + wordStarts.toString()
                + " masked: "
                + nextLengthMasked.toString()
                + "]";
        return result;
    }



        // MASK LOGIC

    public boolean isMaskedWhenNext(int wordID) {
        return nextLengthMasked.contains(wordID);
    }

    /**
     * Adding an ID twice has no effect, since a set holds it once.
     */
    public void maskNextLength(int wordID) {
        nextLengthMasked.add(wordID);
    }

    public void clearMasks() {
        nextLengthMasked.clear();
    }

    // SENTENCE LOGIC

    public void setWordLengths(List<Integer> lengths, List<Integer> starts) {
        // The two lists must be the same size, with starts ascending, as wordAtEyePosition and
        // wordCenter index both by word ID.
        wordLengths.clear();
        wordStarts.clear();
        wordLengths.addAll(lengths);
        wordStarts.addAll(starts);
    }

    /**
     * Places words one space apart, e.g. lengths {3,5} give starts {0,4}.
     */
    public void setWordLengthsAssumeSpaces(int[] lengths) {
        wordLengths.clear();
        wordStarts.clear();
        int thisWordStartsAt = 0;
        for (int i = 0; i < lengths.length; i++) {
            int length =  lengths[i];
            wordLengths.add(length);
            wordStarts.add(thisWordStartsAt);
            thisWordStartsAt = thisWordStartsAt + length + 1; //+1 for a space
        }
    }
    /**
     * Places words back to back, e.g. lengths {3,5} give starts {0,3}.
     */
    public void setWordLengthsAssumeNoSpaces(int[] lengths) {
        wordLengths.clear();
        wordStarts.clear();
        int thisWordStartsAt = 0;
        for (int i = 0; i < lengths.length; i++) {
            int length = lengths[i];
            wordLengths.add(length);
            wordStarts.add(thisWordStartsAt);
            thisWordStartsAt = thisWordStartsAt + length + 0; //+0 for no space
        }
    }

    /**
     * For even lengths, returns the left of the two middle characters. E.g. start 4, length 4
     * spans 4..7, and 4 + 3/2 gives 5.
     */
    public int wordCenter(int wordNumber) {
        int wordStart = wordStarts.get(wordNumber);
        int wordEnd = wordStart + wordLengths.get(wordNumber) - 1;
        int wordMiddle = wordStart + (wordEnd - wordStart) / 2;
        return wordMiddle;

    }


    public int wordStart(int wordNumber) {
        return wordStarts.get(wordNumber);
    }


    /**
     * Every other field keeps its Java default: word 0 attended, no saccade, nothing identified,
     * zero times and lengths.
     */
    public ReadingState startingState() {
        ReadingState result = new ReadingState();
        result.absolutePosition = 0;
        return result;
    }


    /**
     * With no saccade in progress, returns one action per distance, including 0, and each also
     * shifts attention once the word is identified. During programming it returns a single action,
     * which shifts attention if identified and otherwise does nothing. The result is never empty.
     */
    List<ReadingAction> getPossibleActions(ReadingState state) {

        List<ReadingAction> result = new ArrayList<ReadingAction>();

        if (!state.isProgrammingSaccade) {

            //any saccade within the maximum amplitude may be started

            for (int i = -SACCADE_MAX_AMPLITUDE; i <= SACCADE_MAX_AMPLITUDE; i++) {

                if (state.isWordIdentified) {
                    ReadingAction a = new ReadingAction();
                    a.sacDst = i;
                    a.attShift = 1; // use to indicate that we're attending to the NEXT WORD now.
                    result.add(a);
                } else {
                    ReadingAction a = new ReadingAction();
                    a.sacDst = i;
                    result.add(a);
                }
            }

        } else {

            //a saccade is already being programmed: no new saccade can be started

            if (state.isWordIdentified) {
                ReadingAction a = new ReadingAction();
                a.attShift = 1;
                result.add(a);

            } else {
                ReadingAction a = new ReadingAction();
                result.add(a);
            }


        }

        return result;

    }


    /**
     * Builds a fresh state; only result is written, so the passed state and action are left
     * unchanged.
     */
    public ReadingState nextState(ReadingState state, ReadingAction action){

        ReadingState result = new ReadingState();

        // Copies only the carried fields; the eye and attention fields are recomputed below.
        result.nextAttWordLength = state.nextAttWordLength;
        result.attendedWordLength =  state.attendedWordLength;
        result.timeProgrammingSaccade = state.timeProgrammingSaccade;
        result.isProgrammingSaccade = state.isProgrammingSaccade;
        result.distanceRequestedSaccade = state.distanceRequestedSaccade;
        result.absolutePosition = state.absolutePosition;
        result.attendedWordID = state.attendedWordID;
        result.isWordIdentified = state.isWordIdentified;

        // an identified word accumulates no further attention time
        if(state.isWordIdentified) {
            // An identified word keeps its time. Without a shift, an unidentified word gains 5 per
            // step. With a shift the time is reset just below.
            result.timeAttendingWord = state.timeAttendingWord;
        } else {
            if(action.attShift != 1)
              result.timeAttendingWord = state.timeAttendingWord + 5; //5 per time step spent on the word
        }

        //shift attendedWordId if the action says to
        if (action.attShift == 1) {
            // Moving to the next word restarts its timer and clears identification.
            result.timeAttendingWord = 0;
            result.attendedWordID = result.attendedWordID + 1;
            result.isWordIdentified = false;
        }

        // START SACCADE
        if(action.sacDst != 0) {
            // A nonzero distance starts programming anew with the time reset. getPossibleActions
            // offers such distances only when no saccade is in progress.
            result.isProgrammingSaccade = true;
            result.distanceRequestedSaccade = action.sacDst;
            result.timeProgrammingSaccade = 0;
        }

        if (result.isProgrammingSaccade) {

            // Programming advances one unit per step, including the step that requested the
            // saccade.
            result.timeProgrammingSaccade = result.timeProgrammingSaccade + 1;

            //MOTOR PROGRAMMING FINISHES - end programming, reset dist and time, change absolutePosition
            if (result.timeProgrammingSaccade >= SACCADE_PROGRAMMING_TIME) {

                //saccadic error
                if (SACCADIC_ERROR) {
                    result.absolutePosition =
                            state.absolutePosition + applySaccadicError(result.distanceRequestedSaccade);
                } else {
                    // The clamp below runs after either landing, so saccadic error cannot move the
                    // eye outside the sentence.
                    result.absolutePosition = state.absolutePosition + result.distanceRequestedSaccade;
                }

                //forced reset
                result.isProgrammingSaccade = false;
                result.distanceRequestedSaccade = 0;
                result.timeProgrammingSaccade = 0;

                //keep the eye within the sentence
                if (result.absolutePosition < 0) {
                    // Keeps the eye within 0 and the last word's start plus length. E.g. lengths
                    // {3,5} with spaces give 4 + 5 = 9, one past the last letter.
                    result.absolutePosition = 0;
                } else {
                    int lastEyePosition =
                            wordStarts.get(wordStarts.size() - 1) + wordLengths.get(wordLengths.size() - 1);
                    if (result.absolutePosition > lastEyePosition) {
                        result.absolutePosition = lastEyePosition;
                    }
                }


                //WORD ID ACQUIRE LATE ADJUSTMENT
                result.timeAttendingWord = result.timeAttendingWord + acuityAdjustment(state, result);

                // The acuity rescale above reads result's clamped position, so it must follow the
                // clamp. A landing without an attention shift then loses 5 more, one step of
                // attention.
                if (action.attShift != 1) {
                    int SACCADE_PENALTY = -5;
                    result.timeAttendingWord =  result.timeAttendingWord + SACCADE_PENALTY;
                }
            }

        } else {
            result.absolutePosition = state.absolutePosition; //eye position matters
        }


        //check word ID done
        if(result.timeAttendingWord >= this.timeRequiredToIdentifyWord(result)) {
            // The threshold is taken at the new position, so a saccade toward the center can
            // complete identification in the landing step.
            result.isWordIdentified = true;
        }



        int attendedWordID = result.attendedWordID;
        // Looked up by position, so a space counts toward the word before it.
        int fixatedWordID = wordAtEyePosition(result.absolutePosition);
        result.fixatedWordID = fixatedWordID;
        result.fixatedWordLength = wordLengths.get(fixatedWordID);

        // Must run after fixatedWordID is set, which the WHEN_FIXATED case reads.
        updateAttentionMasking(result);

        // Kept for printing only; equals and hashCode ignore it.
        result.timeRequiredToIdentifyWord = timeRequiredToIdentifyWord(result);

        //calculate the word length of the next word given our attendID
        if(attendedWordID < wordLengths.size() - 1) {
            // The next length is -1 when that word is masked, and 0 when the attended word is the
            // last.
            if(nextLengthMasked.contains(attendedWordID+1)) {
                result.nextAttWordLength = -1;
            } else {
                result.nextAttWordLength = wordLengths.get(attendedWordID + 1);
            }
        } else {
            result.nextAttWordLength = 0;
        }

        return result;

    }

    /**
     * Fills the attended length, center distance and start distance from the true sentence. For a
     * masked attended word it then hides the length and center distance unless the reveal rule
     * allows them. The start distance is never hidden.
     */
    public void updateAttentionMasking(ReadingState result) {

        int attendedWordID = result.attendedWordID;
        int fixatedWordID = result.fixatedWordID;

        result.attendedWordLength = wordLengths.get(attendedWordID);
        result.distanceFromAttWordCenter = subtractionFunction(result.absolutePosition, wordCenter(attendedWordID), wordLengths.get(attendedWordID));


        result.distanceFromAttWordStart = result.absolutePosition - wordStart(attendedWordID);



        ///*** MASK LOGIC!!
        if(isMaskedWhenNext(attendedWordID)) {

            switch(WHEN_LENGTH_REVEALED) {
                case NEVER:
                    result.attendedWordLength = -1;
                    result.distanceFromAttWordCenter = Sentence.UNKNOWN_ECCENTRICITY;
                    break;

                // Writes the same values set above, so under this rule masking hides nothing.
                case WHEN_ATTENDED:
                    result.attendedWordLength = wordLengths.get(attendedWordID);
                    result.distanceFromAttWordCenter = subtractionFunction(result.absolutePosition, wordCenter(attendedWordID), wordLengths.get(attendedWordID));
                    break;

                case WHEN_FIXATED:
                    if(result.fixatedWordID == result.attendedWordID) { //only on fixatedword
                        result.attendedWordLength = wordLengths.get(attendedWordID);
                        result.distanceFromAttWordCenter = subtractionFunction(result.absolutePosition, wordCenter(attendedWordID), wordLengths.get(attendedWordID));
                    } else {
                        result.attendedWordLength = -1;
                        result.distanceFromAttWordCenter = Sentence.UNKNOWN_ECCENTRICITY;
                    }
                    break;

                // Time rises by 5 per unadjusted step, so 20 is reached after four steps and the
                // length shows from the fifth, at 25.
                case AFTER_4_TIMESTEPS:
                    if(result.timeAttendingWord > 20) {
                        result.attendedWordLength = wordLengths.get(attendedWordID);
                        result.distanceFromAttWordCenter = subtractionFunction(result.absolutePosition, wordCenter(attendedWordID), wordLengths.get(attendedWordID));
                    } else {
                        result.attendedWordLength = -1;
                        result.distanceFromAttWordCenter = Sentence.UNKNOWN_ECCENTRICITY;
                    }
                    break;

                default:
                    result.attendedWordLength = -1;
                    result.distanceFromAttWordCenter = Sentence.UNKNOWN_ECCENTRICITY;
                    break;

            }


        }

        if(isMaskedWhenNext(fixatedWordID)) {
            if(attendedWordID == fixatedWordID) {
                if (WHEN_LENGTH_REVEALED == PENETRATE_MASK.WHEN_FIXATED) {
                    result.attendedWordLength = wordLengths.get(attendedWordID);
                    result.distanceFromAttWordCenter = subtractionFunction(result.absolutePosition, wordCenter(attendedWordID), wordLengths.get(attendedWordID));
                }
            }
        }
        ///******** END MASK LOGIC

    }




    /**
     * Ignores wordLength and returns fixation minus center, so a negative value means left of the
     * center, e.g. eye 2 and center 5 give -3.
     */
    public static int subtractionFunction(int fixation, int wordCenter, int wordLength) {

        return Sentence.subtractionNormal(fixation, wordCenter);

    }


    public static int subtractionNormal(int a, int b) {
        return a - b;
    }

    /**
     * Linear case: a four-letter word centered at 5, with the eye at 2, needs 20 + 20 + 5*3 = 55.
     * Step case: within one character of the center costs only the base, anything farther costs 30
     * more. attendedWordID must be a valid index.
     */
    public int timeRequiredToIdentifyWord(ReadingState state) {

        if(ACUITY_EFFECT_FUNCTION == ACUITY_EFFECT_TYPE.LINEAR_ADDITIVE) {

            //LINEAR PENALTY
            int i = state.attendedWordID;
            int optimalViewingLocationTime = BASE_WORD_ID_TIME + 5 * wordLengths.get(i);
            int visualAcuityEffectAdditive = ACUITY_EFFECT *
                    Math.abs(subtractionFunction(state.absolutePosition,  wordCenter(i), wordLengths.get(i)));
            return optimalViewingLocationTime + visualAcuityEffectAdditive;

        } else if(ACUITY_EFFECT_FUNCTION == ACUITY_EFFECT_TYPE.STEP) {

            //ALL OR NOTHING
            int i = state.attendedWordID;
            int optimalViewingLocationTime = BASE_WORD_ID_TIME + 5 * wordLengths.get(i);
            if(Math.abs(state.absolutePosition - wordCenter(i)) <= 1) {
                return optimalViewingLocationTime;
            } else {
                return optimalViewingLocationTime + 30;
            }

        } else {
            throw new RuntimeException("ACUITY_EFFECT_FUNCTION UNSPECIFIED");
        }

    }

    // rescales the time already spent on the attended word to the acuity at the new eye position
    public int acuityAdjustment(ReadingState previousState, ReadingState newState) {

        // Takes the time spent, including this step's gain, and converts it to center-equivalent
        // time with the old position's threshold. It scales that by the new threshold, floors to a
        // multiple of 5 and returns the change. E.g. base 40, old 55, new 40, time 30: 40/55*30 ≈
        // 21.8, times 40/40 stays 21.8, floored to 20, giving -10.
        int i = previousState.attendedWordID;

        double foveatedCenterIDTime = BASE_WORD_ID_TIME + 5 * wordLengths.get(i);

        double preSaccadeIDTime = timeRequiredToIdentifyWord(previousState);
        double postSaccadeIDTime = timeRequiredToIdentifyWord(newState);

        double timeAlreadySpent = newState.timeAttendingWord;
        // time spent, expressed as the equivalent time at the word center
        double preSaccadeTimeWasWorth = foveatedCenterIDTime / preSaccadeIDTime * timeAlreadySpent;

        double postSaccadeTimeIsWorth = postSaccadeIDTime / foveatedCenterIDTime * preSaccadeTimeWasWorth;

        // round down to a multiple of 5
        postSaccadeTimeIsWorth = postSaccadeTimeIsWorth / 5;
        postSaccadeTimeIsWorth = Math.floor(postSaccadeTimeIsWorth);
        postSaccadeTimeIsWorth = postSaccadeTimeIsWorth * 5;

        int adjustBy = -1 * (int)(timeAlreadySpent - postSaccadeTimeIsWorth);

        return adjustBy;

    }

    /**
     * Ends once the last word, or a later ID, is attended and identified; eye position plays no
     * part.
     */
    public boolean isTerminalState(ReadingState state){
        if(state.isWordIdentified && state.attendedWordID >= wordLengths.size() - 1){
            return true;
        }
        return false;
    }

    /**
     * Each word owns the range from its start up to the next word's start. A position matching no
     * range, such as a negative one, falls back to the last word.
     */
    public int wordAtEyePosition(int position) {
        for(int i = 0; i < wordLengths.size(); i++) {
            int wordStart = wordStarts.get(i);
            int wordEnd = i < wordLengths.size() - 1 ? wordStarts.get(i + 1) : Integer.MAX_VALUE;
            // wordEnd is the next word's start, so a separating space belongs to the word before
            // it and a position past the end to the last word.
            if(position >= wordStart && position < wordEnd) {
                return i;
            }
        }
        return wordLengths.size() - 1;
    }

    /**
     * add gaussian error to the saccade distance
     * @param saccadeRequestDistance
     * @return modified saccade distance
     */
    public int applySaccadicError(int saccadeRequestDistance) {
        // Adds N(0,1) noise scaled by GAUSSIAN_MULTIPLIER, then truncates toward zero, e.g. 5.7
        // gives 5 and -5.7 gives -5.
        return (int) (saccadeRequestDistance + GAUSSIAN_MULTIPLIER * this.rng.nextGaussian());
    }

}
