/*
 * Loads a gzip-compressed, Java-serialized ValueFunction from the file named by the first argument
 * and prints its training history string.
 */
import aras.ValueFunction;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

public class Inspect {

    public static void main(String args[]) throws Exception {
        String filename = args[0];
        // DESERIALIZE THE VALUE FUNCTION
        ObjectInputStream in=new ObjectInputStream(new GZIPInputStream(new FileInputStream(filename)));
        // Throws ClassCastException if the stream holds an object of another type.
        ValueFunction savedValueFunction = (ValueFunction) in.readObject();
        System.out.println("%--LOADED VALUE FUNCTION WITH THE FOLLOWING TRAINING HISTORY--\n"+
                savedValueFunction.history);

    }

}
