/*
 * Shows the signed-in user's contacts from the local contactossantiago SQLite table on a tabbed
 * screen, with a side drawer to add a contact, filter by country or send pending stamps. onCreate
 * reads idUser, user and passwd from the launching Intent and builds the drawer and tabs. It then
 * calls cargarListView to fill the contactos list and cargaAdapter to bind that list to the
 * ListView; every method that changes or filters the table repeats this pair so the screen matches
 * the database. Tapping a contact opens a popup that either asks the server for its position and
 * opens PosicionContacto, or deletes it locally. Server calls go through httpHandler.httpPostData
 * with the stored credentials, and most replies have their first and last character cut off before
 * use.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caminosantiago.agenda.AdaptadorContact;
import com.example.caminosantiago.agenda.AdaptadorMenuInicio;
import com.example.caminosantiago.agenda.Contacto;
import com.example.caminosantiago.agenda.Minicio;
import com.example.caminosantiago.utils.ContactosSqlData;
import com.example.caminosantiago.utils.SelloSqlData;
import com.example.caminosantiago.utils.Utils;

import java.util.ArrayList;

public class MenuUsuario extends Activity implements View.OnClickListener{
	ImageButton butt;
	Drawable drw;
	private String[] stringMenu;
	private ArrayList<Minicio> arrMinicio;
	/**
	 * Credentials taken from the Intent and sent again with every httpPostData call made here.
	 */
	private String user=null,passwd=null;
	
	//Lista de contactos
	ContactosSqlData dbContacto;
	ListView listVcont;
	ArrayList<Contacto> contactos;
	/**
	 * Holds the dialog opened last; its button listeners and anadirContacto read this field when
	 * they run, not when the dialog was built.
	 */
	Dialog dialog;
	/**
	 * Scratch buffer, overwritten with each row's image blob while the contact lists are being
	 * rebuilt.
	 */
	byte [] data = null;
	private Integer idUser;
	/**
	 * Column 0 of each row, filled in step with contactos so both lists share the same index.
	 */
	ArrayList<Integer> idContactos;
	/**
	 * Position of the contact tapped last, set by the list's click listener.
	 */
	Integer pos, idTab;
	AdaptadorContact adapter;
	private String nombUsr =null;
	//Menu desplegable
	DrawerLayout drawerlayout;
	ListView listVdrawer;
	TabHost tbHost;
	TabHost.TabSpec pestana;
	
	
	
	//diferentes fields del menu usuario
	private enum ListaMenu{ 
		/**
		 * These constant names must match the tab tags given to newTabSpec, because adapterTag
		 * turns the tab id into a constant with valueOf, and a tag outside this set would throw
		 * IllegalArgumentException.
		 */
		ListaContactos,Facebook, Twitter,otros
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_usuario);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.activity_actionbar_menu);
				
		//Recogida de parametros del intent
		Intent mensaje= getIntent();
		// Falls back to -1 when the extra is missing.
		idUser =mensaje.getIntExtra("idUser", -1);
		user= mensaje.getStringExtra("user");
		passwd= mensaje.getStringExtra("passwd");
		
		//Metodo para la apertura del el menu Drawer
		ImageView imgButt = (ImageView) findViewById(R.id.imgIcono);
		imgButt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// drawerlayout and listVdrawer are assigned further down in onCreate. They are read
				// only when the icon is clicked, by which time they are set.
				drawerlayout.openDrawer(listVdrawer);
			}
		});
		
		//MENU DRAWER
		listVdrawer = (ListView)findViewById(R.id.list_drawer);
		drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		Utils miUtil = new Utils();
		//Adaptador del menu_inicio
		stringMenu = getResources().getStringArray(R.array.menu_usuario);
		arrMinicio=new ArrayList<Minicio>();

		// The order of these entries fixes the drawer positions that the switch below uses: 0 adds
		// a contact, 1 searches by country, 2 sends stamps. The third entry shows the
		// pending-stamp count, which is computed only once, here.
		arrMinicio.add(new Minicio(stringMenu[0],""));
		arrMinicio.add(new Minicio(stringMenu[1],""));
		arrMinicio.add(new Minicio(stringMenu[2],""+ miUtil.getSellosPendientes(this)));
		
		AdaptadorMenuInicio adaptadorInicio = new AdaptadorMenuInicio(this,arrMinicio);
		listVdrawer.setAdapter(adaptadorInicio);
		listVdrawer.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position){
					case 0:
						openDialogAdd();
						break;
					case 1:
						openDialogBuscar();
						break;
					case 2:
						envioSellos(user, passwd);
						break;
				}
				// The drawer closes after any tap, including positions with no case.
				drawerlayout.closeDrawers();
			}
		});
		
		
		
		//	TabBar
		tbHost=(TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id must be set up before addTab is called.
		tbHost.setup();
		//Tab Contactos
		pestana=tbHost.newTabSpec("ListaContactos");
		pestana.setContent(R.id.tab1);
		pestana.setIndicator("Lista Contactos",getResources().getDrawable(android.R.drawable.list_selector_background));
		tbHost.addTab(pestana);
		
		
		
		
		
		//Tab Social
		pestana=tbHost.newTabSpec("Facebook");
		pestana.setContent(R.id.tab2);
		pestana.setIndicator("Condiciones uso",getResources().getDrawable(android.R.drawable.ic_btn_speak_now));
		tbHost.addTab(pestana);
		
		//Tab otros
		pestana=tbHost.newTabSpec("Twitter");
		pestana.setContent(R.id.tab3);
		pestana.setIndicator("Acerca de",getResources().getDrawable(android.R.drawable.ic_menu_agenda));
		tbHost.addTab(pestana);
		
		tbHost.setCurrentTab(0);
		
		// cargarListView must run before cargaAdapter, because the adapter wraps contactos. Both
		// must run before the listener below, because cargaAdapter is what assigns listVcont.
		cargarListView();
		cargaAdapter();
		
		
		// listener para cuando se pinche un item de la lista aparezca un menu desplegable con opciones del contacto
		listVcont.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Obtenemos el id del contacto mediante la posicion del onclick.
				final Integer idContacto = contactos.get(position).getIdUser();
				Log.v("Idcontacto", ""+idContacto);
				pos=position;
				Log.v("POsicion", ""+pos);
				//creamos el menu desplegable
				PopupMenu pop = new PopupMenu(view.getContext(), view);
				MenuInflater inflater = pop.getMenuInflater();
				inflater.inflate(R.menu.menucontacto, pop.getMenu());
				pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int id=item.getItemId();
						//comprobamos el id seleccionado de nuestro menu desplegable
						switch(id){
						case R.id.menucontacto1:
							posicionContacto(idContacto);
								break;
						case R.id.menucontacto2:
							//ya tenemos el id del contacto seleccionado se lo pasamos al metodo encargado de borrar al susodicho contacto.
							eliminarContacto(idContacto);
							break;
						}
						// Returns true for any item, so every click counts as handled.
						return true;
					}
		            
		        });
				pop.show();	
			}
			
		});
		//listener para saber cuando cambiamos de tab 
		tbHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			public void onTabChanged(String tabId){
				adapterTag(tabId);
				
			}
			
		});
	}
	
	
	//metodo que muestro la lista de contactos en el ListView
	private void cargaAdapter() {
		// Builds a new adapter over the current contactos and looks up listVcont again, so calling
		// this right after contactos is replaced is enough to refresh the screen.
		AdaptadorContact adaptadorContact = new AdaptadorContact(this, contactos);
		listVcont = (ListView) findViewById(R.id.listViewContactos);
		listVcont.setAdapter(adaptadorContact);
	}
	
	//metodo que controla para cada elemento seleccionado del ListView que tabtiene asocioado el adaptador
	private void adapterTag(String tabId) {
		// preguntamos por el enum y cargaremos uno u otro tipo en el adaptador.
		
		ListaMenu est=ListaMenu.valueOf(tabId);
		// Only ListaContactos reloads the list; its case falls through into the empty otros and
		// default branches, so the other tabs cause no action.
		switch(est){
		case ListaContactos:
			cargaAdapter();
		case otros:
		
		default:
		}
	}
	
	// metodo que almacena en un arraylist y en otro idContacto.
	private void cargarListView() {
		// Starts both lists empty and reloads every row, which drops any country filter set by
		// busqueda.
		contactos = new ArrayList<Contacto>();
		idContactos = new ArrayList<Integer>();
		Contacto contacto;
		dbContacto = new ContactosSqlData(this);
		SQLiteDatabase db = dbContacto.getReadableDatabase();
		// Columns are read by name, except idContactos, which takes column 0.
		Cursor c = db.rawQuery("SELECT * FROM contactossantiago", null);
	    if (c.moveToFirst()) {  //Recorremos el cursor hasta que no haya más registros
            do {
            	//rellenamos array.
            	data = c.getBlob(c.getColumnIndex("img"));
                 // Each row's img blob is decoded back into a Bitmap for the contact's picture.
                 contacto = new Contacto(BitmapFactory.decodeByteArray(data, 0, data.length),
                		c.getInt(c.getColumnIndex("idUser")), 
                		 c.getString(c.getColumnIndex("nombre")),
                		 c.getString(c.getColumnIndex("correo")),
                		 c.getString(c.getColumnIndex("pais")));
                 contactos.add(contacto);
                 idContactos.add(c.getInt(0));
            } while (c.moveToNext());
		}
	    // Closes the cursor and the helper once every row has been copied into the lists.
	    c.close();
	    dbContacto.close();
	}
	

