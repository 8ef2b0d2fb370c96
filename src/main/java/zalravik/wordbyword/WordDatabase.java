/*
 * Reads questions from the words table of the database that DatabaseHelper opens, one row at a
 * time in _id order. Call open before getQuestion and close afterwards; open builds the helper, so
 * the version 3 file prepared by DatabaseHelper.prepareJarPaths must already be in place. Each
 * text column passes through decodeField, which reorders its characters in blocks of ten and trims
 * the result.
 */
package zalravik.wordbyword;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WordDatabase {

    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private Context context;

    public WordDatabase(Context c){
        context = c;
    }

    public WordDatabase open(){
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    public void close(){
        helper.close();
    }

    public Question getQuestion(long lastId){
        // Picks the row with the smallest _id above lastId; if there is none, the returned
        // Question keeps rowId 0 and null fields.
        Cursor r = database.query("words", new String[]{"_id", "question", "ass1", "ass2", "ass3", "ass4", "ass5"}, "_id>" + lastId, null, null, null, "_id");
        Question n = new Question();
        if(r.moveToFirst()){
            n.rowId = r.getLong(0);
            n.questionText = decodeField(r.getString(1));
            n.answer1 = decodeField(r.getString(2));
            n.answer2 = decodeField(r.getString(3));
            n.answer3 = decodeField(r.getString(4));
            n.answer4 = decodeField(r.getString(5));
            n.answer5 = decodeField(r.getString(6));
            n.answers[0] = n.answer1;
            n.answers[1] = n.answer2;
            n.answers[2] = n.answer3;
            n.answers[3] = n.answer4;
            n.answers[4] = n.answer5;
        }
        r.close();
        return n;
    }

    private String decodeField(String s){
        return shuffleChars(s, new int[]{6, 2, 5, 1, 7, 10, 9, 3, 8, 4}).trim();
    }


    // Reorders each block of schema.length characters by the 1-based positions in schema
    private String shuffleChars(String source, int[] schema){
        // Only whole blocks are read, so characters beyond the last full multiple of schema.length
        // are dropped. Example with schema {2,1,3}: "abcdefg" has two blocks and becomes "bacedf".
        int len = source.length() / schema.length;
        String temp = "";
        for(int i = 0;i < len;i++){
            for(int s : schema){
                temp += source.charAt(s - 1 + schema.length * i);
            }
        }
        return temp;
    }
}
