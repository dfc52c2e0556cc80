/*
 * Shows the user's rounded avatar and offers three ways to collect a pilgrim stamp: a web page, an
 * NFC capture screen, or a QR scan through an external scanner app. On the QR path, Qr checks that
 * GPS is on, configureButtonReader launches the scanner with request code 0, and onActivityResult
 * hands the scanned text to anadirSello. anadirSello then reads a GPS position and, when online,
 * asks the server to validate and insert the code, opening DatosSello on success; offline it
 * stores the code in local SQLite through guardarSello. The user, password and idUser come from
 * the launching Intent and are forwarded to the next screens, and the progress dialog pd is shared
 * with onStop.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caminosantiago.utils.Posicionamiento;
import com.example.caminosantiago.utils.SelloSqlData;

import java.util.ArrayList;

public class MenuSellos extends Activity  {
    private String srcImg;
    private String user;
    private String passwd;
    private Integer idUser;
    Bitmap imagen;
    /**
     * Created in anadirSello and dismissed both there and in onStop.
     */
    ProgressDialog pd;
    private Posicionamiento pos;
    Integer caminoId = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mensaje = getIntent();
        // Falls back to -1 when the launching Intent carries no idUser.
        idUser = mensaje.getIntExtra("idUser", -1);
        srcImg = mensaje.getStringExtra("imgUser");
        user = mensaje.getStringExtra("user");
        passwd = mensaje.getStringExtra("passwd");
        GetBitmap bMap;
        setContentView(R.layout.activity_menu_sellos);
        ActionBar actionBar = getActionBar();
        // Replaces the standard title with the custom layout set on the next line.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.activity_actionbar);

        // Any failure while fetching or rounding the avatar is only logged, so the screen still
        // opens without the picture.
        try{
            bMap = new GetBitmap();
            ImageView imgView = (ImageView)findViewById(R.id.mostrarFoto1);
            imagen = bMap.getImg(srcImg);
            imagen = bMap.redondeoImg(imagen);
            imgView.setImageBitmap(imagen);
        }catch(Exception e){
            e.printStackTrace();
        }

        TextView text = (TextView) findViewById(R.id.texto);
        TextView text1 = (TextView) findViewById(R.id.texto1);
        Typeface tipoLetra = Typeface.createFromAsset(getAssets(),"Amble-Regular-webfont.ttf");
        text.setTypeface(tipoLetra);
        text1.setTypeface(tipoLetra);
    }
    public void sellos(View v){
        try{
            // Opens the stamp page in whatever app handles ACTION_VIEW; a failure is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.sellos.example/plantilla/index2.php"));
            startActivity(intent);
        }catch (Exception e){e.printStackTrace();}

    }
    public void atras(View v){
        Conexion cnx = new Conexion();
        // eliminarSello(2) runs on a fresh Conexion before the activity closes.
        cnx.eliminarSello(2);
        finish();
        // Called after finish so the slide-right animation applies to this exit.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
    public void nfc(View v){
        Intent act = new Intent(this, NfcCapture.class);
        // Forwards the same identity and credentials received in onCreate.
        act.putExtra("idUser", idUser);
        act.putExtra("passwd", passwd);
        act.putExtra("user", user);
        startActivity(act);
    }
    public void Qr(View v){
        LocationManager lm = (LocationManager)getSystemService(LOCATION_SERVICE);
        // The scan only starts with the GPS provider enabled, because anadirSello needs a position
        // afterwards.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            configureButtonReader();
        }
        else{
            Toast.makeText(this,"El gps no esta activo",Toast.LENGTH_LONG).show();
        }
    }
    public void menuIt(View v){
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.actions, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id){
                    // Only item26 has an action: ACTION_DIAL opens the dialer prefilled with the
                    // number without placing the call.
                    case R.id.item26:
                        Intent intCall=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:555000000"));
                        startActivity(intCall);
                    break;
                    default:
                     break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popup.show();
    }

    private void configureButtonReader() {
        try {
            // Targets the ZXing scanner by its action string; with no app to handle it,
            // startActivityForResult throws ActivityNotFoundException, handled below.
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, 0);
        }catch (ActivityNotFoundException e){
            Toast.makeText(this,"No se ha encontrado aplicacion Qr o no es compatible",Toast.LENGTH_SHORT).show();
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including the user backing out of the scanner, shows the cancel
        // message.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String codSello = data.getStringExtra("SCAN_RESULT");
            anadirSello(codSello);
        } else {
            Toast.makeText(this, "Se cancelo la captura", Toast.LENGTH_SHORT).show();
        }
    }

    protected void anadirSello(String codSello) {
        // Left null until a fix is read, so the catch block can tell a missing GPS position apart
        // from other failures.
        Double latitud = null;
        Double longitud = null;
        try {
            pd = ProgressDialog.show(this,"","Procesando...",true);
            String val = null;
            httpHandler httpPost = new httpHandler();
            pos = new Posicionamiento(this, "gps");
            // If no position is available, the call on loc throws before the coordinates are set,
            // which leads to the wait-for-GPS message.
            Location loc = pos.obtenerPosicion();
            latitud = loc.getLatitude();
            longitud = loc.getLongitude();

            Toast.makeText(this, "Comprobar conexion", Toast.LENGTH_LONG).show();
            ConnectivityManager conect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conect.getActiveNetworkInfo();
            // The server is only contacted with an active or connecting network; otherwise the
            // code is saved locally.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                Log.v("User: ","Usuario"+user);
                val = httpPost.httpPostData(user,passwd,"validar", codSello);
                Log.v("val",val);
                // Drops the first and last character of the reply.
                val = val.substring(1,val.length()-1);
                // The response starts with two 9-character coordinates, followed by the stamp code
                Double.parseDouble(val.substring(0, 9));
                // The parsed values are not kept; a non-numeric slice throws NumberFormatException
                // and ends processing in the catch block.
                Double.parseDouble(val.substring(9,18));
                // Keeps the text after the 18th character: a stripped reply of 18 digits followed
                // by "S01" leaves "S01", which is then compared with the scanned code.
                val = val.substring(18,val.length());
                Log.v("val",val);

                // "-1" for both user and password means offline mode, so the stamp is stored
                // locally even though the server answered.
                if (user.equals("-1") && passwd.equals("-1")){
                    guardarSello(codSello);
                    Toast.makeText(this, "Esta en modo offline se guardara el sello", Toast.LENGTH_LONG).show();
                } else {
                    Log.v("Dentro de rango","OK");
                    // The server must echo back exactly the scanned code, compared
                    // case-sensitively.
                    if (val.equals(codSello)) {
                        // Passed to DatosSello empty.
                        ArrayList<String> datSello = new ArrayList<String>();
                        Log.v("codigo validado","validado");
                        val = httpPost.httpPostData(user, passwd, "insertar", codSello);
                        // Only the literal reply "true" opens DatosSello; any other reply leaves
                        // the screen unchanged.
                        if(val.equals("true")) {
                            Log.v("Insertado y dentro: ","abrir datosSEllo");
                            Intent openActi = new Intent(this, DatosSello.class);
                            // idUser travels as a String here, unlike the Integer sent to
                            // NfcCapture.
                            openActi.putExtra("idUser",""+idUser);
                            openActi.putStringArrayListExtra("arraySello",datSello);
                            openActi.putExtra("user",user);
                            openActi.putExtra("passwd",passwd);
                            openActi.putExtra("idSello",codSello);
                            startActivity(openActi);
                        }


                    }else {
                        // Both messages are queued for a code mismatch.
                        Toast.makeText(this, "Sello no encontrado", Toast.LENGTH_LONG).show();
                        Toast.makeText(this, "Fuera de rango de coordenadas", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                guardarSello(codSello);
            }
        }
        catch (Exception e) {
            if (latitud==null && longitud==null) {
                Toast toastPos = Toast.makeText(this, "Espere unos momentos hasta que el gps obtenga la posicion y vuelva a intentarlo", Toast.LENGTH_LONG);
                toastPos.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toastPos.show();
            }
            else{
                e.printStackTrace();
            }
        }
        // Reached after success and after every caught exception.
        pd.dismiss();
    }
    private void guardarSello(String codSello){
        SelloSqlData dbSantiago = new SelloSqlData(this);
        SQLiteDatabase db = dbSantiago.getWritableDatabase();
        if(db != null){
            Log.v("SE CREO BBDD", "CREADA");
            // The code is bound as a parameter into the single-column IdSelloUser table.
            db.execSQL("INSERT INTO IdSelloUser (idSello)VALUES (?)", new Object[]{codSello});
            db.close();
        }
        // Shown even when no database could be opened.
        Toast.makeText(this, "Sello guardado envielo cuando cuando tenga conexion", Toast.LENGTH_LONG).show();
    }
    protected void onStop (){
        super.onStop();
        try{
            // Closes a dialog left open when the user leaves the screen, for example after
            // DatosSello starts; if pd was never created, the resulting exception is caught and
            // logged.
            pd.dismiss();
        }catch(Exception e){e.printStackTrace();}
    }

}
