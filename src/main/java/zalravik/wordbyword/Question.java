/*
 * Plain holder for one words row; answers holds answer1 to answer5 again in the same order.
 */
package zalravik.wordbyword;

public class Question {
    public String questionText;
    public String answer1;
    public String answer2;
    public String answer3;
    public String answer4;
    public String answer5;
    public long rowId;
    public String[] answers = new String[5];
}
