/*
 * Supplies list rows for contacts: each getView call inflates a new contacto row, ignoring the
 * recycled view, then fills the photo, email and name from the item at that position.
 */
package com.example.caminosantiago.agenda;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caminosantiago.GetBitmap;
import com.example.caminosantiago.R;

import java.util.ArrayList;

public class AdaptadorContact extends ArrayAdapter<Contacto> {
	Activity contexto;
	
	public AdaptadorContact(Activity contexto, ArrayList<Contacto> datos){
		super(contexto, R.layout.contacto, datos);
		this.contexto = contexto;
	}

	public View getView(int pos, View v, ViewGroup grupo){
		
		GetBitmap bitM = new GetBitmap();
		Contacto datos = getItem(pos);
		View view = contexto.getLayoutInflater().inflate(R.layout.contacto, null);
		
		ImageView foto = (ImageView) view.findViewById(R.id.foto);
		
		// Any failure reading or rounding the photo is printed and swallowed, so the row still
		// gets its email and name text below.
		try {
			
			Bitmap img = datos.getFoto();			
			img = bitM.redondeoImg(img);
			foto.setImageBitmap(img);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		TextView txtv = (TextView) view.findViewById(R.id.correo);
		txtv.setText(datos.getCorreo());
		
		TextView txtv1 = (TextView) view.findViewById(R.id.nombre);
		txtv1.setText(datos.getNombre());
		
		return view;
	}
}
