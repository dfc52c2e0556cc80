package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.example.caminosantiago.agenda.AdaptadorGps;
import com.example.caminosantiago.agenda.GpsAccion;
import com.example.caminosantiago.utils.Posicionamiento;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *Implementacion de una actividad para Mostrar el menú de utilidades del GPS de la aplicación.
 */
public class MenuGps extends Activity implements OnItemClickListener{

	private ListView listVgps;
	private String user;
	private Integer idUser=null;
	private String passwd; 
	String srcImg;
	private List<NameValuePair> arrayMenuGps = new ArrayList<NameValuePair>();
	private ArrayList<GpsAccion> menuGps = new ArrayList<GpsAccion>();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_gps);
		//Configuración del actionBar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.activity_actionbar);    
      
			
		//Recoger las variables procedentes del anterior intent
		Intent mensaje = getIntent();
		 
		idUser = mensaje.getIntExtra("idUser",-1);
		srcImg = mensaje.getStringExtra("imgUser");
		user = mensaje.getStringExtra("user");
		passwd = mensaje.getStringExtra("passwd");
		
	    //Llamada a la función cargaMenu para obtener cada una de las acciones
		//posibles que contiene el menú.
		cargaMenu();
		//Creación del Adaptador personalizado del menú.
		AdaptadorGps adapterMenuGps = new AdaptadorGps(this,menuGps);
		listVgps = (ListView) findViewById(R.id.listViewMenuGps);
		listVgps.setAdapter(adapterMenuGps);
		//Listener del menú
		listVgps.setOnItemClickListener(this);
	}
	
	//Función con la cargaMenu sus opciones asi como el texto que mostrará y la imagen
    //que ira asociada al texto en la clase AdaptadorGps. 
	private void cargaMenu() {
		arrayMenuGps.add(new BasicNameValuePair("mi_posicion","puntosSellado"));
		arrayMenuGps.add(new BasicNameValuePair("menupuntos_interes","puntosWifi"));
		arrayMenuGps.add(new BasicNameValuePair("menucaminos_santiago","puntosMonumentos"));
		arrayMenuGps.add(new BasicNameValuePair("menuenlaces","enlaces"));
		
		
		for(int i=0;i<arrayMenuGps.size();i++){
		   GpsAccion g = new GpsAccion(arrayMenuGps.get(i).getName(),arrayMenuGps.get(i).getValue());
		   menuGps.add(g);
		}
		
	}
	
	//Manejador de eventos de selección sobre el menu (ListView) 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		switch(position){
		case 0:{
			try {
				
				String proveedor=LocationManager.GPS_PROVIDER;
				Posicionamiento pos=new Posicionamiento(this,proveedor);
				LocationManager locManager = (LocationManager) this.getSystemService(Activity.LOCATION_SERVICE);
				
				if(locManager.isProviderEnabled(proveedor)){
				
					Location loc = pos.obtenerPosicion();
					Double latitud,longitud;
				
				latitud = loc != null ? loc.getLatitude() : null;
				longitud = loc != null ? loc.getLongitude() : null;
				Log.v("Longitud",""+longitud);
				if((latitud!=null&&latitud!=0||longitud!=null)&&longitud!=0){
					Intent intent = new Intent(this, PosicionContacto.class);
		        	intent.putExtra("idUser", idUser);
		        	intent.putExtra("user", user);
		        	intent.putExtra("passwd", passwd);
		        	intent.putExtra("latitud", latitud);
		        	intent.putExtra("longitud", longitud);
					
					startActivity(intent);
				}else{
					Toast.makeText(this, "Espere unos momentos a que el gps obtenga las coordenadas", Toast.LENGTH_LONG).show();
				}
				
			}else{
				Toast.makeText(this, "El gps no esta activo", Toast.LENGTH_LONG).show();
			}
				
				
			} catch (Exception e) {
			    e.printStackTrace();
			}
			
		}break;
		case 1:{
			Intent intent = new Intent(this, MenuPInteres.class);
        	intent.putExtra("idUser", idUser);
        	intent.putExtra("user", user);
        	intent.putExtra("passwd", passwd);
			startActivity(intent);
			
		}break;
		case 2:{
			Intent intent = new Intent(this, Los_Caminos.class);
			startActivity(intent);
		}break;
		default: break;
		}	
	}
}
