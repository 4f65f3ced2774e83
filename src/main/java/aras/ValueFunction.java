package aras;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Maps states to values through ReadingState equality. world must be set before getValue.
 */
public class ValueFunction implements Serializable {

	public Sentence world;
	public HashMap<ReadingState, Double> data = new HashMap<ReadingState, Double>();
    public boolean HALT_IF_NONLEARNED_STATE = false;
    public String history = "";

	/**
	 * set your data!
	 * @param d Double
	 * @param s ReadingState
	 */
	public void setValue(double d, ReadingState s) {
		data.put(s, d);
	}
	
	/**
	 * 
	 * @param s state you'll get data for
	 * @return 0 for terminal states; defaults to 0 if no data was ever input for the key state
	 */
	public double getValue(ReadingState s) {
        // Terminal states read as 0 whatever was stored for them.
        if(world.isTerminalState(s)) {
            return 0;
        }else {
            // An unseen state reads as 0, or throws when HALT_IF_NONLEARNED_STATE is set.
            if (data.get(s) == null) {
                if(HALT_IF_NONLEARNED_STATE) {
                    String error = "\nHalting. Queried for nonlearned state, " + s + ".";
                    System.out.println(error);
                    throw new RuntimeException(error);
                }
                return 0;
            }
            return data.get(s).doubleValue();
        }
	}
	
}