//cuando se pulsa añadir nuevo contacto
 private void openDialogAdd() {
	   	// A new dialog is made on each call and kept in the field, so anadirContacto can dismiss
	   	// it after a successful insert.
	   	dialog = new Dialog(this);
	 	dialog.setContentView(R.layout.contactoadd_view);
	 	dialog.setTitle("Agregar Contacto");
	 	TextView tv1= (TextView) dialog.findViewById(R.id.dialogtextview);
		tv1.setText("Nombre del contacto");
	 	dialog.show();
	 	Button b = (Button) dialog.findViewById(R.id.dialogadd);
	 	b.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	   	     EditText eTxt=(EditText) dialog.findViewById(R.id.dialogedittext);
	   	     // Concatenation turns the Editable into a String; an empty field gives an empty
	   	     // string.
	   	     String correo=""+eTxt.getText();
	   	     eTxt=(EditText) dialog.findViewById(R.id.dialogedittextNombre);
	   	     String nombre=""+eTxt.getText();
	   	    Log.v("correo",""+correo);
	   	    Log.v("nombre",""+nombre);
	   	    Log.v("valores user","Usuario"+String.valueOf(idUser));
	   	     // The dialog stays open unless anadirContacto stores the contact and dismisses it.
	   	     anadirContacto(correo, nombre);
	   	    
	   	     	   	  
	 		}
	 	});
	 	Button b1 = (Button) dialog.findViewById(R.id.dialogoff);
	 	b1.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			dialog.dismiss();
	 		}
	 	});
	 }

 private void openDialogBuscar() {
	 	dialog = new Dialog(this);
	 	dialog.setContentView(R.layout.contactobuscarpais);
	 	dialog.setTitle("Buscar por pais");
	 	dialog.show();
	 	Button b = (Button) dialog.findViewById(R.id.buttGetPais);
	 	b.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			// pais stays null when no radio button is checked, and then nothing is searched.
	 			String pais = null;
	 			RadioGroup radPais = (RadioGroup) dialog.findViewById(R.id.radioGroupPaises);
	 			switch(radPais.getCheckedRadioButtonId()){
		 			case R.id.radioEspana:
		 				pais = "espana";
		 				break;
		 			case R.id.radioInglaterra:
		 				pais = "inglaterra";
		 				break;
		 			case R.id.radioBrasil:
		 				pais = "brasil";
		 				break;
	 			}
	 			if (pais != null)
	 				busqueda(pais);
	 			dialog.dismiss();
	 		}
	 	});
	
 }
 
 /**
  * Maps rows the same way as cargarListView but binds the country as a query parameter; the list
  * then shows only that country until the next full reload.
  */
 public void busqueda(String pais){
	 Log.v("Pais", pais);
	 contactos = new ArrayList<Contacto>();
		idContactos = new ArrayList<Integer>();
     ContactosSqlData dbContacto = new ContactosSqlData(this);
     SQLiteDatabase db = dbContacto.getReadableDatabase();
     Contacto contacto;
 	 Cursor c = db.rawQuery("SELECT * FROM contactossantiago where pais = ?", new String[]{pais});
 	    if (c.moveToFirst()) {  //Recorremos el cursor hasta que no haya más registros
            do {
            	//rellenamos array.
            	data = c.getBlob(c.getColumnIndex("img"));
                 contacto = new Contacto(BitmapFactory.decodeByteArray(data, 0, data.length),
                		c.getInt(c.getColumnIndex("idUser")), 
                		 c.getString(c.getColumnIndex("nombre")),
                		 c.getString(c.getColumnIndex("correo")),
                		 c.getString(c.getColumnIndex("pais")));
                 contactos.add(contacto);
                 idContactos.add(c.getInt(0));
            } while (c.moveToNext());
		}
   // Logs the number of matching rows; zero leaves an empty list on screen.
   Log.v("Mostrar",""+c.getCount());
   c.close();
   dbContacto.close();
	cargaAdapter();
 }
 
 
 //METODO ANADIR CONTACTO
 public void anadirContacto (String correo,String nombre){
	 
	   // Makes two server calls for the e-mail: "correo" returns the contact's id and "valCorrUs"
	   // returns the image source. Each reply keeps only its middle characters, so a 4-character
	   // reply keeps characters 1 and 2.
	   GetBitmap bMap = new GetBitmap();
	   
	   try{
		   Log.v("Texto ", correo+" idUser:"+idUser);
    	   httpHandler cnx= new httpHandler();

		 	// An empty e-mail shows a toast, while an empty name does nothing and leaves the
		 	// dialog open.
		 	if(correo!= null && !correo.isEmpty()){
		 		if(nombre!= null && !nombre.isEmpty()){
		 			String idContacto= cnx.httpPostData(user,passwd,"correo",correo);
		 			// A reply shorter than two characters makes substring throw; the outer catch
		 			// only prints the stack trace.
		 			idContacto = idContacto.substring(1,(idContacto.length()-1));
		 			
		 			String srcImg= cnx.httpPostData(user, passwd, "valCorrUs", correo);
		 			
		 			Log.v("Usuario: ", "" + user);
		       		Log.v("IDsrc: ", "" + srcImg);
		 			srcImg = srcImg.substring(1,(srcImg.length()-1));
	        		
	        		Bitmap imagen = bMap.getImg(srcImg);
	        		
	        		Log.v("Valor de correo",idContacto);
	        		byte [] data = GetBitmap.getBitmapAsByteArray(imagen);
	        		Log.v("RESULTADO DEL CORREO",""+idContacto);
	        		// A trimmed reply of "false" means no user has that e-mail, so nothing is
	        		// stored.
	        		if(idContacto.equals("false")){
	        			Toast.makeText(MenuUsuario.this, "No se ha encontrado el contacto", Toast.LENGTH_LONG).show();
	        		}else{
	        			try{
	        				ContentValues newValues = new ContentValues();
	   	        			Log.v("INSERTAR CORREO",idContacto);
	   	        			ContactosSqlData dbContacto = new ContactosSqlData(this);
	   	        		    SQLiteDatabase db = dbContacto.getWritableDatabase();
	           				//Le asigno los valores.
	        				newValues.put("idUser", Integer.parseInt(idContacto));
	           				newValues.put("correo", correo);
	           				newValues.put("nombre", nombre);
	           				// The dialog asks no country: a contact is filed under Spain, as in GuiaContactos.
	           				newValues.put("pais", "espana");
	           				newValues.put("img", data);
	           				db.insert("contactossantiago", null, newValues);
	        			}catch(Exception e){
	    	        		e.printStackTrace();
	    	        	}
	        			cargarListView();
		        		cargaAdapter();
		        		dialog.dismiss();
	        		}
	        		
		 		}
		 	}else{
		 		Toast.makeText(MenuUsuario.this, "Introduce un correo", Toast.LENGTH_LONG).show();
		 	}
		 	
	   }catch(Exception e){
		   e.printStackTrace();
	   }
 }
 
 /**
  * Deletes every row whose idUser matches the bound id, then reloads the lists and rebinds the
  * adapter so the row disappears from the screen.
  */
 private void eliminarContacto(Integer idcontacto){ 
	 		 
	 ContactosSqlData dbContacto = new ContactosSqlData(this);
	 SQLiteDatabase db = dbContacto.getWritableDatabase();
	//elimina
	 db.execSQL( "DELETE FROM contactossantiago where idUser like ?", new Object[]{idcontacto});
	 Log.v("Identificador cotnacto",""+idcontacto);
	 
	 cargarListView();
	 cargaAdapter();
	 Toast.makeText(this, "Contacto eliminado", Toast.LENGTH_LONG).show();
	 onResume();
 }
 
 /**
  * Asks the server for the contact's latitude and then its longitude, trims each reply and parses
  * it as a Double. Any failure, such as a network error, a short reply or a non-numeric value, is
  * caught, and the map screen is not opened.
  */
 private void posicionContacto(Integer idcontacto){
	try{
		httpHandler consulta= new httpHandler();
 		String data= consulta.httpPostData(user, passwd, "latitud", ""+idcontacto);
        data = data.substring(1,(data.length()-1));
		Log.v("Longitud",""+data);
		Double latitud = Double.parseDouble(data);
		data= consulta.httpPostData(user, passwd, "longitud", ""+idcontacto);
 		Double longitud = Double.parseDouble(data.substring(1,(data.length()-1)));
 		//Variables para la llamada a posicion contacto
 		Intent act = new Intent(this,PosicionContacto.class);
 		act.putExtra("idUser", idUser);
		act.putExtra("user", user);
		act.putExtra("passwd", passwd);
 		act.putExtra("latitud" , latitud);
 		act.putExtra("longitud" , longitud);
 		startActivity(act);
	}catch(Exception e){
		e.printStackTrace();
	}
 }
 
 /**
  * Goes through the pending stamp codes in IDSelloUser column 1. Each code is first checked with
  * "validarSell", and only when the trimmed reply equals the code is it sent with "insertar". When
  * the insert succeeds, the local row is deleted and a toast is shown.
  */
 public void envioSellos(String usr, String psw)
 	{
 	try{
 		Log.v("USUARIO_j",""+usr);
 		int cont=0;
 		httpHandler httpPost = new httpHandler();
        SelloSqlData dbSantiago = new SelloSqlData(this);
 		SQLiteDatabase db = dbSantiago.getReadableDatabase(); 
 		// A separate writable handle lets rows be deleted while the read cursor is still being
 		// walked.
 		SQLiteDatabase db1 = dbSantiago.getWritableDatabase();
 		Cursor c = db.rawQuery("SELECT * FROM IDSelloUser",null);
 		//Recorremos el cursor hasta que no haya más registros
 		if (c.moveToFirst()) {  
 			do {
 				String codigo = c.getString(1);
 				Log.v("Leido", ""+codigo);
 				// Each code has its own try, so one failed request does not stop the codes after
 				// it.
 				try {
 					String val= httpPost.httpPostData(usr, psw, "validarSell", codigo);
 					val=val.substring(1,(val.length()-1));
 					Log.v("Valor de Validacion", ""+val);
 					Log.v("Codigo", codigo);
 					if(val.equals(codigo)){
 						val= httpPost.httpPostData(usr, psw, "insertar", codigo);
 						// Only a reply of true means the stamp was recorded.
 						if (!val.equals("true"))
 							continue;
 						val=val.substring(1,(val.length()-1));
 						Log.v("CODIGO INSERTADO", val);
 						cont ++;
 						// Removes the sent code by idSello so it is not sent again next time.
 						db1.execSQL("Delete from IDSelloUser where idSello = ?", new Object[]{codigo});
 						Toast.makeText(this, "Conexion activa se ha enviado el sello pendiente", Toast.LENGTH_LONG).show();
 	 					}
 					} catch (Exception e) {
 						e.printStackTrace();
 					}
 				} 
 			while (c.moveToNext());		
    		}
 		c.close();
 		dbSantiago.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
 	}
 
 
	 public void onBackPressed() {
		 // Finishes first, then sets the slide animation for the transition away from this screen.
		 finish();
		 overridePendingTransition(R.anim.right_in, R.anim.right_out);
	 }
	 
	 @Override
	 protected void onResume() {
		super.onResume();
		// Rebinds whatever contactos holds now, so a country filter still applies when the user
		// returns.
		cargaAdapter();
		
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
}
