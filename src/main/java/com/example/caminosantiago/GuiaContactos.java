/*
 * Shows the user's contacts from a local SQLite table and lets the user add, locate or delete
 * them. onCreate reads the login extras, fills the parallel lists contactos and idContactos from
 * the table, and binds them to the main ListView; a drawer list and dialogs collect new input.
 * Adding asks the server for an id by e-mail and inserts a row. Tapping a row opens a popup whose
 * choices use the stored position to delete that row or fetch its coordinates and open
 * PosicionContacto. After an insert or delete, onRestart is called directly to reload the table
 * and rebind a fresh adapter.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caminosantiago.agenda.AdaptadorContact;
import com.example.caminosantiago.agenda.Contacto;
import com.example.caminosantiago.utils.ContactosSqlData;

import java.util.ArrayList;

/**
 * A single onClick serves the add button and both add-dialog buttons, dispatching on the view id,
 * while onItemClick handles taps on the main list rows.
 */
public class GuiaContactos extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Kept in step with idContactos: index i of each list comes from the same table row, so a
	 * ListView position also indexes idContactos.
	 */
	ArrayList<Contacto> contactos;
	Button b;
	ListView listV,listVdrawer;
	AdaptadorContact adapter;
	ArrayAdapter<String> listaAdapter;
	ArrayList<Integer> idContactos;
	/**
	 * Holds the most recently opened dialog; onClick and the search listener look up their views
	 * through it.
	 */
	Dialog dialog;
	/**
	 * Set by onItemClick before the popup shows, then read by eliminarContacto and
	 * posicionContacto to pick the entry in idContactos.
	 */
	int posicion;
	/**
	 * Positions 0 and 1 match the cases in the drawer listener; the third entry has no case, so
	 * tapping it only closes the drawer.
	 */
	String opciones[] = { "A\u00ef\u00bf\u00bdadir contacto", "buscar por Pais", "" };
	DrawerLayout drawerlayout;
	private int idUser;
	private String user,passwd,idContacto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guia_contactos);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.activity_actionbar);
		Intent mensaje=getIntent();
		// Falls back to -1 when the extra is missing; user and passwd are sent as credentials with
		// every server request.
		idUser=mensaje.getIntExtra("idUser", -1);
		user=mensaje.getStringExtra("user");
		passwd=mensaje.getStringExtra("passwd");

		
		// Must run before the adapter is built below, because it creates the contactos list that
		// the adapter wraps.
		cargarListView();
		b = (Button) findViewById(R.id.addContactos);
		b.setOnClickListener(this);
		listVdrawer=(ListView) findViewById(R.id.list_contactodrawer);
		drawerlayout=(DrawerLayout) findViewById(R.id.contactoDrawer_layout);
		listVdrawer.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, android.R.id.text1, opciones));
		listVdrawer.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					openDialogAdd();
					break;
				case 1:
					openDialogBuscar();
					break;
				}
				drawerlayout.closeDrawers();
			}
		});

		adapter = new AdaptadorContact(this, contactos);
		listV = (ListView) findViewById(R.id.listaContactos);
		listV.setAdapter(adapter);
		listV.setOnItemClickListener(this);
		
	}

	/**
	 * Both lists are replaced on each call, so reloading never duplicates rows; an empty table
	 * leaves them empty because moveToFirst returns false.
	 */
	private void cargarListView() {
		contactos = new ArrayList<Contacto>();
		idContactos = new ArrayList<Integer>();
		ContactosSqlData dbContactos = new ContactosSqlData(this);
		SQLiteDatabase ss = dbContactos.getReadableDatabase();
		
		Cursor c = ss.rawQuery("SELECT * FROM ContactosSantiago", null);
		if (c.moveToFirst()) {
			do {
				// Columns are read by position from SELECT *, so they depend on the table's column
				// order: id, idUser, correo, nombre, pais.
				Contacto contacto = new Contacto(null, c.getInt(1),
						c.getString(3), c.getString(2), "Espana");
				contactos.add(contacto);
				// Column 1, idUser, is the key later used to delete the contact and to query its
				// position.
				idContactos.add(c.getInt(1));
			} while (c.moveToNext());
		}
		c.close();
		dbContactos.close();
	}
	/**
	 * The text is bound as a LIKE argument, so % and _ inside it act as wildcards; without them it
	 * matches pais as a whole value.
	 */
	private void cargarListView(String text) {

		contactos = new ArrayList<Contacto>();
		idContactos = new ArrayList<Integer>();
		ContactosSqlData dbContactos = new ContactosSqlData(this);
		SQLiteDatabase dbRead = dbContactos.getReadableDatabase();
		String q = "SELECT * FROM ContactosSantiago where pais like ?";
		Cursor c = dbRead.rawQuery(q, new String[] { String.valueOf(text) });
		if (c.moveToFirst()) {
			do {
				Contacto contacto = new Contacto(null, c.getInt(2),
						c.getString(2), c.getString(1), c.getString(3));
				contactos.add(contacto);
				idContactos.add(c.getInt(0));

			} while (c.moveToNext());
		}

	}
	private void openDialogAdd() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.contactoadd_view);
		dialog.setTitle("Agregar Contacto");
		TextView t=(TextView) dialog.findViewById(R.id.dialogtextview);
		t.setText("Nombre del contacto");
		dialog.show();
		// Both buttons route to this activity's onClick, which tells them apart by view id.
		dialog.findViewById(R.id.dialogadd).setOnClickListener(this);
		dialog.findViewById(R.id.dialogoff).setOnClickListener(this);
	}

	private void openDialogBuscar() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.contactobuscarpais);
		dialog.setTitle("Agregar Contacto");
		dialog.show();
		Button b = (Button) dialog.findViewById(R.id.buttGetPais);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RadioGroup radPais = (RadioGroup) dialog
						.findViewById(R.id.radioGroupPaises);
				// Every checked id, including -1 when nothing is selected, reaches the default
				// branch and only dismisses the dialog.
				switch (radPais.getCheckedRadioButtonId()) {
				default:
					dialog.dismiss();
					break;
				}
			}
		});
	}

	/**
	 * The server reply is unwrapped by dropping one character from each end, e.g. a reply of "42"
	 * in quotes becomes 42 and is stored as idUser; "false" means no match. Network errors,
	 * replies shorter than two characters or a non-numeric id throw, are printed by the catch, and
	 * insert nothing.
	 */
	public void anadirContacto(String correo){
		try {
			Log.v("Texto ", correo+" idUser:"+idUser);
			httpHandler cnx=new httpHandler();
			if (correo==null || correo.isEmpty()) 
				Toast.makeText(this,"Introduce un correo", Toast.LENGTH_LONG).show();
			else{			
				idContacto	=cnx.httpPostData(user, passwd,"correo", correo);
				Log.v("RESULTADO DEL CORREO", idContacto);
				idContacto=idContacto.substring( 1,idContacto.length()-1);
				if(idContacto.equals("false"))
					Toast.makeText(this,"No se ha encontrado el contacto", Toast.LENGTH_LONG).show();
				else{					
					Log.v("INSERTAR CORREO", idContacto);
					ContactosSqlData dbContacto = new ContactosSqlData(this);
					SQLiteDatabase db = dbContacto.getWritableDatabase();
					db.execSQL("INSERT INTO ContactosSantiago (idUser,correo,nombre,pais) VALUES (?,?,?,?)",
							new Object[] { Integer.parseInt(idContacto), correo, correo, "Espana" });				
					// Called directly to rebuild the list so the new row shows without leaving the
					// screen.
					onRestart();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void eliminarContacto() {

		ContactosSqlData dbContacto = new ContactosSqlData(this);
		SQLiteDatabase db = dbContacto.getWritableDatabase();
		// Matches on idUser, so every row sharing that id is removed.
		db.execSQL("DELETE FROM ContactosSantiago where idUser like '"
				+ String.valueOf(idContactos.get(posicion)) + "'");
		Toast.makeText(this, "Contacto eliminado", Toast.LENGTH_LONG).show();
		onRestart();
	}

	private void posicionContacto() {
		try {
			
			httpHandler consulta=new httpHandler();
			// Latitude and longitude come in two separate requests, both keyed by the idUser
			// of the tapped contact. Either reply is unwrapped by dropping its first and
			// last characters.
			String data=consulta.httpPostData(user, passwd, "latitud", String.valueOf(idContactos.get(posicion)));
			data=data.substring(1,data.length()-1);
			Log.v("Longitud", ""+data);
			// A reply that is not a number throws here, and the catch stops before
			// PosicionContacto is started.
			Double latitud=Double.parseDouble(data);
			data=consulta.httpPostData(user, passwd, "longitud", String.valueOf(idContactos.get(posicion)));
			Double longitud=Double.parseDouble(data.substring(1,data.length()-1));
			Intent act=new Intent(this,PosicionContacto.class);
			act.putExtra("idUser", idUser);
			act.putExtra("user", user);
			act.putExtra("passwd", passwd);
			act.putExtra("latitud", latitud);
			act.putExtra("longitud", longitud);
			startActivity(act);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PopupMenu pop = new PopupMenu(this, view);
		MenuInflater inflater = pop.getMenuInflater();
		inflater.inflate(R.menu.menucontacto, pop.getMenu());
		// Saved here because the menu callback runs later and has no access to the tapped
		// position.
		posicion = position;
		pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				switch (id) {
				case R.id.menucontacto1:
					// mostrar la posicion del contacto en el mapa
					posicionContacto();
					break;
				case R.id.menucontacto2:
					// eliminar el contacto y recargar la actividad
					eliminarContacto();
					break;
				}
				// Returns true for any item, so every menu selection counts as handled.
				return true;
			}
		});
		pop.show();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialogadd:
			EditText eTxt = (EditText) dialog
					.findViewById(R.id.dialogedittext);
			// Concatenating with "" turns the Editable into a String; an empty field gives "",
			// which anadirContacto rejects with a toast.
			String  text= "" + eTxt.getText();			
			anadirContacto(text);
			// Dismissed after the request, whatever anadirContacto decided.
			dialog.dismiss();
			break;
		case R.id.dialogoff:
			dialog.dismiss();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Applied after finish so the closing animation replaces the default transition.
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		cargarListView();
		cargarListView();
		// A new adapter is required because cargarListView swaps in a new contactos list that the
		// old adapter does not reference.
		adapter = new AdaptadorContact(this, contactos);
		listV = (ListView) findViewById(R.id.listaContactos);
		listV.setAdapter(adapter);
		listV.setOnItemClickListener(this);

	}
}
