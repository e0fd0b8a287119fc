package com.evvoto.mystudyfocus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt database shipped in assets, copying it into the app's databases folder on first
 * use. The version is fixed at 1 and the create and upgrade hooks do nothing, so schema changes
 * must come from the asset file itself.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String databasePath = "";

    /**
     * Path and name are static, so each new instance overwrites them for every other instance.
     */
    private static String databaseName = "";

    private SQLiteDatabase database;

    private final Context context;

    private static String LOG_TAG = "DataBaseHelper"; // Tag just for the LogCat window


    //constructor
    public AssetDatabaseHelper(Context context, String databaseNam) {
        super(context, databaseNam, null, 1);
        databaseName = databaseNam;
        // The file ends up at dataDir + "/databases/" + databaseName; the asset name doubles as
        // the on-device file name.
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
    }

    //Check if the database exist to avoid re-copy the data
    private boolean databaseExists() {
        // Only checks that the file is present, not its contents or version.
        File dbFile = new File(databasePath + databaseName);
        return dbFile.exists();
    }

    //Copies the database from the assets folder to the system database path
    private void copyDatabaseFromAssets() throws IOException {
        Log.e(("dbh"), databaseName);
        InputStream mInput = context.getAssets().open(databaseName);
        String outFileName = databasePath + databaseName;

        // Both streams are closed whether or not the copy fails.
        try {
            // Overwrites whatever file already sits at this path.
            OutputStream mOutput = new FileOutputStream(outFileName);
            try {
                byte[] mBuffer = new byte[1024];
                int mLength;
                // read returns -1 at end of stream, which ends the loop.
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mOutput.flush();
            } finally {
                mOutput.close();
            }
        } finally {
            mInput.close();
        }
    }

    //Creates a empty database on the system and rewrites it with your own database.
    public void createDataBase() {
        boolean dbResult = databaseExists();
        if (dbResult) {
            //do nothing - database already exist
        } else {
            //By calling this method and empty database will be created into the default system path 
            //of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();
            // Opening then closing makes the helper create the databases directory and an empty
            // file, and closing first means no open handle remains on the file the copy replaces.
            this.close();
            try {
                copyDatabaseFromAssets();
                Log.e(LOG_TAG, "createDatabase database created");
            } catch (IOException mIOException) {
                Log.e(LOG_TAG, mIOException.toString() + "  ErrorCopyingDataBase");
                // Copy failure is raised as an Error, so callers catching only Exception will not
                // stop it.
                throw new Error("ErrorCopyingDataBase");
            }

        }

    }

    //Open the database, so we can query it
    public boolean openDataBase() {
        String mPath = databasePath + databaseName;
        Log.e("mPath", mPath);
        // With CREATE_IF_NECESSARY a missing file gives a new empty database instead of a failure,
        // so createDataBase has to run first to get the asset's contents.
        database =
                SQLiteDatabase
                        .openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

        // openDatabase signals failure by throwing, so whenever it returns this is true.
        return database != null;
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
