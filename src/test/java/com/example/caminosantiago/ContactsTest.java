/*
 * Drives MenuUsuario and GuiaContactos through their drawers, dialogs, lists and popups, on the
 * data Servidor.preparar sets up before each test. Helpers open a screen as ana, account 1, and
 * write contacts straight into the local contactossantiago table. Others drive the add and search
 * dialogs and pick a popup option on the first list row. The tests check these cases: an email the
 * backend knows becomes a listed contact with its picture, while an empty or unknown email is
 * refused. Search filters by country. Pending stamps are sent only with the right password. The
 * popup opens the contact's position or deletes it.
 */
package com.example.caminosantiago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.caminosantiago.utils.ContactosSqlData;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Before
	public void setUp() throws Exception {
		Servidor.preparar();
	}

	private static <T extends Activity> T abrir(Class<T> pantalla) {
		// Uses ana's right password, so requests made as this account succeed.
		return abrir(pantalla, "ana123");
	}

	private static <T extends Activity> T abrir(Class<T> pantalla, String passwd) {
		// The three extras carry the session; only passwd varies, so a wrong password can be
		// tried.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla).putExtra("idUser", 1)
				.putExtra("user", "ana").putExtra("passwd", passwd);
		return Robolectric.buildActivity(pantalla, intent).setup().get();
	}

	private static void contacto(int idUser, String nombre, String pais) {
		// Bypasses the add dialog; the picture is an 8 by 8 blank bitmap turned into PNG bytes for
		// the img column.
		SQLiteDatabase db = new ContactosSqlData(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("INSERT INTO contactossantiago (idUser, correo, nombre, pais, img) VALUES (?, ?, ?, ?, ?)",
				new Object[] { idUser, nombre + "@camino.test", nombre, pais,
						GetBitmap.getBitmapAsByteArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) });
	}

	private static Dialog anadir(ListView drawer, String correo, String nombre) {
		// Drawer row 0 opens the add dialog; the dialog is returned so callers can check whether
		// it closed.
		shadowOf(drawer).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialogedittext)).setText(correo);
		EditText campoNombre = (EditText) dialog.findViewById(R.id.dialogedittextNombre);
		campoNombre.setText(nombre);
		dialog.findViewById(R.id.dialogadd).performClick();
		return dialog;
	}

	/** Searches by the country of that radio button (none: 0) and gives how many contacts show. */
	private static int buscar(MenuUsuario usuario, int pais) {
		// Drawer row 1 opens the search dialog; pais 0 leaves the radio buttons as the dialog
		// opened them, which in the country test lists both seeded contacts.
		shadowOf((ListView) usuario.findViewById(R.id.list_drawer)).performItemClick(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (pais != 0)
			((RadioButton) dialog.findViewById(pais)).setChecked(true);
		dialog.findViewById(R.id.buttGetPais).performClick();
		return ((ListView) usuario.findViewById(R.id.listViewContactos)).getAdapter().getCount();
	}

	private static View fila(ListView lista, int posicion) {
		// Inflated with no recycled view, so the row shows the adapter's current data.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	private static void popup(ListView lista, int opcion) {
		// Clicking row 0 opens a popup; its listener is called directly with the chosen item, as a
		// tap on it would be.
		lista.performItemClick(fila(lista, 0), 0, 0);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(opcion));
	}

	private static void abreLaPosicionDePedro(Activity pantalla) {
		Intent mapa = shadowOf(pantalla).getNextStartedActivity();
		// Pedro, account 2, must be located at 42.78067, -7.41423 within 1e-9.
		assertEquals(PosicionContacto.class.getName(), mapa.getComponent().getClassName());
		assertEquals(42.78067, mapa.getDoubleExtra("latitud", 0), 1e-9);
		assertEquals(-7.41423, mapa.getDoubleExtra("longitud", 0), 1e-9);
	}

	@Test
	public void menuUsuarioAddsAContactByEmailAndListsItWithItsPicture() {
		MenuUsuario usuario = abrir(MenuUsuario.class);
		ListView drawer = (ListView) usuario.findViewById(R.id.list_drawer);
		// The drawer starts hidden, and the imgIcono click shows it.
		assertEquals(View.GONE, drawer.getVisibility());
		usuario.findViewById(R.id.imgIcono).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		// A closed dialog means the add succeeded; the contact then lists once with name, email
		// and picture, and a search by radioEspana finds it.
		assertTrue(!anadir(drawer, "pedro@camino.test", "Pedro").isShowing());
		ListView lista = (ListView) usuario.findViewById(R.id.listViewContactos);
		assertEquals(1, lista.getAdapter().getCount());
		View fila = fila(lista, 0);
		assertEquals("Pedro", ((TextView) fila.findViewById(R.id.nombre)).getText().toString());
		assertEquals("pedro@camino.test", ((TextView) fila.findViewById(R.id.correo)).getText().toString());
		assertNotNull(((ImageView) fila.findViewById(R.id.foto)).getDrawable());
		assertEquals(1, buscar(usuario, R.id.radioEspana));
	}

	@Test
	public void menuUsuarioRefusesAnEmptyOrUnknownEmail() {
		MenuUsuario usuario = abrir(MenuUsuario.class);
		ListView drawer = (ListView) usuario.findViewById(R.id.list_drawer);
		// An empty email and an unknown email each leave their own toast and add nothing.
		anadir(drawer, "", "Nadie");
		assertEquals("Introduce un correo", ShadowToast.getTextOfLatestToast());
		anadir(drawer, "nadie@camino.test", "Nadie");
		assertEquals("No se ha encontrado el contacto", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) usuario.findViewById(R.id.listViewContactos)).getAdapter().getCount());
	}

	@Test
	public void menuUsuarioSearchesByCountry() {
		// With Pedro in espana and Lucia in brasil, no filter gives 2 and brasil gives 1, Lucia's
		// row.
		contacto(2, "Pedro", "espana");
		contacto(3, "Lucia", "brasil");
		MenuUsuario usuario = abrir(MenuUsuario.class);
		assertEquals(2, buscar(usuario, 0));
		assertEquals(1, buscar(usuario, R.id.radioBrasil));
		ListView lista = (ListView) usuario.findViewById(R.id.listViewContactos);
		assertEquals("Lucia", ((TextView) fila(lista, 0).findViewById(R.id.nombre)).getText().toString());
	}

	@Test
	public void menuUsuarioSendsPendingStamps() throws Exception {
		// One pending code, 1002. Drawer row 2 with the wrong password leaves it pending; with the
		// right one it is stored under account 1 and the pending list empties.
		Servidor.pendientes("1002");
		MenuUsuario rechazado = abrir(MenuUsuario.class, "mala");
		shadowOf((ListView) rechazado.findViewById(R.id.list_drawer)).performItemClick(2);
		assertEquals(Arrays.asList("1002"), Servidor.pendientes());
		MenuUsuario usuario = abrir(MenuUsuario.class);
		shadowOf((ListView) usuario.findViewById(R.id.list_drawer)).performItemClick(2);
		assertEquals("1", Servidor.consulta("SELECT COUNT(*) FROM Sellos_peregrinos WHERE idusuario = 1"));
		assertTrue(Servidor.pendientes().isEmpty());
	}

	@Test
	public void menuUsuarioContactPopupLocatesAndDeletes() {
		contacto(2, "Pedro", "espana");
		MenuUsuario usuario = abrir(MenuUsuario.class);
		ListView lista = (ListView) usuario.findViewById(R.id.listViewContactos);
		// menucontacto1 locates and menucontacto2 deletes; the list is then read again from the
		// view and must be empty.
		popup(lista, R.id.menucontacto1);
		abreLaPosicionDePedro(usuario);
		popup(lista, R.id.menucontacto2);
		assertEquals(0, ((ListView) usuario.findViewById(R.id.listViewContactos)).getAdapter().getCount());
	}

	@Test
	public void guiaContactosAddsListsLocatesAndDeletesAContact() {
		GuiaContactos guia = abrir(GuiaContactos.class);
		// GuiaContactos has its own drawer id; the name is left empty, and the email alone must
		// find Pedro.
		anadir((ListView) guia.findViewById(R.id.list_contactodrawer), "pedro@camino.test", "");
		ListView lista = (ListView) guia.findViewById(R.id.listaContactos);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("pedro@camino.test", ((TextView) fila(lista, 0).findViewById(R.id.correo)).getText().toString());
		popup(lista, R.id.menucontacto1);
		abreLaPosicionDePedro(guia);
		popup(lista, R.id.menucontacto2);
		assertEquals(0, ((ListView) guia.findViewById(R.id.listaContactos)).getAdapter().getCount());
	}
}
