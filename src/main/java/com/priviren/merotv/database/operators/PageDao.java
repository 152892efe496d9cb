package com.priviren.merotv.database.operators;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priviren.merotv.database.DatabaseHelper;
import com.priviren.merotv.models.Category;
import com.priviren.merotv.models.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes page categories and app pages. Every call opens its own connection, then closes
 * it and the helper before returning, so no state carries between calls.
 */
public class PageDao {
    private static final String[] CATEGORY_COLUMNS = {"_ID", "_TITLE"};
    private static final String[] PAGE_COLUMNS = {"_ID", "_CATEGORY_ID", "_TITLE", "_DETAIL", "_IS_ACTIVE", "_ORDER_BY"};
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public PageDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * No ORDER BY is given, so categories come back in whatever order SQLite returns them. An
     * empty table gives an empty list.
     */
    public List<Category> getCategories() {
        //creating container for category
        List<Category> categories = new ArrayList<>();
        //open database in readable mode : to read the data from table_page_category
        db = helper.getReadableDatabase();
        //query for read
        Cursor cursor = db.query("TABLE_PAGE_CATEGORY",
                CATEGORY_COLUMNS, null,
                null, null,
                null, null);
        //set the cursor at the beginning
        cursor.moveToFirst();
        //loop until the cursor reached the end
        while (!cursor.isAfterLast()) {
            //getting category from cursor value
            int _ID = cursor.getInt(cursor.getColumnIndex("_ID"));
            String _TITLE = cursor.getString(cursor.getColumnIndex("_TITLE"));
            //saving in container
            categories.add(new Category(_ID, _TITLE));

            //proceed on
            cursor.moveToNext();
        }
        //close cursor
        cursor.close();
        //close db
        db.close();
        //close helper
        helper.close();

        //return category list
        return categories;
    }

    public void insertCategory(Category category) {
        //open database in writable mode : to write the data to table_page_category
        this.db = helper.getWritableDatabase();
        //content value to insert the given data
        ContentValues values = new ContentValues();
        // _ID is the primary key, so inserting a category whose id exists fails and the old row
        // stays.
        values.put("_ID", category.getId());
        values.put("_TITLE", category.getName());

        try {
            //query for insert
            db.insert("TABLE_PAGE_CATEGORY", null, values);
        } finally {
            //close db
            db.close();
            //close helper
            helper.close();
        }
    }

    public void insertPage(Page page) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_ID", page.getId());
        values.put("_CATEGORY_ID", page.getCategoryId());
        values.put("_TITLE", page.getTitle());
        values.put("_DETAIL", page.getDetail());
        // Stored as 1 or 0, and readers treat only 1 as active.
        values.put("_IS_ACTIVE", (page.isActive() ? 1 : 0));
        values.put("_ORDER_BY", page.getOrderBy());

        try {
            db.insert("TABLE_APP_PAGES", null, values);
        } finally {
            db.close();
            helper.close();
        }
    }

    public List<Page> getPagesByCategory(Category category) {
        //create page holder
        List<Page> pageList = new ArrayList<>();
        //open db in readable mode
        this.db = helper.getReadableDatabase();
        //query
        String cID = String.valueOf(category.getId());
        // The id is bound as a string. The column's INTEGER affinity still lets "5" match a stored
        // 5.
        Cursor cursor = db.query("TABLE_APP_PAGES",
                PAGE_COLUMNS,
                "_CATEGORY_ID=?",
                new String[]{cID},
                null,
                null,
                null);
        //proceed from first
        cursor.moveToFirst();

        //loop until cursor reaches to end
        while (!cursor.isAfterLast()) {

            //extract the data from cursor
            int _ID = cursor.getInt(cursor.getColumnIndex("_ID"));
            int _CATEGORY_ID = cursor.getInt(cursor.getColumnIndex("_CATEGORY_ID"));
            String _TITLE = cursor.getString(cursor.getColumnIndex("_TITLE"));
            String _DETAIL = cursor.getString(cursor.getColumnIndex("_DETAIL"));
            // Any value other than 1, including NULL, reads as inactive.
            boolean _IS_ACTIVE = cursor.getInt(cursor.getColumnIndex("_IS_ACTIVE")) == 1;
            int _ORDER_BY = cursor.getInt(cursor.getColumnIndex("_ORDER_BY"));

            //create object and store into list
            pageList.add(new Page(_ID, _CATEGORY_ID, _TITLE, _DETAIL, _IS_ACTIVE, _ORDER_BY));
            //proceed on (proceed)
            cursor.moveToNext();
        }

        //closing cursor
        cursor.close();
        //closing database
        db.close();
        //close helper
        helper.close();

        //return list
        return pageList;
    }

    /**
     * Empties both page tables together, so categories and their pages are cleared in the same
     * call.
     */
    public void clearAll() {
        db = helper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM TABLE_PAGE_CATEGORY");
            db.execSQL("DELETE FROM TABLE_APP_PAGES");
            // VACUUM rebuilds the whole database file, not just these two tables, and it cannot
            // run inside a transaction.
            db.execSQL("VACUUM");

        } finally {
            db.close();
            helper.close();
        }
    }
}
