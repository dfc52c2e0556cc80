/*
 * Plots points on a hybrid map. onCreate reads the credentials and idUser, then updateMapa asks
 * the server "locPntSell" for that user. The reply is read as fixed 20-character blocks, and each
 * block becomes one marker. locMapa, which onCreate does not call, centers the camera on a fixed
 * coordinate and marks the device's GPS fix.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.example.caminosantiago.utils.Posicionamiento;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class PosicionLugares extends FragmentActivity {
	
	GoogleMap mapa;
	SupportMapFragment soporte;
	private String coord;
	private int idUser;
	private String user,passwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posicion_lugares);
		//RECUPERACION DATOS VIA INTENT
		Intent mensaje= getIntent();
		idUser =mensaje.getIntExtra("idUser", -1);
		user= mensaje.getStringExtra("user");
		passwd= mensaje.getStringExtra("passwd");
		//RECUPERACION COORDENADAS
		coord= mensaje.getStringExtra("coordenadas");
		//CREAMOS LOS EFECTOS del CUSTOMVIEW del ACTIONBAR
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.activity_actionbar);
		updateMapa(coord);
	}
	
	private void locMapa() {
	 
		
		try{
        soporte =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map2);
	    mapa =soporte.getMap();
	    mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
	   // The Posicionamiento helper is built with the "gps" provider and supplies the current fix.
	   Posicionamiento pos = new Posicionamiento(this,"gps");
	   
	    LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// When the GPS provider is disabled, nothing is drawn and no message is shown.
		if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
        
        //DRAW Marcador de posicion actual
		Location loc= pos.obtenerPosicion();
		// A null fix leaves both coordinates null, which leads to the waiting toast instead of a
		// marker.
		Double latitud = loc != null ? loc.getLatitude() : null;
		Double longitud = loc != null ? loc.getLongitude() : null;
		if(latitud != null && longitud != null){
		//CAMBIO POSICION
       float zoomMaximo = mapa.getMaxZoomLevel() - 2;
		// The camera is centered on a fixed coordinate rather than on the fix, at the map's
		// maximum zoom minus 10.
		CameraUpdate inicio= CameraUpdateFactory.newLatLngZoom(new LatLng(42.5555,-5.566554), zoomMaximo-8);
        mapa.moveCamera(inicio);
		mapa.addMarker(new MarkerOptions().position(new LatLng(latitud,longitud)).
					icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_posicion)));
		}else{
			Toast.makeText(PosicionLugares.this, "Espere unos momentos a que el gps obtenga las coordenads", Toast.LENGTH_LONG).show();
		}
        }
	
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	
	private void updateMapa(String listCoord){
		httpHandler httpPost = new httpHandler();
		try{
		 soporte =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map2);
		 mapa =soporte.getMap();
		 mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		 // The reply concatenates one 20-character block for each point.
		 String s= httpPost.httpPostData(user, passwd, "locPntSell", ""+idUser);
	     //Recuperación coordenadas tramo seleccionado, en bloques de 20 caracteres.
		 while(s.length()>0){
			 // Because substring(0, 20).length() is 20 whenever the call succeeds, this takes
			 // characters 1 to 18 of the block and drops its first and last character.
			 String coord=s.substring(1, s.substring(0, 20).length()-1);
				 Log.v("Coordenadas ", ""+s);
				 // The first 9 characters are the latitude and the remaining 9 the longitude; in
				 // block positions that is 1 to 9 and 10 to 18.
				 double latitud= Double.parseDouble(coord.substring(0, 9));
				 double longitud= Double.parseDouble(coord.substring(9, coord.length()));
				 mapa.addMarker(new MarkerOptions().position(new LatLng(latitud,longitud)).
						   icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_posicion)));
				 
				 // Moves on by one block. A leftover shorter than 20 characters makes substring(0,
				 // 20) throw, which ends the loop and keeps the markers already drawn.
				 s=s.substring(20, s.length());
		 	}
		 
		 }catch(StringIndexOutOfBoundsException e){
			e.printStackTrace(); 
		 }catch(Exception e){
		e.printStackTrace();	
		}
		
	}
	}
