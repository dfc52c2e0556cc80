/*
 * Acts as the main screen after login: it reads the user's name, password and id from the
 * launching Intent, starts SaveDataService, builds a side drawer whose first row shows the count
 * of pending stamps, and loads the user's rounded profile picture into two image views. If a
 * Facebook session is active, userGraph fetches the Graph user asynchronously and asks the server
 * for the matching account; it then either replaces user, passwd and idUser or opens a dialog to
 * link an existing account. Those fields and srcImg are shared state that the navigation handlers
 * forward as extras to the other screens. The ProgressDialog shown in onCreate is dismissed in
 * onResume or onStop.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.caminosantiago.agenda.AdaptadorMenuInicio;
import com.example.caminosantiago.agenda.Minicio;
import com.example.caminosantiago.service.SaveDataService;
import com.example.caminosantiago.utils.SelloSqlData;
import com.example.caminosantiago.utils.Utils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;

public class MenuInicio extends Activity {
	ImageView imgView;
	Session sesionfb;
	Button b1;

	private ImageButton menu;

	String texto = null;
	private String user = null;
	private String passwd = null;
	/**
	 * Holds -1 when the launching Intent carries no idUser extra; userGraph or the link dialog can
	 * replace it with an id returned by the server.
	 */
	private Integer idUser;
	private String nombUsr = null;
	private Bitmap imagen;
	/**
	 * Picture address from the server, with its first and last characters removed; it is passed on
	 * as the "imgUser" extra.
	 */
	private String srcImg;

	ProgressDialog pd;
	Dialog dialog;

	public Utils utils = new Utils();
	httpHandler post = new httpHandler();

	// Menu Izquierda / Drawer
	private DrawerLayout drawerlayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] stringMenu;
	private ArrayList<Minicio> arrMinicio;
	private ListView listVdrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_inicio);
		// All setup runs in one try block, so any exception, such as a failed server call, skips
		// every later step and is only printed, leaving the remaining views unset.
		try {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.activity_actionbar);
			pd = ProgressDialog.show(this, "", "Iniciando", true);

			Intent mensaje = getIntent();

			idUser = mensaje.getIntExtra("idUser", -1);
			user = mensaje.getStringExtra("user");
			passwd = mensaje.getStringExtra("passwd");
			nombUsr = mensaje.getStringExtra("nombre");

			Log.v("Texto ", user + " idUser:" + idUser);
			// Pending stamps are sent by SaveDataService whenever a connection is available.
			startService(new Intent(this, SaveDataService.class).putExtra("idUser", user).putExtra("passwd", passwd));

			ImageButton imgButt = (ImageButton) findViewById(R.id.botonMenu);
			// evento
			imgButt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// listVdrawer is assigned a few lines below; this works because the listener
					// only runs on a click, after onCreate has finished.
					drawerlayout.openDrawer(listVdrawer);
				}
			});

			// Menu Izquierdo
			listVdrawer = (ListView) findViewById(R.id.list_drawer);
			drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			// Valores
			stringMenu = getResources().getStringArray(R.array.menu_inicio);

			// Opciones del menu lateral
			arrMinicio = new ArrayList<Minicio>();

			// The pending-stamp count is turned into the row's text by concatenation with an empty
			// string, so 3 pending stamps show as "3".
			arrMinicio.add(new Minicio(stringMenu[0], "" + utils.getSellosPendientes(this)));
			arrMinicio.add(new Minicio(stringMenu[1], ""));

			AdaptadorMenuInicio adaptadorInicio = new AdaptadorMenuInicio(this, arrMinicio);

			listVdrawer.setAdapter(adaptadorInicio);
			listVdrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 sends the pending stamps with the current user and passwd, and row 1
					// logs out; the drawer closes in either case.
					switch (position) {

					case 0:
						envioSellos(user, passwd);
						break;

					case 1:
						logout();
						break;
					}
					// cierra el menu lateral
					drawerlayout.closeDrawers();
				}
			});

			// The Graph request completes later, so its callback can overwrite user and passwd
			// after the picture below has been loaded with the Intent values.
			userGraph();

			imgView = (ImageView) findViewById(R.id.mostrarFoto);

			// Operation "2" returns the picture address, and substring drops its first and last
			// characters, so a reply of 7 characters keeps its 5 inner ones.
			srcImg = post.httpPost(user, passwd, "2");

			srcImg = srcImg.substring(1, srcImg.length() - 1);
			GetBitmap bMap = new GetBitmap();
			imagen = bMap.getImg(srcImg);
			imagen = bMap.redondeoImg(imagen);

			// The same rounded bitmap is shown in both mostrarFoto and mostrarFoto1.
			imgView.setImageBitmap(imagen);


			imgView = (ImageView) findViewById(R.id.mostrarFoto1);

			imgView.setImageBitmap(imagen);


			TextView text = (TextView) findViewById(R.id.texto);
			TextView text1 = (TextView) findViewById(R.id.mostrarNombre);

			// If this asset cannot be loaded, createFromAsset throws and the outer catch ends
			// setup before the name is set.
			Typeface tipoLetra = Typeface.createFromAsset(getAssets(), "Amble-Regular-webfont.ttf");

			text.setTypeface(tipoLetra);
			text1.setTypeface(tipoLetra);

			text1.setText(nombUsr);
		} catch (Exception g) {
			g.printStackTrace();
		}
	}

	/** * Menu Items ** */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isTrue;
		// The home button toggles the drawer and returns true; any other item is left to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (drawerlayout.isDrawerOpen(listVdrawer))
				drawerlayout.closeDrawers();
			else
				drawerlayout.openDrawer(listVdrawer);
			isTrue = true;
			break;
		default:
			isTrue = super.onOptionsItemSelected(item);
			break;
		}

		return isTrue;
	}

	private void userGraph() {
		Session session = Session.getActiveSession();
		// retorna el valor de la sesion en facebook y es diferente de null
		if (session != null) {
			// retorna la instancia del usuario logueado
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser usr, Response response) {
					if (usr != null) {
						// texto receives the Facebook id returned by buildUserInfoDisplay.
						texto = buildUserInfoDisplay(usr);
						Log.v("idFacebook", texto);

						// The lookup sends empty credentials with operation "ifacebook"; a reply
						// of "-1" means no account is linked to this id, so the link dialog opens.
						String val = post.httpPostData("", "", "ifacebook", texto);
						if (val.equals("-1")) {
							// usuario no registrado
							openDialogAdd(texto);

						} else {
							// Any other reply is the username with one wrapping character at each
							// end; the Facebook id then serves as the password, and operation "1"
							// must return a plain integer for parseInt to succeed.
							user = val.substring(1, val.length() - 1);
							Log.v("Valor user", user);
							passwd = texto;
							idUser = Integer.parseInt(post.httpPost(user, passwd, "1"));
							try {
								obtenerImg();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {
						Log.v("idFacebook", "no hay user");
						// El usuario no inicio sesion
					}
				}

			});

		}
	}

	/**
	 * Public method taking a View, so it can be bound as a click handler; item26 dials 091, item27
	 * dials 112, item8 logs out, and every item returns true.
	 */
	public void Menu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		// inflador del menu
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.actions, popup.getMenu());

		/**
		 * ESCUCHADOR DE EVENTOS PARA EL MENU
		 */
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.item26:
					// ACTION_DIAL only opens the dialer with the number filled in; no call is
					// placed.
					Intent intCall = new Intent(
							Intent.ACTION_DIAL, Uri.parse("tel:091"));
							startActivity(intCall);
					break;

				case R.id.item27:
					Intent intCall1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:112"));
					startActivity(intCall1);
					break;
				case R.id.item8:
					logout();
					break;
				}
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Loads the picture by passing user to getImg, rounds it, and puts it into both image views,
	 * as onCreate does.
	 */
	private void obtenerImg() {
		GetBitmap bMap = new GetBitmap();

		imagen = bMap.getImg(user);
		imagen = bMap.redondeoImg(imagen);
		imgView = (ImageView) findViewById(R.id.mostrarFoto);
		imgView.setImageBitmap(imagen);
		imgView = (ImageView) findViewById(R.id.mostrarFoto1);
		imgView.setImageBitmap(imagen);

	}

	/**
	 * Dialog that links the Facebook id to an account the user types in; it stays open until the
	 * link succeeds or Cancel is pressed.
	 */
	private void openDialogAdd(final String id) {

		dialog = new Dialog(this);
		// asocia a la actividad el dialog y su estilo activity_main_sinc
		dialog.setContentView(R.layout.activity_main_sinc);
		dialog.setTitle("Agregar Contacto");
		dialog.show();
		// al asociar al dialog creado se accede a los objetos
		Button b = (Button) dialog.findViewById(R.id.buttonSinc);
		// escuchador de eventos
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				httpHandler post = new httpHandler();
				EditText eTxt = (EditText) dialog.findViewById(R.id.editUser);
				String usuario = eTxt.getText() + "";

				EditText eTxt1 = (EditText) dialog.findViewById(R.id.editPass);
				String pass = eTxt1.getText() + "";

				// getText() plus an empty string is never null, so only the emptiness checks
				// matter; if either field is empty, the click does nothing but log.
				if (usuario != null && !usuario.isEmpty() && pass != null && !pass.isEmpty()) {

					// devuelve el valor de recibir post
					Integer ident = Integer.parseInt(post.httpPost(usuario, pass, "1"));
					Log.v("valor de ident", ident + "");

					// A reply of -1 means the credentials were rejected, and the dialog stays open
					// for another try.
					if (ident != -1) {
						idUser = ident;
						user = usuario;
						passwd = pass;
						Log.v("EditUser", idUser + "");
						// envio por net
						post.httpPostData(usuario, pass, "sinc", id);
						obtenerImg();
						dialog.dismiss();
					}

				}
				Log.v("Datos sincronizacion", "");
			}
		});

		Button b1 = (Button) dialog.findViewById(R.id.buttonCancelar);

		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * addsellos, Usuario and gpsMap each forward idUser, user, srcImg and passwd and slide the new
	 * screen in with left_in and left_out.
	 */
	public void addsellos(View v) {
		Intent act = new Intent(this, MenuSellos.class);
		act.putExtra("idUser", idUser);
		act.putExtra("user", user);
		act.putExtra("imgUser", srcImg);
		act.putExtra("passwd", passwd);
		this.startActivity(act);
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	public void Usuario(View u) {

		// The local Intent named user hides the field, so the field is read as this.user.
		Intent user = new Intent(this, MenuUsuario.class);
		user.putExtra("idUser", idUser);
		user.putExtra("user", this.user);
		user.putExtra("imgUser", srcImg);
		user.putExtra("passwd", passwd);
		this.startActivity(user);
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * Opens the Facebook site through ACTION_VIEW after showing a toast.
	 */
	public void Facebook(View f) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.facebook.com"));
		Toast.makeText(this, "Facebook", Toast.LENGTH_LONG).show();
		startActivity(intent);

	}

	public void Twiter(View f) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://twitter.com"));
		startActivity(intent);
	}

	public void Google(View f) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://plus.google.com"));
		startActivity(intent);
	}

	public void gpsMap(View v) {
		Intent act = new Intent(this, MenuGps.class);
		act.putExtra("idUser", idUser);
		act.putExtra("user", user);
		act.putExtra("imgUser", srcImg);
		act.putExtra("passwd", passwd);
		this.startActivity(act);
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	public void logout() {
		try {
			// Clears the stored login in "MyPref" by setting both strings to null and the id to
			// -1; commit writes synchronously before the Facebook session is closed and the
			// activity finishes.
			SharedPreferences sharedpref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedpref.edit();
			edit.putString("CompostelaLogUsur", null);
			edit.putString("CompostelaPwdUsur", null);

			edit.putInt("CompostelaIdenUsr", -1);
			edit.commit();

			// Cerrar FB session
			if (Session.getActiveSession() != null)
				Session.getActiveSession().closeAndClearTokenInformation();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			finish();
			// finalize is declared to throw Throwable, which is why the catch takes Throwable and
			// not Exception.
			finalize();
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	/** Devuelve el id de facebook del usuario **/

	private String buildUserInfoDisplay(GraphUser user) {
		// Returns only the Graph user's id, which userGraph uses both as the lookup key and as the
		// password.
		StringBuilder userInfo = new StringBuilder("");
		userInfo.append(String.format("Name: %s\n\n", user.getName()));
		userInfo.append(String.format("Id: %s\n\n", user.getId()));

		return user.getId();
	}

	/**
	 * Reads every row of IDSelloUser and takes each stamp code from column 1. It asks the server
	 * to validate the code with "validarSell" and, if the stripped reply equals the code, sends
	 * "insertar". The local row is deleted only when that reply is exactly "true".
	 */
	public void envioSellos(String usr, String psw) {
		try {
			Log.v("USUARIO_j", usr + "");
			int cont = 0;
			httpHandler httpPost = new httpHandler();
			SelloSqlData dbSantiago = new SelloSqlData(this);
			SQLiteDatabase db = dbSantiago.getReadableDatabase();
			SQLiteDatabase db1 = dbSantiago.getWritableDatabase();
			// A readable handle is used for the cursor and a writable one for the deletes made
			// while the cursor is still open.
			Cursor c = db.rawQuery("SELECT * FROM IDSelloUser", null);
			if (c.moveToFirst()) {
				do {
					String codigo = c.getString(1);
					Log.v("Leido", codigo + "");
					// Comprobación que el codigo existe en el servidor
					try {
						String val = httpPost.httpPostData(usr, psw, "validarSell", codigo);
						val = val.substring(1, val.length() - 1);
						Log.v("Valor de Validacion", val + "");
						Log.v("Codigo", codigo);
						if (val.equals(codigo)) {
							val = httpPost.httpPostData(usr, psw, "insertar", codigo);
							// Only a reply of true means the stamp was recorded.
							if (!val.equals("true"))
								continue;
							val = val.substring(1, val.length() - 1);
							Log.v("CODIGO INSERTADO", val);
							cont++;
							// The code is bound as a parameter, so characters in it are not read
							// as SQL.
							db1.execSQL("Delete from IDSelloUser where idSello = ?", new Object[] { codigo });
							Toast.makeText(this, "Conexion activa se ha enviado el sello pendiente", Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (c.moveToNext());
			}
			// The cursor is closed before the helper, which closes the database it opened.
			c.close();
			dbSantiago.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		try {
			// Hides the "Iniciando" dialog once the activity is in the foreground.
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onStop() {
		super.onStop();
		try {
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
