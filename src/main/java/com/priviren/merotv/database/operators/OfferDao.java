/*
 * Maps rows of TABLE_OFFER to Offer objects and back: clear empties the table, insert adds one
 * row, and getAll reads every row. Each method opens its own connection through the helper and
 * closes both the database and the helper before returning. No handle outlives a call, and the db
 * field only holds the most recent one. The boolean status is stored as 1 or 0.
 */
package com.priviren.merotv.database.operators;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priviren.merotv.database.DatabaseHelper;
import com.priviren.merotv.models.Offer;

import java.util.ArrayList;
import java.util.List;

public class OfferDao {
    private static final String[] COLUMNS = {"_ID", "_IMAGE_PATH", "_CAPTION", "_LINK", "_STATUS"};
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public OfferDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    public void clear() {
        db = helper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM TABLE_OFFER");
            // VACUUM after the delete shrinks the database file. VACUUM cannot run inside a
            // transaction, so this pair must stay outside one.
            db.execSQL("VACUUM");

        } finally {
            db.close();
            helper.close();
        }
    }

    public void insert(Offer offer) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_ID", offer.getId());
        values.put("_IMAGE_PATH", offer.getImagePath());
        values.put("_CAPTION", offer.getCaption());
        values.put("_LINK", offer.getLink());
        values.put("_STATUS", (offer.getStatus() ? 1 : 0));

        try {
            // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
            // example on a duplicate _ID, so such a failure passes silently.
            db.insert("TABLE_OFFER", null, values);
        } finally {
            db.close();
            helper.close();
        }
    }

    public List<Offer> getAll() {
        List<Offer> offers = new ArrayList<>();
        db = helper.getReadableDatabase();
        Cursor cursor = db.query(
                "TABLE_OFFER", COLUMNS,
                null, null,
                null, null,
                null);
        // On an empty table, moveToFirst leaves the cursor past the end, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst();
        //loop until cursor reaches to the end
        while (!cursor.isAfterLast()) {

            int _ID = cursor.getInt(cursor.getColumnIndex("_ID"));
            String _IMAGE_PATH = cursor.getString(cursor.getColumnIndex("_IMAGE_PATH"));
            String _CAPTION = cursor.getString(cursor.getColumnIndex("_CAPTION"));
            String _LINK = cursor.getString(cursor.getColumnIndex("_LINK"));
            // Only a stored 1 reads back as true. Any other value, including NULL (which getInt
            // reads as 0), gives false.
            boolean _STATUS = cursor.getInt(cursor.getColumnIndex("_STATUS")) == 1;

            Offer offer = new Offer(_ID, _IMAGE_PATH, _CAPTION, _LINK, _STATUS);
            offers.add(offer);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        helper.close();
        return offers;
    }
}
