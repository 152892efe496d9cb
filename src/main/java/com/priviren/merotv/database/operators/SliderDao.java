package com.priviren.merotv.database.operators;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priviren.merotv.database.DatabaseHelper;
import com.priviren.merotv.models.Slider;

import java.util.ArrayList;
import java.util.List;

/**
 * Local cache for slider entries. Every call opens its own connection, then closes it and the
 * helper, so no two calls share a connection.
 */
public class SliderDao {
    //columns used inthis table
    private static final String[] COLUMNS = {"_ID", "_IMAGE_PATH", "_CAPTION", "_LINK", "_STATUS"};
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public SliderDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * To clear all data from this table
     */
    public void clear() {
        //getting database connection in writable mode : we want to modify this table
        db = helper.getWritableDatabase();
        // VACUUM after the delete rewrites the whole database file, so its cost grows with all
        // stored data, not just the slider rows.
        try {
            //delete all the data from table_slider
            db.execSQL("DELETE FROM TABLE_SLIDER");
            //vacuum the database
            db.execSQL("VACUUM");

        } finally {
            //closing DB after operation
            db.close();
            //closing helper
            helper.close();
        }
    }
    /**
     * To insert slider into table
     */
    public void insert(Slider slider) {
        //getting database connection in writable mode : we want to modify this table
        db = helper.getWritableDatabase();
        //content value : to insert into table
        ContentValues values = new ContentValues();
        // _ID is the primary key, so a slider whose id is already stored fails to insert and the
        // old row is kept.
        values.put("_ID", slider.getId());
        values.put("_IMAGE_PATH", slider.getImagePath());
        values.put("_CAPTION", slider.getCaption());
        values.put("_LINK", slider.getLink());
        // Stored as 1 or 0 so that getAll can turn it back into a boolean.
        values.put("_STATUS", (slider.getStatus() ? 1:0));

        try {
            //query for insertion
            db.insert("TABLE_SLIDER", null, values);
        } finally {
            //closing db
            db.close();
            //closing helper
            helper.close();
        }
    }

    /**
     * return all sliders from the database
     *
     * @return list of all stored sliders
     */
    public List<Slider> getAll() {
        // No ORDER BY is given, so sliders come back in SQLite's return order. An empty table
        // gives an empty list.
        List<Slider> sliders = new ArrayList<>();

        db = helper.getReadableDatabase();

        Cursor cursor = db.query(
                "TABLE_SLIDER", COLUMNS,
                null, null,
                null, null,
                null);
        cursor.moveToFirst();
        //loop until cursor reaches to the end
        while (!cursor.isAfterLast()) {

            int _ID = cursor.getInt(cursor.getColumnIndex("_ID"));
            String _IMAGE_PATH = cursor.getString(cursor.getColumnIndex("_IMAGE_PATH"));
            String _CAPTION = cursor.getString(cursor.getColumnIndex("_CAPTION"));
            String _LINK = cursor.getString(cursor.getColumnIndex("_LINK"));
            // Only 1 reads as true, and NULL or any other number reads as false.
            boolean _STATUS = cursor.getInt(cursor.getColumnIndex("_STATUS"))==1;

            Slider slider = new Slider(_ID, _IMAGE_PATH, _CAPTION, _LINK, _STATUS);
            sliders.add(slider);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        helper.close();
        return sliders;
    }
}
