/*
 * Shows one contact's position on a hybrid map. onCreate reads latitud and longitud from the
 * Intent under the same keys that MenuUsuario.posicionContacto writes, then moves the camera there
 * with no animation. The marker is placed at the camera's target after that move, so it sits on
 * the given coordinate. Any exception while setting up the map is caught and printed, which leaves
 * the map without a marker.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class PosicionContacto extends FragmentActivity {
	GoogleMap mapa;
	private Double latitud,longitud;
	private int idUser;
	private String user,passwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posicion_contacto);
		//RECUPERACION DATOS VIA INTENT
		Intent mensaje= getIntent();
		idUser =mensaje.getIntExtra("idUser", -1);
		user= mensaje.getStringExtra("user");
		passwd= mensaje.getStringExtra("passwd");
		//Recogida delasparametros enviados de la activity
		latitud = mensaje.getDoubleExtra("latitud",-1);
		longitud = mensaje.getDoubleExtra("longitud",-1);
		//CREAMOS LOS EFECTOS del CUSTOMVIEW del ACTIONBAR
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.activity_actionbar);
		try{
			SupportMapFragment soporte =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map3);
			mapa =soporte.getMap();
			mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			float zoomMaximo = mapa.getMaxZoomLevel() - 2;
			// The zoom is the map's maximum minus 10; for example, a maximum of 21 gives 11.
			CameraUpdate inicio= CameraUpdateFactory.newLatLngZoom(new LatLng(latitud,longitud), zoomMaximo-8);
		    mapa.moveCamera(inicio);
			// Reads the target back after moveCamera, which gives the coordinate passed in.
			mapa.addMarker(new MarkerOptions().position(new LatLng(mapa.getCameraPosition().target.latitude,
		    		mapa.getCameraPosition().target.longitude)));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void llamarMapa(Integer longitud,Integer latitud){
		
	}

	
}
