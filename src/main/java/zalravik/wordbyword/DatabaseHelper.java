/*
 * Provides the word database that ships as an asset: prepareJarPaths finds the app's database
 * directory, keeps an existing copy whose user version is 3, and otherwise copies the asset over
 * it. The helper opens that same file at version 3, so the copy must be in place before any helper
 * opens it. onCreate and onUpgrade throw rather than build or migrate anything.
 */
package zalravik.wordbyword;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String logTag = DatabaseHelper.class.getName();
    private static String databasePath = "";
    private static String jarPath = "";

    public DatabaseHelper(Context context) {

        // Version 3 must match the check in isJarValid, or opening would call onCreate or
        // onUpgrade and throw.
        super(context, "zalravik.jar", null, 3);
    }

    public static void prepareJarPaths(){
        // Only the parent of the returned path is kept, which gives the app's database directory.
        databasePath = App.getInstance().getApplicationContext().getDatabasePath("com.facebook.katana.jar").getParent();
        jarPath = databasePath + "/zalravik.jar";
        if(!isJarValid()) {
            DatabaseHelper.copyJarFromAssets();
        }
    }

    private static void copyJarFromAssets(){
        InputStream source = null;
        OutputStream dest = null;
        try {
            source = new BufferedInputStream(App.getInstance().getApplicationContext().getAssets().open("zalravik.jar"), 8192);
            File f = new File(databasePath);
            // mkdir creates only the last directory level; if that fails, opening the output
            // stream throws and the error is logged below.
            if(!f.exists())
                f.mkdir();
            dest = new BufferedOutputStream(new FileOutputStream(jarPath), 8192);

            byte[] buf = new byte[8192];
            int len;
            while ((len = source.read(buf)) > 0) {
                dest.write(buf, 0, len);
            }
            dest.flush();
        } catch (Throwable e) {
            Log.e(logTag, "copying the word database failed", e);
        } finally {
            try {
                if (dest != null) dest.close();
                if (source != null) source.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean isJarValid(){
        SQLiteDatabase jar = null;
        Boolean valid = false;
        try {
            jar = SQLiteDatabase.openDatabase(jarPath, null, SQLiteDatabase.OPEN_READONLY);
            // The file counts as valid only if it opens and its stored user version equals the
            // helper's version 3; a missing file makes openDatabase throw, which leaves jar null.
            if(jar.getVersion() == 3){
                valid = true;
            }else{
                valid = false;
            }
        }catch(SQLiteException e){
            Log.w(logTag, e.getMessage());
        }catch(Throwable e){
            // any other failure leaves the database treated as invalid
        }finally{
            if(jar != null){
                jar.close();
            }
        }
        if(jar == null){
            return false;
        }
        if(!valid){
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        throw new SQLiteException("This method should never be called.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

        throw new SQLiteException("This method should never be called.");
    }

}
