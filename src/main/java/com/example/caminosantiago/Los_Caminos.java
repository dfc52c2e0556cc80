/*
 * Shows a fixed list of eleven Camino routes and, when one is tapped, asks the system to open that
 * route's KMZ file from a web address. onCreate must call cargaListKmz before building the
 * adapter, because the adapter and onItemClick both read listaKmz, and a list position is used
 * directly as an index into it. The opened address is built from the tapped entry's getNombre
 * value.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.caminosantiago.agenda.AdaptadorKmz;
import com.example.caminosantiago.agenda.KmzCamino;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Los_Caminos extends Activity implements OnItemClickListener{

	
	ListView listVKmz;
	private String user;
	private Integer idUser=null;
	private String passwd; 
	String srcImg;
	ArrayList<KmzCamino> listaKmz = new ArrayList<KmzCamino>();
	/**
	 * Each pair's name and value become, in that order, the two constructor arguments of a
	 * KmzCamino.
	 */
	List<NameValuePair> arrayKmzCamino = new ArrayList<NameValuePair>();
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_los__caminos);
		
				ActionBar actionBar = getActionBar();
		  		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		  		actionBar.setCustomView(R.layout.activity_actionbar);    
		      
		// Runs before the adapter is created so the list already holds all eleven entries when it
		// is shown.
		cargaListKmz();
		
		listVKmz = (ListView) findViewById(R.id.listViewCaminos);
		AdaptadorKmz adapterKmz = new AdaptadorKmz(this,listaKmz);
		listVKmz.setAdapter(adapterKmz);
		listVKmz.setOnItemClickListener(this);
	}

	private void cargaListKmz(){
		
		arrayKmzCamino.add(new BasicNameValuePair("caminofrances","frances"));
		arrayKmzCamino.add(new BasicNameValuePair("caminodelnorte","norte"));
		arrayKmzCamino.add(new BasicNameValuePair("caminovasco","vasco"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoaragones","aragones"));
		arrayKmzCamino.add(new BasicNameValuePair("caminodelevante","levante"));
		arrayKmzCamino.add(new BasicNameValuePair("caminodelsalvador","salvador"));
		arrayKmzCamino.add(new BasicNameValuePair("caminodemadrid","madrid"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoingles","ingles"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoportugues","Portugues"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoprimitivo","primitivo"));
		arrayKmzCamino.add(new BasicNameValuePair("caminoviadelaplata","Via_de_la_Plata"));
		
		// Copies the pairs in insertion order, so list position i matches pair i.
		for(int i=0;i<arrayKmzCamino.size();i++){
		   KmzCamino k = new KmzCamino(arrayKmzCamino.get(i).getName(),arrayKmzCamino.get(i).getValue());
		   listaKmz.add(k);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes listaKmz directly, so position 0 is the entry built from the
		// "caminofrances" pair.
		visualizarKmz(listaKmz.get(position).getNombre());
		
	}
	
	private void visualizarKmz(String kmz) {
			// Only logged; the intent below uses the plain address with ".kmz" appended.
			Log.v("ENLACE URI","http://maps.google.com/maps?q="+"http://camino-app.example/plantilla/kmz/"+kmz);
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			// A name "x" yields the address ending in "/plantilla/kmz/x.kmz".
			intent.setData(Uri.parse("http://camino-app.example/plantilla/kmz/"+kmz+".kmz"));
			// Throws ActivityNotFoundException if no installed app handles a view intent for this
			// address.
			startActivity(intent); 
	}
}
