/*
 * Stores operator rows and finds them by a substring of their location. Like the other DAOs, every
 * method opens and closes its own connection, so calls never share an open handle. Coordinates go
 * into TEXT columns and are parsed back to doubles when read, so any unparsable stored value ends
 * the read early.
 */
package com.priviren.merotv.database.operators;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priviren.merotv.database.DatabaseHelper;
import com.priviren.merotv.models.Operator;

import java.util.ArrayList;
import java.util.List;

public class OperatorDao {
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public OperatorDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    public List<Operator> getOperatorsByLocation(String query) {
        db = helper.getReadableDatabase();
        List<Operator> contacts = new ArrayList<>();

        String sqlQuery = "SELECT * " +
                " FROM TABLE_OPERATOR WHERE _LOCATION LIKE ?;";
        // The search text is bound as an argument rather than concatenated into the SQL. Wrapping
        // it in % gives a substring match: "kath" matches "Kathmandu" because LIKE ignores ASCII
        // case, an empty query matches every non-null location, and a % or _ typed by the user
        // acts as a wildcard.
        Cursor cursor = db.rawQuery(sqlQuery, new String[]{"%" + query + "%"});
        cursor.moveToFirst();
        try {

            while (!cursor.isAfterLast()) {
                String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_ID")));
                String parentId = cursor.getString(cursor.getColumnIndex("_PARENT_ID"));
                String location = cursor.getString(cursor.getColumnIndex("_LOCATION"));
                // parseDouble throws on a null or non-numeric column. The catch below then stops
                // the loop, so the method returns only the rows read before the bad one.
                double longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("_LONGITUDE")));
                double latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("_LATITUDE")));
                String title = cursor.getString(cursor.getColumnIndex("_TITLE"));
                String phone = cursor.getString(cursor.getColumnIndex("_PHONE"));
                String isActive = String.valueOf(cursor.getInt(cursor.getColumnIndex("_IS_ACTIVE")));

                contacts.add(new Operator(id, parentId, location, latitude, longitude, title, phone, isActive));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            helper.close();
        }
        return contacts;
    }

    public void clear() {
        db = helper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM TABLE_OPERATOR");
            db.execSQL("VACUUM");

        } finally {
            db.close();
            helper.close();
        }
    }

    /**
     * Each call adds a new row with a fresh _SID, so inserting the same operator twice yields two
     * rows. To replace the whole set rather than add to it, clear must run first.
     */
    public void insert(Operator operator) {
        db = helper.getWritableDatabase();
        //operator to insert in database
        ContentValues values = new ContentValues();
        //getting the values from the model
        values.put("_ID", operator.getId());
        values.put("_PARENT_ID", operator.getParentId());
        values.put("_LOCATION", operator.getLocation());
        values.put("_LATITUDE", operator.getLatitude());
        values.put("_LONGITUDE", operator.getLongitude());
        values.put("_TITLE", operator.getTitle());
        values.put("_PHONE", operator.getPhone());
        values.put("_IS_ACTIVE", operator.getIsActive());
        try {
            //insert query
            db.insert("TABLE_OPERATOR", null, values);
        } finally {
            //closing db
            db.close();
            //closing helper
            helper.close();
        }
    }
}
