/*
 * Keeps name/number rows in table contact_data of contact.db, through an inner SQLiteOpenHelper
 * that creates the table on first use and drops and recreates it when the version changes.
 * addContact inserts a row, listContact returns every row newest first as contacts objects, and
 * deleteContact removes one row by id. Each of these methods gets its database from the helper
 * itself, so they work without open() being called first.
 */
package com.zenratia.incommingcalllock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenratia.incommingcalllock.model.contacts;

import java.util.ArrayList;
import java.util.List;

public class SQLiteContacts {
    public static final String CONTACT_TABLE = "contact_data";
    public static final String KEY_CONTACT_ROW_ID = "contact_row_id";
    public static final String KEY_CONTACT_NAME = "contact_name";
    public static final String KEY_CONTACT_NUMBER = "contact_number";

    Context mContext;
    SQLiteDatabase sqLiteDatabase;
    SQLiteHelper sqLiteHelper;
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "contact.db";
    /**
     * AUTOINCREMENT ids only increase and are not reused after a delete, which is what the
     * newest-first ordering in listContact relies on.
     */
    private static final String CREATE_CONTACT_DETAIL_TABLE="create table "
            + CONTACT_TABLE
            + " ("+ KEY_CONTACT_ROW_ID + " integer primary key autoincrement, "
            + KEY_CONTACT_NAME + " VARCHAR,"
            + KEY_CONTACT_NUMBER + " VARCHAR);";

    public SQLiteContacts(Context context) {
        mContext = context;
        sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null,DATABASE_VERSION);
    }
    public SQLiteContacts open() throws SQLException {
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }
    public SQLiteContacts openToWrite() throws SQLException {
        // Replaces the helper with a new instance before opening, unlike open(), which reuses the
        // one from the constructor.
        sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null,DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }
    public void close() {
        sqLiteHelper.close();
    }
    public class SQLiteHelper extends SQLiteOpenHelper{
        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
            // The name, factory and version arguments are ignored; DATABASE_NAME and
            // DATABASE_VERSION are always used.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db){
            db.execSQL(CREATE_CONTACT_DETAIL_TABLE);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
            Log.w("", "Upgrading database from version " + oldVersion+ " to " + newVersion + ", which will destroy all old data");
            // A version change deletes every stored contact before the table is recreated.
            db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
            onCreate(db);
        }
    }
    public void addContact(contacts contact){
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CONTACT_NAME, contact.getName());
        values.put(KEY_CONTACT_NUMBER, contact.getNumber());
        sqLiteHelper.getWritableDatabase().insert(CONTACT_TABLE, null, values);
    }
    /**
     * Scratch fields overwritten for each row in listContact; after a call they hold the last row
     * read.
     */
    int id;
    String name,number;
    /**
     * Reads columns by position 0, 1 and 2, which match the order in the create statement. An
     * empty table gives an empty list.
     */
    public List<contacts> listContact() {
        SQLiteDatabase db=sqLiteHelper.getReadableDatabase();
        List<contacts>contactList=new ArrayList<contacts>();
        String selectQuery="select * from "+CONTACT_TABLE+" ORDER BY contact_row_id DESC ";
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            do{
                // The id is read as text and parsed back to an int.
                id=Integer.parseInt(cursor.getString(0));
                name=cursor.getString(1);
                number=cursor.getString(2);

                contacts contactsData=new contacts(id,name,number);
                contactList.add(contactsData);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Deletes the row whose id equals rowId. When no row matches, nothing is deleted.
     */
    public void deleteContact(int rowId){
        SQLiteDatabase db=sqLiteHelper.getWritableDatabase();
        db.execSQL("DELETE FROM "+SQLiteContacts.CONTACT_TABLE+" WHERE contact_row_id= '"+rowId+"'");
        // Closes the database after the delete; later calls reopen it through the helper.
        db.close();
    }

}
