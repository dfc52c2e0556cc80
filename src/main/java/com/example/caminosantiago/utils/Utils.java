package com.example.caminosantiago.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.example.caminosantiago.httpHandler;

public class Utils extends Activity {


    Posicionamiento pos;

    public Utils(){

    }

    public Boolean gpsStatus() {
        // getSystemService needs an attached Activity context.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }else{
            return true;
        }
    }

    public NetworkInfo netInfo(){
        //Comprobar si hay conexion
        ConnectivityManager conect=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        NetworkInfo networkInfo =conect.getActiveNetworkInfo();
        return networkInfo;
    }

    public String getSellosPendientes(Context contx){
        // Any failure while opening or querying yields "0", the same as an empty table.
        String numSellos="0";
        try {

            SelloSqlData dbSantiago = new SelloSqlData(contx);
            SQLiteDatabase dbRead = dbSantiago.getReadableDatabase();
            Log.v("bbdd","dbRead");

            // SQLite table names are case-insensitive, so this reads IdSelloUser.
            Cursor c = dbRead.rawQuery("SELECT * FROM IDSelloUser", null);
            // The row count is returned as text, for example 3 pending rows gives "3".
            numSellos = "" +c.getCount();
            c.close();
            dbSantiago.close();

        }catch (Exception e) {
            numSellos="0";
            e.printStackTrace();
        }

        Log.v("NUMERO DE SELLOS", numSellos);

        return numSellos;
    }

    /*
    * Funcion: Envio de sellos pendientes de asignar por incidencias de red.
    *                   *Recuperamos los idselosUser de la BBDD privada.
    *                   *Enviamos la petición de asignación a servidor
    * */
    public void envioSellos(String usr, String psw) {


        try {

            Log.v("USUARIO_j","" +usr);

            //Declaración de variables
            httpHandler httpPost = new httpHandler();

            //Inicalizamos las bbdd
            SelloSqlData dbSantiago = new SelloSqlData(this);
            // Both handles come from the same helper.
            SQLiteDatabase db = dbSantiago.getReadableDatabase();
            dbSantiago.getWritableDatabase();

            //Realizamos un query a la bbdd con los idSelloUser que se han escaneado y no han sido enviados por error de conexion
            Cursor c = db.rawQuery("SELECT * FROM IDSelloUser", null);
            if (c.moveToFirst()) {
                do {
                    // Column 1 is idSello; column 0 is the autoincrement codigo.
                    String codigo = c.getString(1);
                    Log.v("Leido", "" + codigo);
                    try {

                        String val=httpPost.httpPostData(usr, psw, "validar", codigo);
                        //Recortamos las comillas de la respuesta
                        val=val.substring(1,val.length()-1);
                        Log.v("Valor de Validacion", "" +val);
                        Log.v("Codigo",codigo);


                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } while (c.moveToNext());
            }
            c.close();
            dbSantiago.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }



}
