package com.example.caminosantiago;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.example.caminosantiago.agenda.AdaptadorGps;
import com.example.caminosantiago.agenda.AdaptadorKmz;
import com.example.caminosantiago.agenda.GpsAccion;
import com.example.caminosantiago.agenda.KmzCamino;
import com.example.caminosantiago.utils.Posicionamiento;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Map screen with three tabs: user position, points of interest and all Camino routes.
 */
public class Listado_Caminos extends FragmentActivity {
	ListView listF, listT;
	SupportMapFragment soporte;
	TabHost.TabSpec pestana;
	TabHost tbHost;
	GoogleMap mapa;
	Integer idTab;
	Drawable drw;
	private Integer idUser;
	ArrayAdapter<String> listaAdapter;
	ArrayList<KmzCamino> listaKmz = new ArrayList<>();
	ArrayList<GpsAccion> listaFavoritos = new ArrayList<>();
	List<NameValuePair> arrayKmzCamino = new ArrayList<NameValuePair>(),
			arrayPuntosInteres = new ArrayList<NameValuePair>();
	String srcImg;
	private String user, passwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listado__caminos);
		Intent mensaje = getIntent();
		idUser = mensaje.getIntExtra("idUser", -1);
		srcImg = mensaje.getStringExtra("imgUser");
		user = mensaje.getStringExtra("user");
		passwd = mensaje.getStringExtra("passwd");
		
		cargaListKmz(); // creacion del listado de kmz para la localizacion en
						// google maps
		tbHost = (TabHost) findViewById(android.R.id.tabhost);
		// Required on a TabHost found with findViewById before any tab is added.
		tbHost.setup();

		pestana = tbHost.newTabSpec("PosicionUsuario");
		pestana.setContent(R.id.tab1);
		pestana.setIndicator(null, getResources().getDrawable(
				android.R.drawable.ic_menu_help));
		tbHost.addTab(pestana);

		pestana = tbHost.newTabSpec("Favoritos");
		pestana.setContent(R.id.tab2);
		pestana.setIndicator(null, getResources().getDrawable(
				android.R.drawable.ic_btn_speak_now));
		tbHost.addTab(pestana);

		pestana = tbHost.newTabSpec("Todos");
		pestana.setContent(R.id.tab3);
		pestana.setIndicator(null, getResources().getDrawable(
				android.R.drawable.ic_menu_agenda));

		tbHost.addTab(pestana);

		// Tab widget children 0, 1 and 2 follow the order the tabs were added. If a drawable name
		// is missing, getIdentifier returns 0 and getDrawable throws.
		idTab = this.getResources().getIdentifier("mi_posicion", "drawable",
				this.getPackageName());
		drw = this.getResources().getDrawable(idTab);
		tbHost.getTabWidget().getChildAt(0).setBackgroundDrawable(drw);

		idTab = this.getResources().getIdentifier("menupuntos_interes",
				"drawable", this.getPackageName());
		drw = this.getResources().getDrawable(idTab);
		tbHost.getTabWidget().getChildAt(1).setBackgroundDrawable(drw);

		idTab = this.getResources().getIdentifier("menucaminos_santiago",
				"drawable", this.getPackageName());
		drw = this.getResources().getDrawable(idTab);
		tbHost.getTabWidget().getChildAt(2).setBackgroundDrawable(drw);

		tbHost.setCurrentTab(0);

		// addListKmz must run after cargaListKmz, which fills the pairs it reads.
		locMapa();
		addListKmz();
		listF = (ListView) findViewById(R.id.listViewFavoritos);
		listT = (ListView) findViewById(R.id.listViewTodos);

		/**
		*Listener que esta en escucha para el tabHost
		*depediendo en la pestanña que se encuentra el usuario, devuelve un string
		*que lo visualiza en un switch, realizando dicha accion
		*/
		tbHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab tags must match ListaMenu names exactly, or valueOf throws. The lists get
				// their adapters only here, so they stay empty until their tab is first selected.
				adapterTag(tabId);
			}
		});
		listF.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String idAdapter = getResources().getResourceName(
						parent.getId());
				popMenuKmz(view, position, idAdapter);// creara un menu desplegable
				// donde tendra las opciones de
				// visualizar y eliminar la ruta
			}
		});
		
		listT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String idAdapter = getResources().getResourceName(
						parent.getId());
				popMenuKmz(view, position, idAdapter);// creara un menu desplegable
				// donde tendra las opciones de
				// visualizar y eliminar la ruta
			}
		});
		
	}

	// este metodo crea los pares nombre/valor de los caminos (kmz) y de los
	// puntos de interes que luego se incorporan a los ListView
	private void cargaListKmz() {
		arrayKmzCamino.add(new BasicNameValuePair("caminofrances", "frances"));
		arrayKmzCamino.add(new BasicNameValuePair("caminodelnorte", "norte"));
		arrayKmzCamino.add(new BasicNameValuePair("caminovasco", "vasco"));
		arrayKmzCamino
				.add(new BasicNameValuePair("caminoaragones", "aragones"));
		arrayKmzCamino.add(new BasicNameValuePair("caminodelevante", "levante"));
		arrayKmzCamino.add(new BasicNameValuePair("caminodelsalvador",
				"salvador"));
		arrayKmzCamino.add(new BasicNameValuePair("caminodemadrid", "madrid"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoingles", "ingles"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoportugues",
				"Portugues"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoprimitivo",
				"primitivo"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoviadelaplata",
				"Via_de_la_Plata"));

		arrayPuntosInteres.add(new BasicNameValuePair("menusellar",
				"puntosSellado"));
		arrayPuntosInteres
				.add(new BasicNameValuePair("menuwifi", "puntosWifi"));
		arrayPuntosInteres.add(new BasicNameValuePair("menumonumentos",
				"puntosMonumentos"));
		arrayPuntosInteres.add(new BasicNameValuePair("menuhospitales",
				"puntosHospitales"));
		arrayPuntosInteres.add(new BasicNameValuePair("menufuentes",
				"puntosFuentes"));
	}

	// este metodo se llama una vez en el onCreate para insertar en un ArrayList
	// de clase KmzCamino ,los camino de Santiago
	// para luegos visualizarlos el usuario en un listview
	private void addListKmz() {
		for (int i = 0; i < arrayKmzCamino.size(); i++) {
			KmzCamino k = new KmzCamino(arrayKmzCamino.get(i).getName(),
					arrayKmzCamino.get(i).getValue());
			listaKmz.add(k);
		}
		
		for (int i = 0; i < arrayPuntosInteres.size(); i++) {
			GpsAccion g = new GpsAccion(arrayPuntosInteres.get(i).getName(),
					arrayPuntosInteres.get(i).getValue());
			listaFavoritos.add(g);
		}
	}

	/**
	 * Pasos para insertar el Mapa de Google
	 * 1- crear obtener la instancia del mapa desde soporte
	 * 2- la constante MAP TYPE HYBRID muestra las tiles (mosaico)
	 * combinando imagenes de satelite con informacion de las calles
	 */
	private void locMapa() {
		
		try {
			soporte = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapLocUser));
			mapa = soporte.getMap();
			mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			Posicionamiento pos = new Posicionamiento(this, "gps");
			LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Location loc = pos.obtenerPosicion();
				Double latitud = loc != null ? loc.getLatitude() : null;
				Double longitud = loc != null ? loc.getLongitude() : null;
				if (latitud != null && longitud != null) {
					// With a maximum of 21, zoomMaximo is 19 and the camera zooms to 11.
					float zoomMaximo = mapa.getMaxZoomLevel() - 2;
					CameraUpdate inicio = CameraUpdateFactory.newLatLngZoom(
							new LatLng(latitud, longitud), zoomMaximo - 8);
					mapa.moveCamera(inicio);
					// Placed at the camera target, which moveCamera has just set to the GPS
					// position.
					mapa.addMarker(new MarkerOptions().position(new LatLng(
							mapa.getCameraPosition().target.latitude,
							mapa.getCameraPosition().target.longitude)));
				} else
					Toast.makeText(
							this,
							"Espere unos momentos a que el gps obtenga las coordenads",
							Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure here leaves the map as it was. If the GPS provider is off, nothing is
			// shown either.
			e.printStackTrace();
		}
	}
	private void adapterTag(String tabId) {
		ListaMenu est = ListaMenu.valueOf(tabId);
		switch (est) {
		case PosicionUsuario:
			locMapa();
			break;
		case Favoritos:
			AdaptadorGps adapterMenuGps = new AdaptadorGps(this,
					listaFavoritos);
			listF.setAdapter(adapterMenuGps);
			break;
		case Todos:
			AdaptadorKmz adapterTodos = new AdaptadorKmz(this, listaKmz);
			listT.setAdapter(adapterTodos);
			break;
		}
	}
	/*
	 * Enumerado SwitchString para el TabHost
	 */
	private enum ListaMenu {
		PosicionUsuario, Favoritos, Todos;
	}

	// Añadir a favoritos: todavia no hace nada
	private void anadirFav(int fav) {

	}

	private void eliminarFav(int fav, String idAdapter) {
		if (idAdapter.subSequence(30, idAdapter.length())
				.equals("listViewFavoritos")) {
			listaFavoritos.remove(fav);	
			((AdaptadorGps) listF.getAdapter()).notifyDataSetChanged();
		}
	}

	//este metodo se utiliza para el acceso a un documento (KMZ)
	//por lo tanto abrira GooleMaps o una aplicacion semejante a leer kmz
	private void visualizarKmz(int pos) {
		// Positions match because listaKmz is filled in the same order as arrayKmzCamino.
		String kmz = listaKmz.get(pos).getNombre();
		
		Log.v("kmz nombre", kmz);
		Log.v("ENLACE URI", "http://maps.google.com/maps?q="+ "http://kmz-server.example/plantilla/kmz/" + kmz);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://kmz-server.example/plantilla/kmz/" + kmz + ".kmz"));
		// Throws ActivityNotFoundException if no installed app handles the link.
		startActivity(intent);
	}

	// este metodo crea un menu bajo el listado para las opciones de los
	// listview(kmz , favoritos)
	public void popMenuKmz(View v, final int position, final String idAdapter) {
		PopupMenu pop = new PopupMenu(this, v);
		MenuInflater inflater = pop.getMenuInflater();
		inflater.inflate(R.menu.menulistakmz, pop.getMenu());
		pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				switch (id) {
				case R.id.listakmzFavoritos:
					// Añadir a favoritos
					anadirFav(position);
					break;
				case R.id.listakmzEliminar:
					// Eliminar
					eliminarFav(position, idAdapter);
					break;
				case R.id.listakmzVisualizar:
					// Same 30-character prefix strip as in eliminarFav. The remaining name must be
					// a ListaView constant, or valueOf throws.
					String kmz=idAdapter.substring(30,idAdapter.length());
					Log.v("adapter", kmz+"");
					ListaView est = ListaView.valueOf(kmz);
					switch (est) {
					case listViewFavoritos:
						updateMapa();
						return true;
						
					case listViewTodos:
						visualizarKmz(position);
						return true;
						
					}
					break;
				}
				return true;
			}
		});
		pop.show();

	}

	private void updateMapa() {
		httpHandler httpPost = new httpHandler();
		// Switching to tab 0 fires onTabChanged when another tab was showing, which recenters the
		// map before the markers are added.
		tbHost.setCurrentTab(0);
		try {
			String listCoord = httpPost.httpPostData(user, passwd, "locPntSell",""+idUser);
			// cada coordenada ocupa 20 caracteres: se quitan el primero y el ultimo,
			// los 9 primeros restantes son la latitud y el resto la longitud
			while(listCoord.length()>0){
				String coord=listCoord.substring(0,20);
				coord=coord.substring( 1,coord.length()-1);
				// A trailing piece shorter than 20 characters throws and ends the loop. Markers
				// already added stay on the map.
				listCoord=listCoord.substring(20,listCoord.length());
				double latitud = Double.parseDouble(coord.substring(0, 9));
				// Either part failing to parse throws NumberFormatException. The general catch
				// below handles it.
				double longitud = Double.parseDouble(coord.substring(9, coord.length()));
				mapa.addMarker(new MarkerOptions()
         .position(new LatLng(latitud  ,  longitud))
         .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher)));				
			}
			

		
		} catch (StringIndexOutOfBoundsException s) {
			s.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Enumerado con los nombres de los ListView de ListadoCaminos
	 */
	private enum ListaView {
		listViewFavoritos,listViewTodos;
	}
}
