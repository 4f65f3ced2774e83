package aras;

import java.util.List;
import java.util.Random;

/**
 * Learns state values by one-step temporal-difference updates while sampling reading trajectories
 * through world.
 */
public class Agent {

    public Sentence world;
    public ValueFunction vf;
    public ReinforcementFunction rf;
    public double greed; // probability of taking the greedy action
    public double discountFactor; // aka gamma.
    public double learningRate;
    /**
     * Seeded from the clock, so action choices differ between runs, unlike the fixed seed in
     * Sentence.
     */
    Random rng = new Random(System.currentTimeMillis());

    /**
     * @return value of the starting state
     */
    public double valueOfStartingState() {
        ReadingState startState = world.startingState();
        double result = vf.getValue(startState);
        return result;
    }


    /**
     * performs a single trajectory sample
     * from starting position to end of episode
     * greedy with probability greed - random the rest
     * updates the valueFunction after each greedy step, looking 1 step ahead
     */
    public void trajectorySample() {

        ReadingState startState = world.startingState();

        // Counted before each action, so a sample takes at most 200 actions and may stop on a
        // non-terminal state.
        int MAX_TRAJECTORY_LENGTH = 200; //set to prevent infinite loops
        int currentTrajectoryLength = 0;

        ReadingState curState =  startState;

        while(! world.isTerminalState(curState)) {

            // end if state depth exceeded
            if(++currentTrajectoryLength > MAX_TRAJECTORY_LENGTH)
                break;

            // select random or greedy action based on greed percent
            boolean wasGreedy = false; //true if greedy action taken, false if random
            ReadingAction selectedAction;
            // nextDouble is in [0, 1), so greed 1 is always greedy and greed 0 never is.
            if(rng.nextDouble() < greed) {
                //greedy action
                selectedAction = selectBestActionGivenState(curState);
                wasGreedy = true;
            } else {
                // random action
                selectedAction = selectRandomActionGivenState(curState);
                wasGreedy = false;
            }

            ReadingState nextState = world.nextState(curState, selectedAction);

            if(wasGreedy) {
                // update value function based on greedy action
                double reinforcement = rf.reinforcement(curState, selectedAction, nextState);
                double oldValue =  vf.getValue(curState);
                double nextStateValue = vf.getValue(nextState);
                // Example: reinforcement 1, discountFactor 0.9, next value 2 and old value 1 give
                // delta 1.8; learningRate 0.5 then gives 1.9.
                double newDelta = reinforcement + discountFactor * nextStateValue - oldValue;
                double newValue = oldValue + learningRate * newDelta;
                // Random steps change no value, so only greedy transitions train the table.
                vf.setValue(newValue, curState);
            }

            // advance curState to nextState at end of loop
            // continue from here while curState is non-terminal
            curState = nextState;

        }
    }



    /**
     * @param curState
     * @return a uniformly random possible action
     */
    public ReadingAction selectRandomActionGivenState(ReadingState curState) {
        List<ReadingAction> possibleActions = world.getPossibleActions(curState);
        int randomAction = (int)  (possibleActions.size() * rng.nextDouble());
        ReadingAction result = possibleActions.get(randomAction);
        return result;
    }


    /**
     * selects the argmax action over the current state at current time
     * does a lookahead of length 1
     * valueFunction used to evaluate the nextState for each action
     * @param curState
     * @return the highest valued action for curState based on lookahead of 1
     */
    public ReadingAction selectBestActionGivenState(ReadingState curState) {

        List<ReadingAction> possibleActions = world.getPossibleActions(curState);

        ReadingAction result = new ReadingAction();
        // If no action scores above -1e8, the default no-op action is returned. Strict comparison
        // keeps the first of tied actions, which is the most negative saccade distance in
        // getPossibleActions order.
        double bestValue = -1e8;
        for(ReadingAction action: possibleActions) {
            ReadingState nextState = world.nextState(curState, action);
            double resultingValue = rf.reinforcement(curState, action, nextState) + discountFactor * vf.getValue(nextState);
            if(resultingValue > bestValue) {
                bestValue = resultingValue;
                result = action;
            }
        }

        return result;
    }



}
