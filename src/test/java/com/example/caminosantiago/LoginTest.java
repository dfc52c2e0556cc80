/*
 * Drives MainActivity's login form on the data Servidor.preparar sets up before each test, and
 * checks which screen opens and with what extras. The cases are a seeded account, an empty
 * password, remembered credentials, an unreachable backend, an unknown account, no network, the
 * registration button and an already open session. entrar fills the form and clicks login.
 * usuarioFacebook and esInvitado are shared with MenuInicioTest.
 */
package com.example.caminosantiago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		Servidor.preparar();
	}

	/**
	 * Answers getId with the given id and getName with "Usuario " plus it, e.g. "Usuario 10002".
	 */
	static GraphUser usuarioFacebook(final String id) {
		return new GraphUser() {
			public String getId() {
				return id;
			}

			public String getName() {
				return "Usuario " + id;
			}
		};
	}

	private MainActivity entrar(String login, String password, boolean recordar) {
		// A fresh activity per call, so each login starts from an empty form; recordar ticks the
		// remember box.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.usuario)).setText(login);
		((EditText) main.findViewById(R.id.password)).setText(password);
		((CheckBox) main.findViewById(R.id.checkRec)).setChecked(recordar);
		main.findViewById(R.id.login).performClick();
		return main;
	}

	@Test
	public void seededAccountOpensMenuInicioWithItsIdLoginPasswordAndName() {
		// pedro/pedro123 is account 2. The intent carries the id as an int, the login and password
		// as typed, and the display name Pedro.
		Intent menu = shadowOf(entrar("pedro", "pedro123", false)).getNextStartedActivity();
		assertEquals(MenuInicio.class.getName(), menu.getComponent().getClassName());
		assertEquals(2, menu.getIntExtra("idUser", 0));
		assertEquals("pedro", menu.getStringExtra("user"));
		assertEquals("pedro123", menu.getStringExtra("passwd"));
		assertEquals("Pedro", menu.getStringExtra("nombre"));
	}

	@Test
	public void emptyPasswordToastsAndStartsNothing() {
		MainActivity main = entrar("pedro", "", false);
		assertEquals("Introduce Usuario y Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void rememberedCredentialsLogInTheNextStartAlone() {
		// With the box ticked, the login is saved under MyPref as CompostelaLogUsur. A new
		// MainActivity then starts MenuInicio for account 1 during setup, with no click.
		entrar("ana", "ana123", true);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("ana", app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("CompostelaLogUsur", null));
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent menu = shadowOf(next).getNextStartedActivity();
		assertEquals(1, menu.getIntExtra("idUser", 0));
		assertEquals("Ana", menu.getStringExtra("nombre"));
	}

	@Test
	public void unreachableBackendToastsAndStartsNothing() throws Exception {
		// With the backend off, login toasts a connection error and starts nothing. With no
		// network at all, by contrast, it goes on as guest.
		Servidor.sinBackend();
		MainActivity main = entrar("pedro", "pedro123", false);
		assertEquals("Error de conexion con el servidor", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** MenuInicio opened as the guest: idUser -1, user and passwd the strings "-1". */
	static void esInvitado(Intent menu) {
		assertEquals(MenuInicio.class.getName(), menu.getComponent().getClassName());
		assertEquals(-1, menu.getIntExtra("idUser", 0));
		assertEquals("-1", menu.getStringExtra("user"));
		assertEquals("-1", menu.getStringExtra("passwd"));
	}

	@Test
	public void unknownAccountGoesOnAsGuest() {
		// Unknown credentials raise no error; they open MenuInicio as guest.
		esInvitado(shadowOf(entrar("nadie", "x", false)).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkGoesOnOfflineWithAToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes login go on as guest, with the offline toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		esInvitado(shadowOf(entrar("pedro", "pedro123", false)).getNextStartedActivity());
		assertEquals("No hay conexion se accedera en modo sin conexion", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registroOpensTheRegistrationPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.registro).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.camino-app.example/plantilla/registro.html", web.getDataString());
	}

	@Test
	public void activeFacebookSessionGoesStraightToMenuInicio() {
		// An open session sends MainActivity straight to MenuInicio during setup, and it finishes
		// itself without the form.
		Session.openActiveSession(usuarioFacebook("10002"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(MenuInicio.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
