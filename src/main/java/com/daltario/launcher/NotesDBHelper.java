/*
 * Stores notes in a single SQLite table of four text columns (title, content, date, uuid) and
 * offers whole-table reads, bulk and single inserts, and update and delete by uuid. getData and
 * addData accept an open database so onUpgrade can use the handle it is given. Called with null,
 * they open their own writable handle and leave it open. The single-row methods close the database
 * after each call.
 */
package com.daltario.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.UUID;

public class NotesDBHelper extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "NOTES";
    private static final String COL0 = "TITLE";
    private static final String COL1 = "CONTENT";
    private static final String COL2 = "DATE";
    private static final String COL3 = "UUID";

    protected NotesDBHelper(Context context) {
        // The database file takes the table's name. Any change to the version number makes
        // onUpgrade rebuild the table.
        super(context, TABLE_NAME, null, 79);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a primary key, so nothing stops two rows from sharing a uuid.
        String create = "CREATE TABLE " + TABLE_NAME + "(" + COL0 + " TEXT," + COL1 + " TEXT," + COL2 + " TEXT," + COL3 + " TEXT)";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reads with the upgrade's own handle because the helper is still opening. The rows are
        // kept in memory while the table is dropped, recreated with the current columns and
        // refilled.
        ArrayList<Note> data = getData(db);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
        addData(data, db);
    }

    public void addData(ArrayList<Note> arrayList, SQLiteDatabase db) {
        if (db == null) db = this.getWritableDatabase();
        for (Note note : arrayList) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL0, note.title);
            contentValues.put(COL1, note.content);
            contentValues.put(COL2, note.date);
            contentValues.put(COL3, note.uuid);
            db.insert(TABLE_NAME, null, contentValues);
        }
    }

    public ArrayList<Note> getData(SQLiteDatabase db) {
        if (db == null) db = this.getWritableDatabase();
        // Every row is read in table order; Notes sorts the result by date itself.
        Cursor data = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        if (data.getCount() > 0) {
            ArrayList<Note> arrayList = new ArrayList<>();
            data.moveToFirst();
            while (!data.isAfterLast()) {
                Note note;
                // When the UUID column is absent, getColumnIndexOrThrow throws, and the row gets a
                // random 32-character id: a UUID with its dashes removed.
                try {
                    note = new Note(
                            data.getString(data.getColumnIndexOrThrow(COL0)),
                            data.getString(data.getColumnIndexOrThrow(COL1)),
                            data.getString(data.getColumnIndexOrThrow(COL2)),
                            data.getString(data.getColumnIndexOrThrow(COL3))
                    );
                } catch (Exception e) {
                    note = new Note(
                            data.getString(data.getColumnIndexOrThrow(COL0)),
                            data.getString(data.getColumnIndexOrThrow(COL1)),
                            data.getString(data.getColumnIndexOrThrow(COL2)),
                            UUID.randomUUID().toString().replace("-", "")
                    );
                }
                arrayList.add(note);
                data.moveToNext();
            }
            data.close();
            return arrayList;
        } else {
            data.close();
            // An empty table yields a new empty list, never null, and the cursor is closed on both
            // paths.
            return new ArrayList<>();
        }
    }

    public void deleteItem(String uuid) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row carrying this uuid; an unknown uuid deletes nothing.
        db.delete(TABLE_NAME, "UUID = ?", new String[]{uuid});
        db.close();
    }

    public void add(Note note) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL0, note.title);
        contentValues.put(COL1, note.content);
        contentValues.put(COL2, note.date);
        contentValues.put(COL3, note.uuid);
        db.insert(TABLE_NAME, null, contentValues);
        db.close();
    }

    public void updateItem(Note note) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL0, note.title);
        contentValues.put(COL1, note.content);
        contentValues.put(COL2, note.date);
        // Rows are matched by uuid, which is never rewritten. If no row matches, nothing is
        // stored.
        db.update(TABLE_NAME, contentValues, "UUID = ?", new String[]{note.uuid});
        db.close();
    }
}
