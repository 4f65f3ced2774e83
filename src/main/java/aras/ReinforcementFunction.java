package aras;

/**
 * Rewards the step on which the attended word becomes identified; every other step costs the
 * default reinforcement.
 */
public class ReinforcementFunction {

    public double defaultReinforcement = -1;
    public double wordIDReinforcement = 10;

    /**
     * @return wordIDReinforcement when next identifies the word that current had not,
     * defaultReinforcement otherwise
     */
    public double reinforcement(ReadingState current, ReadingAction action, ReadingState next) {
        if(!current.isWordIdentified && next.isWordIdentified) {
            return wordIDReinforcement;
        }
        return defaultReinforcement;
    }

}
