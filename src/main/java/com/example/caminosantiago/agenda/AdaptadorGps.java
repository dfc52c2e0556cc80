/*
 * Builds image-only rows for GpsAccion items: each getView inflates a new kmzcamino row and shows
 * the drawable whose resource name the item's getFoto returns.
 */
package com.example.caminosantiago.agenda;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.example.caminosantiago.R;

import java.util.ArrayList;

public class AdaptadorGps extends ArrayAdapter<GpsAccion> {
	Activity contexto;
	
	public AdaptadorGps(Activity contexto, ArrayList<GpsAccion> datos){
		super(contexto, R.layout.kmzcamino, datos);
		this.contexto = contexto;
	}
	
	public View getView(int pos, View v, ViewGroup grupo){
		GpsAccion datos = getItem(pos);
		//crear una instancia
		View view = contexto.getLayoutInflater().inflate(R.layout.kmzcamino, null);
		//encontrar el objeto para asignar las propiedades
		ImageView foto = (ImageView) view.findViewById(R.id.foto);
		
		// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
		// Resources.NotFoundException, so every name must match a drawable in this package.
		int id = contexto.getResources().getIdentifier(datos.getFoto(), "drawable", contexto.getPackageName());
		Drawable drw = contexto.getResources().getDrawable(id);
		foto.setImageDrawable(drw);
		return view;
	}
}
