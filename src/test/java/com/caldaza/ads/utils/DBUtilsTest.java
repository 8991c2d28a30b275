package com.caldaza.ads.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldaza.ads.ImageModel;
import com.caldaza.utils.SharedPreferenceUtils;
import com.minevik.open.AppTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Job 5 (the banner cache) and the checks the ads rest on: the MD5 checksum and isGif.
 */
@RunWith(AppTestRunner.class)
public class DBUtilsTest {

    @Test
    public void bigImagesStoredInPartsAndReadBackWholeAndOldRowsCleanedOnceADay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] big = new byte[5 * 512 * 1024]; // 2.5 MiB
        new Random(7).nextBytes(big);
        String bigSum = Utils.getMD5CheckSumFromByteArray(big);
        byte[] small = "a small banner".getBytes(StandardCharsets.UTF_8);
        String smallSum = Utils.getMD5CheckSumFromByteArray(small);

        DBUtils.insertImage(activity, bigSum, big);
        DBUtils.insertImage(activity, bigSum, big); // replaced, not added
        DBUtils.insertImage(activity, smallSum, small);
        SQLiteDatabase db = activity.openOrCreateDatabase("banner_database.db", 0, null);
        assertEquals("0:1048576 1:1048576 2:524288", parts(db, bigSum));
        assertEquals("0:14", parts(db, smallSum));

        assertArrayEquals(big, DBUtils.loadImage(activity, bigSum).getData());
        assertNull(DBUtils.loadImage(activity, "missing"));
        ArrayList<ImageModel> both = DBUtils.loadImages(activity, new String[] {bigSum, "missing", smallSum});
        assertEquals(2, both.size());
        for (ImageModel m : both) {
            assertArrayEquals(m.getChecksum().equals(bigSum) ? big : small, m.getData());
        }

        // A row last used eight days ago stays until the day's cleaning, which runs once a day.
        db.execSQL("insert into tbl_banner (part_id, checksum, data, modified_time) values (0, 'old', x'01', datetime('now', '-8 days'))");
        assertNotNull(DBUtils.loadImage(activity, "old")); // created today: today's cleaning is done
        int today = Utils.getCurrentDayOfYear();
        SharedPreferenceUtils.saveIntValue(activity, Constants.SHARED_PREF_DAY_CLEAN_ADS, today - 1);
        assertNull(DBUtils.loadImage(activity, "old"));
        assertEquals(today, SharedPreferenceUtils.getIntValue(activity, Constants.SHARED_PREF_DAY_CLEAN_ADS, -1));
        assertArrayEquals(small, DBUtils.loadImage(activity, smallSum).getData());
        db.execSQL("insert into tbl_banner (part_id, checksum, data, modified_time) values (0, 'old', x'01', datetime('now', '-8 days'))");
        assertNotNull(DBUtils.loadImage(activity, "old"));
        db.close();
    }

    @Test
    public void md5ChecksumAndGifHeader() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMD5CheckSumFromByteArray("abc".getBytes(StandardCharsets.UTF_8)));
        assertEquals("0000000018e6137ac2caab16074784a6", Utils.getMD5CheckSumFromByteArray("jk8ssl".getBytes(StandardCharsets.UTF_8)));
        assertNull(Utils.getMD5CheckSumFromByteArray(null));

        assertTrue(GifUtils.isGif("GIF89a\u0001\u0000".getBytes(StandardCharsets.ISO_8859_1)));
        assertTrue(GifUtils.isGif("GIF87a\u0001\u0000".getBytes(StandardCharsets.ISO_8859_1)));
        assertFalse(GifUtils.isGif(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}));
        assertFalse(GifUtils.isGif("GIF".getBytes(StandardCharsets.ISO_8859_1)));
        assertFalse(GifUtils.isGif(null));
    }

    /** "part_id:size" of each stored part of the image, in order. */
    private static String parts(SQLiteDatabase db, String checksum) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery("select part_id, length(data) from tbl_banner where checksum = ? order by part_id",
                new String[] {checksum})) {
            while (c.moveToNext()) {
                sb.append(sb.length() > 0 ? " " : "").append(c.getInt(0)).append(':').append(c.getInt(1));
            }
        }
        return sb.toString();
    }
}
