/*
 * Checks Conexion, httpHandler, PubliService and PubliManager against the data Servidor.preparar
 * sets up before each test. The results depend on that data: ana/ana123 is account 1,
 * pedro/pedro123 is account 2, and account 2 starts with stamps 3 and 2. Stamp codes are read back
 * as their point data, and the banner toast is timed.
 */
package com.example.caminosantiago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.example.caminosantiago.service.PubliManager;
import com.example.caminosantiago.service.PubliObserver;
import com.example.caminosantiago.service.PubliService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConexionTest {

	@Before
	public void setUp() throws Exception {
		Servidor.preparar();
	}

	@Test
	public void validarUsuarioGivesTheMatchingAccountsId() {
		Conexion cnx = new Conexion();
		// The id comes back as an Integer, and null when login and password do not match.
		assertEquals(Integer.valueOf(1), cnx.validarUsuario("ana", "ana123"));
		// the surname is no password
		assertNull(cnx.validarUsuario("Ana", "Lopez"));
	}

	@Test
	public void stampsOfAnAccountAreInsertedListedAndDeleted() throws Exception {
		Conexion cnx = new Conexion();
		// Account 2 lists 3 before 2, and account 1 starts empty, so after the insert its list is
		// just 2.
		assertEquals(Arrays.asList("3", "2"), cnx.listaSellos("2"));
		assertTrue(cnx.insertarSelloUser("1", "2", "1", "2026-06-01", "12:00:00"));
		assertEquals(Arrays.asList("2"), cnx.listaSellos("1"));
		// The deletion is polled for up to 50 × 100 ms, so a delayed effect still passes.
		// Afterwards account 2 has lost both 3 and 2, while account 1 keeps its own 2.
		cnx.eliminarSello(2);
		for (int i = 0; i < 50 && !cnx.listaSellos("2").isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(cnx.listaSellos("2").isEmpty());
		assertEquals(Arrays.asList("2"), cnx.listaSellos("1"));
	}

	@Test
	public void stampPointsAreReadByTheirCode() throws Exception {
		Conexion cnx = new Conexion();
		// Five strings for code 1002 in this fixed order, the last two being latitude and
		// longitude as text.
		assertEquals(Arrays.asList("Albergue de Sarria", "Concello de Sarria", "P2705700B", "42.78067", "-7.41423"),
				cnx.datosSellos("1002"));
		assertTrue(cnx.validarSello("1001"));
		assertFalse(cnx.validarSello("9999"));
		// Stamp 1 must decode to a 40 by 40 bitmap.
		Bitmap sello = cnx.imgSello("1");
		assertEquals(40, sello.getWidth());
		assertEquals(40, sello.getHeight());
	}

	@Test
	public void loginAppAnswersTheAccountsId() throws Exception {
		// loginApp answers the id as a string, and "-1" rather than null for a wrong password.
		assertEquals("2", new httpHandler().loginApp("pedro", "pedro123"));
		assertEquals("-1", new httpHandler().loginApp("pedro", "otra"));
	}

	@Test
	public void publiServiceShowsTheBannerNowAndEveryFiveSeconds() throws Exception {
		ServiceController<PubliService> controlador = Robolectric.buildService(PubliService.class).create();
		PubliService servicio = controlador.get();
		try {
			PubliService.MyBinder binder = (PubliService.MyBinder) servicio.onBind(null);
			assertSame(servicio, binder.getService());
			assertEquals("cambio de texto", binder.getService().getTexto());
			// The looper is idled after each wait so posted toasts are shown before counting: one
			// toast after about half a second, a second within 6 s in all.
			servicio.updateBanner();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Banner", ShadowToast.getTextOfLatestToast());
			assertEquals(1, ShadowToast.shownToastCount());
			Thread.sleep(5500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, ShadowToast.shownToastCount());
		} finally {
			// Destroyed in finally so a failed assertion does not leave the service's repeating
			// banner running.
			controlador.destroy();
		}
	}

	@Test
	public void publiManagerKeepsItsListeners() {
		PubliObserver oyente = new PubliObserver() {
			public void bannPubli(String texto) {
			}
		};
		// Two singleton calls with the same application must reach the instance that holds the
		// listener added by the first.
		PubliManager.singleton(RuntimeEnvironment.getApplication()).addListener(oyente);
		assertTrue(PubliManager.singleton(RuntimeEnvironment.getApplication()).getListaPubli().contains(oyente));
	}
}
