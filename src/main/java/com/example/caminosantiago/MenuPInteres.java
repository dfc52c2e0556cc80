/*
 * Shows a list of points-of-interest options and acts on the tapped position. cargaMenu builds
 * name/value pairs, turns each pair into a GpsAccion, and the list is bound through AdaptadorGps.
 * onItemClick switches on the list position, so the insertion order in cargaMenu decides which
 * action each row triggers. The user's id, name and password come from the launching Intent and
 * are forwarded to PosicionLugares when stamping.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.caminosantiago.agenda.AdaptadorGps;
import com.example.caminosantiago.agenda.GpsAccion;
import com.example.caminosantiago.utils.Posicionamiento;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MenuPInteres extends Activity implements AdapterView.OnItemClickListener {
	private ListView listPInteres;
	private Integer idUser;
	private String user;
	private String passwd;
	Intent intent;
	String srcImg;
	// pares clave/valor de las opciones del menu
	private List<NameValuePair> arrayMenuPInteres = new ArrayList<NameValuePair>();
	// lista de gps en elistview
	private ArrayList<GpsAccion> menuGps = new ArrayList<GpsAccion>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_pinteres);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.activity_actionbar);

		Intent mensaje = getIntent();

		// -1 when the Intent lacks the extra, which makes the stamp option show "Registrese para
		// acceder".
		idUser = mensaje.getIntExtra("idUser", -1);
		srcImg=mensaje.getStringExtra("imgUser");
		user = mensaje.getStringExtra("user");
		passwd = mensaje.getStringExtra("passwd");

		cargaMenu();

		// Enlazamos el menuGps con el Adaptador
		AdaptadorGps adapterMenuGps = new AdaptadorGps(this, menuGps);

		listPInteres = (ListView) findViewById(R.id.listViewPinteres);

		listPInteres.setAdapter(adapterMenuGps);
		listPInteres.setOnItemClickListener(this);
	}

	private void cargaMenu() {
		/**
		 * PUSH VALUES
		 * **/
		arrayMenuPInteres.add(new BasicNameValuePair("menusellar", "sellar"));
		arrayMenuPInteres.add(new BasicNameValuePair("menuwifi", "wifi"));
		arrayMenuPInteres.add(new BasicNameValuePair("menuhospitales", "hospitales"));
		arrayMenuPInteres.add(new BasicNameValuePair("menu112", "112"));
		arrayMenuPInteres.add(new BasicNameValuePair("menufuentes", "fuentes"));
		arrayMenuPInteres.add(new BasicNameValuePair("menumonumentos", "monumentos"));
		arrayMenuPInteres.add(new BasicNameValuePair("menualbergues", "albergues"));

		// Each pair's name and value become a GpsAccion, so menuGps keeps the same order as
		// arrayMenuPInteres.
		for (int i = 0; i < arrayMenuPInteres.size(); i++) {
			GpsAccion g = new GpsAccion(arrayMenuPInteres.get(i).getName(), arrayMenuPInteres.get(i).getValue());
			menuGps.add(g);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		httpHandler httpPost = new httpHandler();
		switch (position) {

		case 0:
			/* Sellar */
			Posicionamiento gps = new Posicionamiento(this, "gps");

			LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Stamping needs three things in turn: the GPS provider enabled, an active or
			// connecting network, and a registered user; a toast reports the first one missing.
			if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				ConnectivityManager conect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conect.getActiveNetworkInfo();
				// getActiveNetworkInfo returns null when there is no default network, so null is
				// treated the same as a network that is not connected.
				if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
					Toast.makeText(this, "No hay conexion a red", Toast.LENGTH_LONG).show();
				} else {
				
					if (idUser == -1) {
						Toast.makeText(this, "Registrese para acceder", Toast.LENGTH_LONG).show();
					} else {
						// Operation "locPntSell" with the user id returns a coordinates string,
						// which is logged and passed unchanged as the "coordenadas" extra.
						String coord = httpPost.httpPostData(user, passwd, "locPntSell", idUser + "");
						Log.v("Coordenadas", coord);
						Log.v("datos contact", "user" + user + " iduser" + idUser);
						intent = new Intent(this, PosicionLugares.class);
						intent.putExtra("idUser", idUser);
						intent.putExtra("user", user);
						intent.putExtra("passwd", passwd);
						intent.putExtra("coordenadas", coord);
						startActivity(intent);
					}
				}
			} else
				Toast.makeText(this, "El gps no esta activo", Toast.LENGTH_LONG).show();

			break;

		case 1:
			/* Wifi */
			mostrarKmz("wifi.kmz");
			break;

		case 3:
			/* Emergencias/112 */
			intent = new Intent(
					Intent.ACTION_DIAL, Uri.parse("tel:112"));
					startActivity(intent);
			break;
		case 6:
			/* Albergues */
			mostrarKmz("albergues.kmz");
			break;
		}
	}

	/**
	 * Appends the given file name to a fixed server base address and opens it with ACTION_VIEW, so
	 * a handler that accepts that address, such as a map or browser app, must be installed.
	 */
	private void mostrarKmz(String kmz) {
		intent = new Intent(Intent.ACTION_VIEW);

		intent.setData(Uri.parse("http://kmz-server.example/plantilla/kmz/" + kmz));

		startActivity(intent);
	}
}
