/*
 * Caches image bytes in a local SQLite table, splitting each image into rows of at most 1 MiB
 * keyed by checksum and part index, and joins them back in part order on load. Every public method
 * first calls getDatabase, which keeps the open database and the last Activity in static fields
 * shared by all calls, creates the table and an update trigger when the table is missing, and
 * otherwise runs a once-per-day cleanup of rows last modified seven or more days ago. Exceptions
 * are caught and printed, not thrown, so callers see null, empty or unchanged results instead.
 */
package com.caldaza.ads.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldaza.ads.ImageModel;
import com.caldaza.utils.SharedPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class DBUtils {
    private static final String TAG = DBUtils.class.getSimpleName();
    /**
     * Static state shared by every call; getDatabase sets both, and cleanDataIfNeeded reads
     * activity to reach the stored preferences.
     */
    private static SQLiteDatabase database;
    private static Activity activity;
    private static final String DB_NAME = "banner_database.db";
    private static final String TABLE_BANNER = "tbl_banner";
    private static final String COL_ID = "id";
    private static final String COL_PART_ID = "part_id";
    private static final String COL_CHECKSUM = "checksum";
    private static final String COL_DATA = "data";
    private static final String COL_CREATED_TIME = "created_time";
    private static final String COL_MODIFIED_TIME = "modified_time";


    /**
     * Returns true only when sqlite_master lists at least one entry with this name; a null cursor
     * or any exception yields false, and the cursor is closed on every path.
     */
    private static boolean isTableExists(final SQLiteDatabase database, final String tableName) {
        String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'";

        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery(sql, null);
            if (cursor == null)
                return false;
            if (cursor.getCount() > 0)
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    private static SQLiteDatabase getDatabase(final Activity mActivity) {
        try {
            // A new Activity is stored on each change, but the held database is reopened only when
            // it is null or closed, so an open database outlives the Activity that opened it.
            if (activity == null || !activity.equals(mActivity)) {
                activity = mActivity;
                if (database != null) {
                    if (!database.isOpen()) {
                        database = activity.openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
                    }
                } else {
                    database = activity.openOrCreateDatabase(DB_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
                }
            }
            if (database != null) {
                // A missing table marks first use: the table and trigger are created and today is
                // saved as the last cleanup day, so no cleanup runs until the day number changes.
                if (!isTableExists(database, TABLE_BANNER)) {
                    Log.i(TAG, "getDatabase: database not exist");
                    // create database
                    database.setLocale(Locale.getDefault());
                    database.setVersion(1);
                    // create table
                    String createTableQuery = "create table " + TABLE_BANNER + " ("
                            + COL_ID + " integer primary key autoincrement,"
                            + COL_PART_ID + " integer,"
                            + COL_CHECKSUM + " text,"
                            + COL_DATA + " blob,"
                            + COL_CREATED_TIME + " timestamp default current_timestamp,"
                            + COL_MODIFIED_TIME + " timestamp default current_timestamp)";

                    // After any row update, every row sharing the updated row's old checksum gets
                    // a fresh modified_time, so all parts of one image age together for the
                    // seven-day cleanup.
                    String createTrigger = "CREATE TRIGGER update_time_trigger " +
                            " AFTER UPDATE ON " + TABLE_BANNER +
                            " FOR EACH ROW " +
                            " BEGIN" +
                            " UPDATE " + TABLE_BANNER +
                            "  SET modified_time = current_timestamp " +
                            " WHERE checksum = old.checksum; " +
                            " END";

                    database.execSQL(createTableQuery);
                    database.execSQL(createTrigger);
                    SharedPreferenceUtils.saveIntValue(activity, Constants.SHARED_PREF_DAY_CLEAN_ADS, Utils.getCurrentDayOfYear());
                    Log.i(TAG, "getDatabase: database is created");
                } else {
                    cleanDataIfNeeded(database);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    /**
     * Runs the delete and all inserts in one transaction; if anything throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back, so the old parts stay in
     * place. Example: 2.5 MiB of data gives three rows with part_id 0, 1 and 2. Empty data yields
     * zero parts, so only the old rows are removed.
     */
    public static void insertImage(final Activity mActivity, String checksum, byte[] data) {
        Log.i(TAG, "insertImage:" + checksum);
        SQLiteDatabase database = getDatabase(mActivity);
        try {
            database.beginTransaction();
            deleteImage(mActivity, checksum);
            byte[][] parts = divideByteArray(data, 1024 * 1024);
            for (int i = 0; i < parts.length; i++) {
                byte[] part = parts[i];
                ContentValues values = new ContentValues();
                values.put(COL_PART_ID, i);
                values.put(COL_CHECKSUM, checksum);
                values.put(COL_DATA, part);
                database.insert(TABLE_BANNER, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.endTransaction();
        }
    }

    /**
     * Removes every part row with this checksum; when called from insertImage it runs inside that
     * method's open transaction on the same database.
     */
    public static void deleteImage(final Activity mActivity, String checksum) {
        Log.i(TAG, "deleteImage:" + checksum);
        try {
            SQLiteDatabase database = getDatabase(mActivity);
            database.delete(TABLE_BANNER, COL_CHECKSUM + "=?", new String[]{checksum});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads parts in ascending part_id order and appends each blob, column 1, to the bytes
     * gathered so far. No matching rows leaves the array empty, so null is returned rather than an
     * empty image.
     */
    public static ImageModel loadImage(final Activity mActivity, String checksum) {
        Log.i(TAG, "loadImage:" + checksum);
        SQLiteDatabase database = getDatabase(mActivity);
        Cursor cursor = null;
        ImageModel result = null;
        try {
            cursor = database.query(TABLE_BANNER, new String[]{COL_CHECKSUM, COL_DATA}, COL_CHECKSUM + "=?", new String[]{checksum}, null, null, COL_PART_ID + " ASC", null);
            cursor.moveToFirst();
            byte[] data = new byte[0];
            while (!cursor.isAfterLast()) {

                data = concatByteArrays(data, cursor.getBlob(1));
                cursor.moveToNext();
            }
            if (data.length > 0) {
                result = new ImageModel();
                result.setChecksum(checksum);
                result.setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Builds one placeholder per checksum, for example three checksums give "(?,?,?)", and binds
     * the array to them. Because rows come sorted by checksum and then part_id, appending in
     * cursor order rebuilds each image. Checksums with no rows are simply absent, and the list
     * follows HashMap iteration order, not input order.
     */
    public static ArrayList<ImageModel> loadImages(final Activity mActivity, String[] checksums) {
        Log.i(TAG, "loadImages");
        SQLiteDatabase database = getDatabase(mActivity);
        Cursor cursor = null;
        ArrayList<ImageModel> result = new ArrayList<ImageModel>();
        try {
            StringBuilder query = new StringBuilder();
            query.append("(");
            for (int i = 0; i < checksums.length; i++) {
                query.append("?");
                if (i < checksums.length - 1) {
                    query.append(",");
                }
            }
            query.append(")");
            String queryDB = "select " + COL_PART_ID + ", " + COL_CHECKSUM + "," + COL_DATA + " from " + TABLE_BANNER + " where " + COL_CHECKSUM + " IN " + query.toString() + " order by " + COL_CHECKSUM + ", " + COL_PART_ID + " ASC";

            cursor = database.rawQuery(queryDB, checksums);
            cursor.moveToFirst();
            HashMap<String, byte[]> dataByChecksum = new HashMap<>();

            while (!cursor.isAfterLast()) {
                String checksum = cursor.getString(1);
                byte[] data = cursor.getBlob(2);
                // A checksum already seen means this row is a later part, so it is appended after
                // the bytes collected for it.
                if (dataByChecksum.containsKey(checksum)) {
                    data = concatByteArrays(dataByChecksum.get(checksum), data);
                }
                dataByChecksum.put(checksum, data);

                cursor.moveToNext();
            }

            Iterator it = dataByChecksum.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                ImageModel image = new ImageModel();
                image.setChecksum(key);
                image.setData(dataByChecksum.get(key));
                result.add(image);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }


    /**
     * clean data after a week
     */
    private static void cleanDataIfNeeded(SQLiteDatabase database) {
        // Runs at most once per day number: the saved day starts at -1, so the first check always
        // cleans. The cutoff is the moment seven days before now, and rows whose modified_time is
        // at or before it are deleted before today's day number is saved.
        int currentDayOfYear = Utils.getCurrentDayOfYear();
        int savedDay = SharedPreferenceUtils.getIntValue(activity, Constants.SHARED_PREF_DAY_CLEAN_ADS, -1);
        if (currentDayOfYear != savedDay) {
            Log.i(TAG, "cleanData");
            // The pattern, ASCII digits and UTC match the text form of current_timestamp, so the
            // string comparison follows time order.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            String date = dateFormat.format(calendar.getTime());
            String deleteQuery = "delete from " + TABLE_BANNER + " where " + COL_MODIFIED_TIME + " <= '" + date + "'";
            database.execSQL(deleteQuery);
            SharedPreferenceUtils.saveIntValue(activity, Constants.SHARED_PREF_DAY_CLEAN_ADS, currentDayOfYear);

        }
    }

    /**
     * Allocates a.length + b.length bytes and copies a then b; for 3 and 2 bytes the result has 5,
     * with b starting at index 3.
     */
    private static byte[] concatByteArrays(byte[] a, byte[] b) {
        int aLen = a.length;
        int bLen = b.length;
        byte[] c = new byte[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * Row count is length / chunkSize rounded up; full chunks are copied into the preallocated
     * rows and a shorter tail gets an exact-length copy. Example: 2,500,000 bytes in
     * 1,048,576-byte chunks gives three rows, the last starting at 2,097,152 and holding 402,848
     * bytes. Zero length gives zero rows.
     */
    private static byte[][] divideByteArray(byte[] source, int chunkSize) {
        int length = source.length;
        byte[][] returnedArray = new byte[(int) Math.ceil((double) length / chunkSize)][chunkSize];
        int start = 0;
        for (int i = 0; i < returnedArray.length; i++) {
            if (start + chunkSize > source.length) {
                returnedArray[i] = java.util.Arrays.copyOfRange(source, start, source.length);
            } else {
                System.arraycopy(source, start, returnedArray[i], 0, chunkSize);
            }
            start += chunkSize;
        }
        return returnedArray;
    }
}
