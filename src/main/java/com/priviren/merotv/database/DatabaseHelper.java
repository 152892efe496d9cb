/*
 * Declares the app's local SQLite schema of nine tables and rebuilds it whenever the stored schema
 * version differs from the one declared here. SQLiteOpenHelper calls onCreate the first time a
 * database file is opened, and calls onUpgrade when the file's stored version is lower than
 * DATABASE_VERSION. The upgrade drops each table and then calls onCreate again, so every stored
 * row is discarded. Table and column names are plain strings that the DAO classes repeat by hand,
 * so a rename here must be matched in each query that uses it.
 */
package com.priviren.merotv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MERO_TV";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and recreates all tables.
     * Lowering it below the stored version makes SQLiteOpenHelper call onDowngrade, whose default
     * throws.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        // No database is opened here. The file is created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call, and the null factory gives default
        // cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //TABLE OUTLET
        String TBL_OUTLET = "" +
                "CREATE " +
                "TABLE" +
                " TBL_OUTLET (" +
                "_ID INTEGER PRIMARY KEY, " +
                "_NAME TEXT, " +
                "_LOCATION TEXT, " +
                "_LATITUDE TEXT, " +
                "_LONGITUDE TEXT, " +
                "_CONTACT TEXT, " +
                "_EMAIL TEXT, " +
                "_DETAIL TEXT, " +
                "_IMAGE_PATH TEXT, " +
                "_IS_HEAD_OFFICE INTEGER, " +
                "_IS_ACTIVE INTEGER" +
                ")";
        // Only the outlet table uses the TBL_ prefix, and the drop in onUpgrade spells it the same
        // way. Coordinates are kept as TEXT, so readers must parse them into numbers.
        db.execSQL(TBL_OUTLET);

        //TABLE SLIDER
        String TABLE_SLIDER = "" +
                "CREATE " +
                "TABLE" +
                " TABLE_SLIDER (" +
                "_ID INTEGER PRIMARY KEY, " +
                "_IMAGE_PATH TEXT, " +
                "_CAPTION TEXT, " +
                "_LINK TEXT, " +
                "_STATUS INTEGER" +
                ")";
        // _ID is a plain primary key filled from incoming data, so a second row with the same id
        // is rejected rather than appended.
        db.execSQL(TABLE_SLIDER);

        //TABLE OFFER
        String TABLE_OFFER = "" +
                "CREATE " +
                "TABLE" +
                " TABLE_OFFER (" +
                "_ID INTEGER PRIMARY KEY, " +
                "_IMAGE_PATH TEXT, " +
                "_CAPTION TEXT, " +
                "_LINK TEXT, " +
                "_STATUS INTEGER" +
                ")";
        db.execSQL(TABLE_OFFER);

        //TABLE OPERATOR
        String TABLE_OPERATOR = "" +
                "CREATE " +
                "TABLE" +
                " TABLE_OPERATOR (" +
                "_SID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_ID INTEGER, " +
                "_PARENT_ID TEXT, " +
                "_LOCATION TEXT, " +
                "_LATITUDE TEXT, " +
                "_LONGITUDE TEXT, " +
                "_TITLE TEXT, " +
                "_PHONE TEXT, " +
                "_IS_ACTIVE INTEGER" +
                ")";
        // Operators get their own autoincrement key _SID, which leaves _ID free to repeat, so
        // inserting the same operator twice keeps both rows.
        db.execSQL(TABLE_OPERATOR);

        //TABLE CHANNEL CATEGORY
        String TABLE_CHANNEL_CATEGORY = "" +
                "CREATE " +
                "TABLE" +
                " TABLE_CHANNEL_CATEGORY (" +
                "_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_TITLE TEXT" +
                ")";
        db.execSQL(TABLE_CHANNEL_CATEGORY);

        //TABLE CHANNEL
        String TABLE_CHANNELS = "" +
                "CREATE " +
                "TABLE" +
                " TABLE_CHANNELS (" +
                "_ID INTEGER PRIMARY KEY, " +
                "_CATEGORY_ID INTEGER, " +
                "_TITLE TEXT, " +
                "_IMAGE_PATH TEXT, " +
                "_IS_ACTIVE INTEGER, " +
                "_TYPE TEXT" +
                ")";
        db.execSQL(TABLE_CHANNELS);

        //TABLE PACKAGE
        String TABLE_PACKAGE = "" +
                "CREATE " +
                "TABLE" +
                " TABLE_PACKAGE (" +
                "_ID INTEGER, " +
                "_TITLE TEXT, " +
                "_COST TEXT, " +
                "_DISCOUNT TEXT, " +
                "_IS_UPCOMING INTEGER, " +
                "_IS_ACTIVE INTEGER, " +
                "_SD_COUNT INTEGER, " +
                "_HD_COUNT INTEGER, " +
                "_CHANNEL_ID_LIST TEXT, " +
                "_CHANNEL_CATEGORY_ID_LIST TEXT" +
                ")";
        // Unlike the other tables, packages have no primary key at all, so duplicate rows are
        // possible. The id lists are stored as single TEXT values.
        db.execSQL(TABLE_PACKAGE);

        //TABLE PAGE CATEGORY
        String TABLE_PAGE_CATEGORY = "" +
                "CREATE " +
                "TABLE" +
                " TABLE_PAGE_CATEGORY (" +
                "_ID INTEGER PRIMARY KEY, " +
                "_TITLE TEXT" +
                ")";
        db.execSQL(TABLE_PAGE_CATEGORY);

        //TABLE APP PAGES
        String TABLE_APP_PAGES = "" +
                "CREATE " +
                "TABLE" +
                " TABLE_APP_PAGES (" +
                " _ID INTEGER PRIMARY KEY," +
                " _CATEGORY_ID INTEGER," +
                " _TITLE TEXT," +
                " _DETAIL TEXT," +
                " _IS_ACTIVE INTEGER," +
                " _ORDER_BY INTEGER" +
                ")";
        db.execSQL(TABLE_APP_PAGES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table created in onCreate must also be dropped here; otherwise the onCreate call
        // below fails with a table-already-exists error after an upgrade.
        db.execSQL("DROP TABLE IF EXISTS TBL_OUTLET");
        db.execSQL("DROP TABLE IF EXISTS TABLE_SLIDER");
        db.execSQL("DROP TABLE IF EXISTS TABLE_OFFER");
        db.execSQL("DROP TABLE IF EXISTS TABLE_OPERATOR");
        db.execSQL("DROP TABLE IF EXISTS TABLE_CHANNEL_CATEGORY");
        db.execSQL("DROP TABLE IF EXISTS TABLE_CHANNELS");
        db.execSQL("DROP TABLE IF EXISTS TABLE_PACKAGE");
        db.execSQL("DROP TABLE IF EXISTS TABLE_PAGE_CATEGORY");
        db.execSQL("DROP TABLE IF EXISTS TABLE_APP_PAGES");
        // Rebuilding through onCreate keeps a single definition of the schema, at the cost of
        // losing all cached data on any version change.
        onCreate(db);
    }
}
