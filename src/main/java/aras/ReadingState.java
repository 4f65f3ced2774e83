/*
 * Holds a snapshot of one reading step: saccade programming status, attention timing, the eye
 * offset from the attended word, word lengths, and the word IDs under attention and under the eye.
 * Equality and hashing use only some of the fields. States that differ only in eye position, word
 * IDs, fixated length or identification threshold therefore act as one key in hash-based
 * collections. The text form prints a question mark for a masked length and for an unknown center
 * distance.
 */
package aras;

import java.io.Serializable;

public class ReadingState implements Serializable {

    boolean isProgrammingSaccade;

    boolean isWordIdentified;

    //in cycles
    int timeProgrammingSaccade;
    //in chars
    int distanceRequestedSaccade;

    //current word
    int timeAttendingWord;
    /**
     * Eye position minus the attended word's center; holds Sentence.UNKNOWN_ECCENTRICITY while the
     * length is hidden.
     */
    int distanceFromAttWordCenter;
    /**
     * Length of the word after the attended one: -1 when masked, 0 when there is none.
     */
    int nextAttWordLength;
    int distanceFromAttWordStart;

    int attendedWordLength;
    int fixatedWordLength; //length of the word at the eye position
    /**
     * Eye position in characters from the start of the sentence.
     */
    int absolutePosition;

    int attendedWordID;
    int fixatedWordID;
    /**
     * Copy of the identification threshold, kept for printing.
     */
    int timeRequiredToIdentifyWord;

    /**
     * Weighted sum of six fields, all of which equals also compares, so equal states hash alike.
     * The weights overlap: start distance 10 with next length 0 gives 1010, as does start distance
     * 0 with next length 1. Distinct states can therefore collide.
     */
    @Override
    public int hashCode() {
        return 1000 +
                distanceFromAttWordStart +
                10 * nextAttWordLength +
                1000 * distanceRequestedSaccade +
                100000 * timeAttendingWord +
                1000000 * attendedWordLength +
                10000000 * timeProgrammingSaccade;
    }

    /**
     * Compares nine fields. absolutePosition, fixatedWordLength, both word IDs and
     * timeRequiredToIdentifyWord are ignored. A null argument fails the instanceof test and
     * returns false.
     */
    @Override
    public boolean equals(Object o) {
        if ( ! (o instanceof ReadingState)) {
            return false;
        }
        ReadingState x = (ReadingState) o;

        if (this.distanceFromAttWordCenter != x.distanceFromAttWordCenter) {
            return false;
        }
        if (this.distanceFromAttWordStart != x.distanceFromAttWordStart) {
            return false;
        }
        if (this.nextAttWordLength != x.nextAttWordLength) {
            return false;
        }
        if (this.timeProgrammingSaccade != x.timeProgrammingSaccade) {
            return false;
        }
        if (this.isProgrammingSaccade != x.isProgrammingSaccade) {
            return false;
        }
        if (this.distanceRequestedSaccade != x.distanceRequestedSaccade) {
            return false;
        }
        if (this.isWordIdentified != x.isWordIdentified) {
            return false;
        }
        if (this.timeAttendingWord != x.timeAttendingWord) {
            return false;
        }
        if(this.attendedWordLength != x.attendedWordLength) {
            return false;
        }

        return true;

    }

    /**
     * Positive offsets get a leading plus, e.g. start distance 2 prints +2. The marker checks run
     * afterwards and replace the sign with a question mark.
     */
    @Override
    public String toString(){
        String ecc = ""+distanceFromAttWordCenter;
        String attLen = ""+attendedWordLength;
        String nxtAttLen = ""+nextAttWordLength;
        String dstFrmStart =""+distanceFromAttWordStart;

        if (distanceFromAttWordStart > 0) {
            dstFrmStart="+"+dstFrmStart;
        }
        if(distanceFromAttWordCenter>0) {
            ecc="+"+ecc;
        }
        // Markers: Sentence.UNKNOWN_ECCENTRICITY and -1 stand for a masked length. A next length
        // of 0 means there is no next word.
        if(distanceFromAttWordCenter == Sentence.UNKNOWN_ECCENTRICITY) {
            ecc = "?";
        }
        if(attendedWordLength == -1) {
            attLen = "?";
        }
        if(nextAttWordLength == -1) {
            nxtAttLen = "?";
        }
        if(nextAttWordLength == 0) {
            nxtAttLen = "N/A";
        }

        // Values shown in parentheses are the ones equals ignores.
        return "["+
                "(eye="+absolutePosition+")"+ " " +
                "(fixLen=" + fixatedWordLength + ")" + " " +
                " attLen="+attLen +
                " nxtAttLen="+nxtAttLen+
                " dstFrmStart=" + dstFrmStart +
                " dstFrmCenter="+ecc+
                " " +
                "(att=" + attendedWordID + ")" + " " +
                " t="+timeAttendingWord+
                "(/"+timeRequiredToIdentifyWord+")"+
                " id="+(isWordIdentified ? "true" : "false") +
                " sacReqDst="+distanceRequestedSaccade +
                " sacPrgTime="+timeProgrammingSaccade+
                " " +
                "(fixID=" + fixatedWordID + ")" +
                "]"

                ;
    }

}
