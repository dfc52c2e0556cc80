/*
 * Keeps a contacts table (user id, mail, name, country, image) in the SQLite file it shares with
 * SelloSqlData. The constructor opens the file and creates the table, and onUpgrade rebuilds it
 * empty.
 */
package com.example.caminosantiago.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ContactosSqlData extends SQLiteOpenHelper {
    SQLiteDatabase db;

    String sql = "CREATE TABLE contactossantiago (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "idUser TEXT, correo TEXT, nombre TEXT, pais TEXT, img BLOB)";

    public ContactosSqlData(Context context) {
        super(context, "BBD1_SellosSantiago", null, 1);

            Log.v("Estamos en bbdd", "OK");
            try {
                if (db == null)
                    db = this.getWritableDatabase();
                // This is needed because SelloSqlData may have created the shared file first, so
                // onCreate never runs for this table. If the table already exists, the thrown
                // error is caught and printed.
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.v("Creamos BBDD", "OK");

        if(db==null)
            db=this.getWritableDatabase();
        db.execSQL(sql);
        Log.v("Se creo la bbdd","OK");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS contactossantiago");

        db.execSQL(sql);
    }
}
