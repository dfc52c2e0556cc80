/*
 * Backs the start menu list with the given ArrayList of Minicio items, held by reference: getCount
 * is its size, and each getView inflates a new menuinicio row and writes the item's title and
 * number into its two text views.
 */
package com.example.caminosantiago.agenda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.caminosantiago.R;

import java.util.ArrayList;

public class AdaptadorMenuInicio extends BaseAdapter {
	Activity contexto;
	ArrayList<Minicio> arrayMinicio;
	
	public AdaptadorMenuInicio(Activity contexto, ArrayList<Minicio> datos){
		this.contexto = contexto;
		this.arrayMinicio = datos;
	}
	
	@Override
	public View getView(int pos, View v, ViewGroup grupo) {
		Fila fila = new Fila();
		View view = contexto.getLayoutInflater().inflate(R.layout.menuinicio, null);
		Minicio item = arrayMinicio.get(pos);
		
		fila.txtv = (TextView)view.findViewById(R.id.opcion1);
		fila.txtv.setText(item.getTitulo());
		
		fila.txtv1 = (TextView)view.findViewById(R.id.opcion2);
		fila.txtv1.setText(item.getNum());
		
		return view;
	}

	@Override
	public int getCount() {
		
		return arrayMinicio.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	/**
	 * Holds the two text views of one row; getView creates one per call and keeps it only for that
	 * call.
	 */
	public static class Fila {
		TextView txtv;
		TextView txtv1;
	}

}
