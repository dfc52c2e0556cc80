/*
 * Checks MenuInicio on the data Servidor.preparar sets up before each test: what it shows for a
 * session, its drawer rows, buttons and popup menu, and the linked and unlinked session cases,
 * plus MainSinc. abrir builds the screen and idles the main looper so work posted while opening
 * has run. abrirComo passes the session as the idUser, user, passwd and nombre extras.
 * Servidor.pendientes sets the pending stamp codes when given them and reads them back when called
 * without any; Servidor.consulta reads one value with the given SQL.
 */
package com.example.caminosantiago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.caminosantiago.service.SaveDataService;
import com.facebook.Session;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuInicioTest {

	@Before
	public void setUp() throws Exception {
		Servidor.preparar();
	}

	static MenuInicio abrir(Intent intent) {
		MenuInicio menu = Robolectric.buildActivity(MenuInicio.class, intent).setup().get();
		// Idled here so posted work has finished before tests read the views.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	static MenuInicio abrirComo(int idUser, String user, String passwd, String nombre) {
		return abrir(new Intent(RuntimeEnvironment.getApplication(), MenuInicio.class).putExtra("idUser", idUser)
				.putExtra("user", user).putExtra("passwd", passwd).putExtra("nombre", nombre));
	}

	private static String filaDrawer(MenuInicio menu, int fila) {
		ListView drawer = (ListView) menu.findViewById(R.id.list_drawer);
		// opcion2 of the given row, read as text; row 0 holds the pending-stamp count.
		return ((TextView) drawer.getAdapter().getView(fila, null, drawer).findViewById(R.id.opcion2)).getText().toString();
	}

	@Test
	public void showsNameRoundPictureAndPendingStampsAndStartsTheSendingService() {
		// Two pending codes give "2" in row 0, and the picture shows 24 by 24. Opening starts
		// SaveDataService, whose idUser extra holds the login, not the numeric id.
		Servidor.pendientes("1001", "1003");
		MenuInicio menu = abrirComo(2, "pedro", "pedro123", "Pedro");
		assertEquals("Pedro", ((TextView) menu.findViewById(R.id.mostrarNombre)).getText().toString());
		Bitmap foto = ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.mostrarFoto)).getDrawable()).getBitmap();
		assertEquals(24, foto.getWidth());
		assertEquals(24, foto.getHeight());
		assertEquals("2", filaDrawer(menu, 0));
		Intent servicio = shadowOf(menu).getNextStartedService();
		assertEquals(SaveDataService.class.getName(), servicio.getComponent().getClassName());
		assertEquals("pedro", servicio.getStringExtra("idUser"));
		assertEquals("pedro123", servicio.getStringExtra("passwd"));
	}

	@Test
	public void firstDrawerRowSendsThePendingStampsTheBackendAccepts() throws Exception {
		// A wrong password sends nothing, and both codes stay. With the right one, 1001 is stored
		// as stamp 1 for account 2, and only 9999, which validarSello rejects, stays pending.
		Servidor.pendientes("1001", "9999");
		MenuInicio rechazado = abrirComo(2, "pedro", "mala", "Pedro");
		shadowOf((ListView) rechazado.findViewById(R.id.list_drawer)).performItemClick(0);
		assertEquals(Arrays.asList("1001", "9999"), Servidor.pendientes());
		MenuInicio menu = abrirComo(2, "pedro", "pedro123", "Pedro");
		shadowOf((ListView) menu.findViewById(R.id.list_drawer)).performItemClick(0);
		assertEquals("1", Servidor.consulta("SELECT COUNT(*) FROM Sellos_peregrinos WHERE idusuario = 2 AND idsello = 1"));
		assertEquals(Arrays.asList("9999"), Servidor.pendientes());
	}

	@Test
	public void secondDrawerRowLogsOut() {
		Session.openActiveSession(LoginTest.usuarioFacebook("10002"));
		MenuInicio menu = abrirComo(2, "pedro", "pedro123", "Pedro");
		// The remembered login is written after opening, so the logout is seen to clear it; row 1
		// also closes the session and finishes the screen.
		menu.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("CompostelaLogUsur", "pedro").commit();
		shadowOf((ListView) menu.findViewById(R.id.list_drawer)).performItemClick(1);
		assertNull(menu.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("CompostelaLogUsur", null));
		assertTrue(Session.getActiveSession().isClosed());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void buttonsOpenTheirScreensWithTheSession() {
		MenuInicio menu = abrirComo(2, "pedro", "pedro123", "Pedro");
		// getNextStartedActivity returns the newest intent first, so the checks meet the screens
		// in reverse order of these calls.
		menu.addsellos(null);
		menu.Usuario(null);
		menu.gpsMap(null);
		for (Class<?> pantalla : new Class<?>[] { MenuGps.class, MenuUsuario.class, MenuSellos.class }) {
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(pantalla.getName(), next.getComponent().getClassName());
			assertEquals(2, next.getIntExtra("idUser", 0));
			assertEquals("pedro", next.getStringExtra("user"));
			assertEquals("pedro123", next.getStringExtra("passwd"));
			// imgUser is the login with .png appended, e.g. pedro.png.
			assertEquals("pedro.png", next.getStringExtra("imgUser"));
		}
	}

	@Test
	public void socialButtonsOpenTheirPages() {
		MenuInicio menu = abrirComo(2, "pedro", "pedro123", "Pedro");
		// Called as Facebook, Twitter, Google; read back newest first, hence the reversed list
		// below.
		menu.Facebook(null);
		menu.Twiter(null);
		menu.Google(null);
		for (String pagina : new String[] { "https://plus.google.com", "https://twitter.com", "https://www.facebook.com" }) {
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertEquals(pagina, next.getDataString());
		}
	}

	@Test
	public void menuPopupDialsEmergencies() {
		MenuInicio menu = abrirComo(2, "pedro", "pedro123", "Pedro");
		// The popup is reopened for each item. Items are looked up by resource name: item26 dials
		// 091 and item27 dials 112, both as ACTION_DIAL.
		for (String[] llamada : new String[][] { { "item26", "tel:091" }, { "item27", "tel:112" } }) {
			menu.Menu(menu.findViewById(R.id.mostrarNombre));
			PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
			Menu items = popup.getMenu();
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.findItem(
					menu.getResources().getIdentifier(llamada[0], "id", menu.getPackageName())));
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, next.getAction());
			assertEquals(llamada[1], next.getDataString());
		}
	}

	@Test
	public void linkedFacebookSessionLogsInAsItsAccount() {
		// Id 10002 is linked to pedro, account 2. MainActivity goes straight to MenuInicio, whose
		// mostrarFoto1 holds a bitmap and whose buttons carry pedro's session.
		Session.openActiveSession(LoginTest.usuarioFacebook("10002"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MenuInicio menu = abrir(shadowOf(main).getNextStartedActivity());
		assertTrue(((ImageView) menu.findViewById(R.id.mostrarFoto1)).getDrawable() instanceof BitmapDrawable);
		menu.addsellos(null);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("idUser", 0));
		assertEquals("pedro", next.getStringExtra("user"));
	}

	@Test
	public void unlinkedFacebookSessionLinksTheAccountTypedInTheDialog() throws Exception {
		// Id 20003 is linked to no account, so MenuInicio opened without extras shows the link
		// dialog. A click with empty fields keeps it open; ana's right credentials close it and
		// store 20003 on her row.
		Session.openActiveSession(LoginTest.usuarioFacebook("20003"));
		abrir(new Intent(RuntimeEnvironment.getApplication(), MenuInicio.class));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonSinc).performClick();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.editUser)).setText("ana");
		((EditText) dialog.findViewById(R.id.editPass)).setText("ana123");
		dialog.findViewById(R.id.buttonSinc).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("20003", Servidor.consulta("SELECT facebook FROM Usuarios WHERE login = 'ana'"));
	}

	@Test
	public void mainSincLinksTheActiveSessionToTheTypedAccount() throws Exception {
		// MainSinc links the same id to lucia, and the looper is idled before the row is read.
		// Cancel then goes on as guest.
		Session.openActiveSession(LoginTest.usuarioFacebook("20003"));
		MainSinc sinc = Robolectric.buildActivity(MainSinc.class).setup().get();
		((EditText) sinc.findViewById(R.id.editUser)).setText("lucia");
		((EditText) sinc.findViewById(R.id.editPass)).setText("lucia123");
		sinc.findViewById(R.id.buttonSinc).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("lucia", Servidor.consulta("SELECT login FROM Usuarios WHERE facebook = '20003'"));
		sinc.findViewById(R.id.buttonCancelar).performClick();
		LoginTest.esInvitado(shadowOf(sinc).getNextStartedActivity());
	}
}
