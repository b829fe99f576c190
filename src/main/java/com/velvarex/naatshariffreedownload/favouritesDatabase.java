/*
 * Stores favourite video ids in a single-column SQLite table through SQLiteOpenHelper. Each method
 * opens the database, runs one statement or query, and closes it before returning, so callers keep
 * no connection between calls. addFavourite and removeFavourite change rows; the other three
 * methods only read.
 */
package com.velvarex.naatshariffreedownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class favouritesDatabase extends SQLiteOpenHelper {

    private final static String TABLE_NAME = "favouritesTable";
    private static final String DATABASE_NAME    = "favourites" ;
    /**
     * Raising this number makes onUpgrade drop the table and create it again empty, so every
     * stored favourite is lost.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String FAVOURITE_VIDEO_ID ="favouriteVideoId";
    favouritesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // One TEXT column with no key or UNIQUE constraint, so the same id can be stored more than
        // once.
        String CREATE_RESULTS_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+FAVOURITE_VIDEO_ID+" TEXT )";
        db.execSQL(CREATE_RESULTS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);

    }
    boolean addFavourite(String videoId){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put(FAVOURITE_VIDEO_ID, videoId);
        // The insert result is not checked; the method returns true either way.
        database.insert(TABLE_NAME, null, content);
        database.close();
        return true;
    }
    boolean retreiveVideoId(String videoId){
        boolean present;
        SQLiteDatabase  database = this.getReadableDatabase();
        String selectQuery    = "SELECT * FROM "+ TABLE_NAME+" WHERE "+FAVOURITE_VIDEO_ID +" = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(videoId)});
        // Any count above zero means at least one row has this id, so duplicate rows still give
        // true.
        if(cursor.getCount()>0){
            cursor.close();
            database.close();
            present = true;
        }else {
            cursor.close();
            database.close();
            present = false;

        }
        return present;
    }
    ArrayList<String>   retreiveAllVideoIds(){
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<String> tableContents    = new ArrayList<>();
        String selectQuery    = "SELECT * FROM "+ TABLE_NAME;
        Cursor cursor = database.rawQuery(selectQuery, null);

        // Column 0 is the table's only column. On an empty table moveToFirst returns false and an
        // empty list is returned.
        if(cursor.moveToFirst()) {
            do {
                tableContents.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return tableContents;
    }
    boolean presnentVideos(){
        boolean present;
        SQLiteDatabase  database = this.getReadableDatabase();
        // True when at least one row holds a non-null id, which tells whether any favourites are
        // stored at all.
        String selectQuery    = "SELECT * FROM "+ TABLE_NAME+" WHERE "+FAVOURITE_VIDEO_ID+" IS NOT NULL" ;
        Cursor cursor = database.rawQuery(selectQuery, null);

        if(cursor.getCount()>0){
            cursor.close();
            database.close();
            present = true;
        }else {
            cursor.close();
            database.close();
            present = false;

        }
        return present;
    }

    boolean removeFavourite(String videoId){
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes every row with this id, so duplicates left by repeated inserts are all removed
        // at once.
        database.execSQL("DELETE FROM "+TABLE_NAME +" WHERE "+FAVOURITE_VIDEO_ID+" = ?", new Object[]{String.valueOf(videoId)});
        database.close();
        return true;
    }
}
