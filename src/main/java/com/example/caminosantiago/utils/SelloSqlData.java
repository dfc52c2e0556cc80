/*
 * Keeps a table of pending stamp ids in the same SQLite file as ContactosSqlData. The constructor
 * opens the file and tries to create the table itself, and onUpgrade drops the table and rebuilds
 * it empty.
 */
package com.example.caminosantiago.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SelloSqlData extends SQLiteOpenHelper {

    SQLiteDatabase db;

    public SelloSqlData(Context context) {
        super(context, "BBD1_SellosSantiago", null, 1);

        Log.v("Estamos en bbdd", "OK");
        try {
            if(db==null)
                db=this.getWritableDatabase();
            // This covers the case where ContactosSqlData created the file first, so onCreate
            // never ran for this table. A duplicate-table error ends up in the catch.
            db.execSQL("CREATE TABLE IdSelloUser (codigo INTEGER PRIMARY KEY AUTOINCREMENT, idSello TEXT)");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("Crear bbdd sellos", "OK");
        db.execSQL("CREATE TABLE IdSelloUser (codigo INTEGER PRIMARY KEY AUTOINCREMENT, idSello TEXT)");
        Log.v("SE creo la bbdd","creada");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS IdSelloUser");

        db.execSQL("CREATE TABLE IdSelloUser (codigo INTEGER PRIMARY KEY AUTOINCREMENT, idSello TEXT)");
    }
}
