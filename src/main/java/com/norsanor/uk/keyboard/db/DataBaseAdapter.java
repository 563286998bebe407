package com.norsanor.uk.keyboard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin wrapper over TRANS_TABLE mapping a keyword to its transliteration; open() must be called
 * before any other method, since db stays null until then.
 */
public class DataBaseAdapter {
    public static final int NAME_COLUMN = 1;

    // The database instance.
    public SQLiteDatabase db;
    // The context the adapter was created with.
    public final Context context;
    // An instance of the database helper class.
    public DataBaseHelper dbHelper;

    // Constructor.
    public DataBaseAdapter(Context _context)
    {
        context = _context;
        dbHelper = new DataBaseHelper(context, "DICTIONARY.db",
                null, 1);
    }

    // Open the database connection.
    public DataBaseAdapter open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    // Close the database connection.
    public void close() {
        db.close();
    }

    // Return a reference to the database.
    public SQLiteDatabase getDatabaseInstance()
    {
        return db;
    }

    // Insert a new entry into the database.
    public void insertEntry(String keyword, String translation){

        ContentValues contentValues = new ContentValues();
        contentValues.put("KEYWORD", keyword);
        contentValues.put("TRANSLITERATION",translation);
        // The table has no unique constraint on KEYWORD, so repeated inserts of one keyword create
        // duplicate rows.
        db.insert("TRANS_TABLE", null, contentValues);
    }

    // Delete the entries with the given keyword.
    public int deleteEntry(String keyword)
    {
        String where= "KEYWORD=?" ;
        // Returns the number of rows removed, zero when the keyword is absent.
        return db.delete("TRANS_TABLE", where,new String[]{keyword});
    }

    // Update the entries with the given keyword.
    public void updateEntry( String keyword, String translation){
        String where = "KEYWORD = ?"  ;
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEYWORD", keyword);
        contentValues.put("TRANSLITERATION", translation);
        // Matches on the keyword itself, so only the transliteration effectively changes; nothing
        // is inserted when no row matches.
        db.update("TRANS_TABLE", contentValues, where, new String[]{keyword});
    }

    // Return the transliteration for a keyword, or the keyword itself if none is stored
    public String getSinlgeEntry(String slctKey)
    {
        Cursor cursor=db.query("TRANS_TABLE", null,
                " KEYWORD=?", new String[]{slctKey}, null, null, null);
        // A missing keyword falls back to the keyword, so callers always get a non-null string to
        // show.
        if (cursor.getCount() < 1)
        {
            cursor.close();
            return slctKey;
        }
        // With duplicate keywords, only the first row the query returns is used.
        cursor.moveToFirst();
        String transliteration = cursor.getString(cursor.getColumnIndex("TRANSLITERATION"));
        cursor.close();
        return transliteration;
    }

}
