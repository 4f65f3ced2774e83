/*
 * Holds one action: a saccade distance, an attention shift and an attention resize, all zero by
 * default, and prints them as padded text.
 */
package aras;

public class ReadingAction {

    protected int sacDst = 0; //in characters

    //effect on attention is to increment attended word by 1
    protected int attShift = 0;

    protected int attResize = 0;

    @Override
    public String toString(){
        String result = "           ";

        // A negative saccade with a shift falls to the next branch and prints only the saccade.
        if(attShift > 0 && sacDst > 0) {
            result = "sac" + sacDst + " attNext";
        }else if(sacDst != 0) {
            result = "sac" + sacDst+ "      ";
        }else if(attShift != 0) {
            result = "attNext    ";
        }

        if(attResize != 0) {
            result += "attSize" + attResize + "|" ;
        }

        return result;
    }



}
