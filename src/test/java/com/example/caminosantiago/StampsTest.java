/*
 * Robolectric tests of the stamp flows: scanning a code by QR or NFC in MenuSellos, the DatosSello
 * screen, and SaveDataService sending codes kept offline. Each test first reloads the MariaDB
 * database and backend address through Servidor, drives the activity or service, then checks the
 * shared database with sellosDe and the app's local pending table with Servidor.pendientes. GPS
 * fixes, network state and NFC hardware are set through Robolectric shadows before the screens are
 * built.
 */
package com.example.caminosantiago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.caminosantiago.service.LiveConexManager;
import com.example.caminosantiago.service.SaveDataService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StampsTest {
	private Context app;

	/**
	 * Runs before every test, so each starts from the freshly loaded database and with the backend
	 * address restored even after sinBackend changed it.
	 */
	@Before
	public void setUp() throws Exception {
		Servidor.preparar();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * A connected Wi-Fi network when conectada is true; otherwise no active network at all.
	 */
	private void red(boolean conectada) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(conectada ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * idUser goes in as an int here, and imgUser is the login plus ".png".
	 */
	private static Intent sesion(Class<?> pantalla, int idUser, String user, String passwd) {
		return new Intent(RuntimeEnvironment.getApplication(), pantalla).putExtra("idUser", idUser)
				.putExtra("user", user).putExtra("passwd", passwd).putExtra("imgUser", user + ".png");
	}

	/**
	 * Drives the QR path: Qr must ask for the ZXing scan activity for a result, and the test
	 * answers with RESULT_OK and the code in SCAN_RESULT. If Qr starts no scan, the intent lookup
	 * throws before any result is given.
	 */
	private static MenuSellos escanear(int idUser, String user, String passwd, String codigo) {
		MenuSellos sellos = Robolectric.buildActivity(MenuSellos.class, sesion(MenuSellos.class, idUser, user, passwd)).setup().get();
		sellos.Qr(null);
		Intent scan = shadowOf(sellos).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(sellos).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
		return sellos;
	}

	/**
	 * The count comes back as a string, so tests compare it with "0", "1" and so on.
	 */
	private static String sellosDe(int idUser) throws Exception {
		return Servidor.consulta("SELECT COUNT(*) FROM Sellos_peregrinos WHERE idusuario = ?", idUser);
	}

	@Test
	public void scannedCodeIsRecordedForTheAccountAndOpensDatosSello() throws Exception {
		Servidor.gps(true, 42.78, -7.41);
		MenuSellos sellos = escanear(1, "ana", "ana123", "1002");
		// Account 1 has no stamps after setUp, so one recorded scan makes the count 1.
		assertEquals("1", sellosDe(1));
		Intent datos = shadowOf(sellos).getNextStartedActivity();
		assertEquals(DatosSello.class.getName(), datos.getComponent().getClassName());
		assertEquals("1002", datos.getStringExtra("idSello"));
		// The account went in as the int 1 but DatosSello receives it as the string "1".
		assertEquals("1", datos.getStringExtra("idUser"));
		assertFalse(ShadowToast.showedToast("Fuera de rango de coordenadas"));
		// A second fix is delivered and the main looper run; afterwards no location listener may
		// remain, so MenuSellos must stop listening once the scan is handled.
		Servidor.gps(true, 42.78, -7.41);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void codeThatNoStampPointHasIsNotFoundAndNotRecorded() throws Exception {
		Servidor.gps(true, 42.78, -7.41);
		escanear(1, "ana", "ana123", "5555");
		assertTrue(ShadowToast.showedToast("Sello no encontrado"));
		// A dialog must have been shown during the check, since getLatestDialog is used without a
		// null check, and it must be dismissed by the end.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0", sellosDe(1));
	}

	@Test
	public void qrNeedsTheGpsOnAndAFix() throws Exception {
		Servidor.gps(false);
		MenuSellos sellos = Robolectric.buildActivity(MenuSellos.class, sesion(MenuSellos.class, 1, "ana", "ana123")).setup().get();
		// With the GPS provider off, Qr shows the toast and starts nothing, not even the scanner.
		sellos.Qr(null);
		assertEquals("El gps no esta activo", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sellos).getNextStartedActivity());
		// GPS on but no fix given: the scan still opens, yet the app only asks the user to wait
		// and records nothing.
		Servidor.gps(true);
		escanear(1, "ana", "ana123", "1002");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Espere unos momentos"));
		assertEquals("0", sellosDe(1));
	}

	@Test
	public void withoutNetworkOrAsGuestTheCodeIsKeptLocally() throws Exception {
		Servidor.gps(true, 42.78, -7.41);
		red(false);
		escanear(1, "ana", "ana123", "1002");
		assertEquals("Sello guardado envielo cuando cuando tenga conexion", ShadowToast.getTextOfLatestToast());
		red(true);
		// Id -1 with user and password "-1" is the guest session, whose code is kept locally even
		// with the network up.
		escanear(-1, "-1", "-1", "1003");
		assertEquals("Esta en modo offline se guardara el sello", ShadowToast.getTextOfLatestToast());
		// Both codes wait in the local table in the order they were scanned; neither reached the
		// database.
		assertEquals(Arrays.asList("1002", "1003"), Servidor.pendientes());
		assertEquals("0", sellosDe(1));
	}

	@Test
	public void datosSelloShowsTheStampAndTheAccountsProgress() {
		Intent intent = new Intent(app, DatosSello.class).putExtra("user", "pedro").putExtra("passwd", "pedro123")
				.putExtra("idUser", "2").putExtra("idSello", "1002");
		DatosSello datos = Robolectric.buildActivity(DatosSello.class, intent).setup().get();
		assertTrue(((ImageView) datos.findViewById(R.id.s1)).getDrawable() instanceof BitmapDrawable);
		// These figures come from the data loaded in setUp through the backend; changing that data
		// changes them.
		assertEquals("115.5", ((TextView) datos.findViewById(R.id.kmsan)).getText().toString());
		assertEquals("639.5", ((TextView) datos.findViewById(R.id.kmre)).getText().toString());
		assertEquals("2", ((TextView) datos.findViewById(R.id.numsellos)).getText().toString());
		assertEquals("2026-04-20", ((TextView) datos.findViewById(R.id.diasre)).getText().toString());
	}

	@Test
	public void datosSelloWithoutTheBackendOpensWithItsFieldsEmpty() throws Exception {
		Servidor.sinBackend();
		// No extras and nothing listening at the backend address: the screen must still open, with
		// kmsan empty.
		DatosSello datos = Robolectric.buildActivity(DatosSello.class, new Intent(app, DatosSello.class)).setup().get();
		assertEquals("", ((TextView) datos.findViewById(R.id.kmsan)).getText().toString());
	}

	@Test
	public void nfcTagWithAStampCodeRegistersItAsTheQrPathDoes() throws Exception {
		Servidor.gps(true, 42.78, -7.41);
		// Both the hardware flag and the package feature are set so the app sees NFC as available.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		MenuSellos sellos = Robolectric.buildActivity(MenuSellos.class, sesion(MenuSellos.class, 1, "ana", "ana123")).setup().get();
		sellos.nfc(null);
		Intent abrir = shadowOf(sellos).getNextStartedActivity();
		ActivityController<NfcCapture> nfc = Robolectric.buildActivity(NfcCapture.class, abrir).setup();
		// setup runs NfcCapture up to resume, where it must have enabled foreground dispatch for
		// itself.
		assertSame(nfc.get(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
		assertNull(shadowOf(nfc.get()).getNextStartedActivity());
		NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("es", "1003"));
		// Delivers a tag holding a text record with code 1003 as a new intent, the way a tag read
		// with the activity in front arrives.
		nfc.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { tag }));
		assertEquals("1", sellosDe(1));
		assertEquals("1003", shadowOf(nfc.get()).getNextStartedActivity().getStringExtra("idSello"));
	}

	@Test
	public void atrasDeletesUserTwosStampsAndCloses() throws Exception {
		MenuSellos sellos = Robolectric.buildActivity(MenuSellos.class, sesion(MenuSellos.class, 1, "ana", "ana123")).setup().get();
		sellos.atras(null);
		assertTrue(sellos.isFinishing());
		// The deletion is checked by polling, up to 50 tries of 100 ms, while the activity is
		// already finishing.
		for (int i = 0; i < 50 && !"0".equals(sellosDe(2)); i++)
			Thread.sleep(100);
		assertEquals("0", sellosDe(2));
	}

	@Test
	public void sellosOpensItsPageAndMenuItDials() {
		MenuSellos sellos = Robolectric.buildActivity(MenuSellos.class, sesion(MenuSellos.class, 1, "ana", "ana123")).setup().get();
		sellos.sellos(null);
		assertEquals("http://www.sellos.example/plantilla/index2.php", shadowOf(sellos).getNextStartedActivity().getDataString());
		// menuIt anchors a popup on the texto view; clicking item26 through its listener must
		// start a dial intent.
		sellos.menuIt(sellos.findViewById(R.id.texto));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.item26));
		Intent llamada = shadowOf(sellos).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, llamada.getAction());
		assertEquals("tel:555000000", llamada.getDataString());
	}

	/**
	 * Sets LiveConexManager's static mManager to null by reflection, so a value left by an earlier
	 * test in the same JVM cannot carry over into the service tests.
	 */
	private static void nuevoLiveConexManager() throws Exception {
		Field manager = LiveConexManager.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	/**
	 * The login goes in the idUser extra; create then startCommand with flags 0 and start id 1
	 * runs onStartCommand once.
	 */
	private static void arrancarServicio(String passwd) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveDataService.class)
				.putExtra("idUser", "pedro").putExtra("passwd", passwd);
		Robolectric.buildService(SaveDataService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void serviceStartedOnlineSendsThePendingStampsTheBackendAccepts() throws Exception {
		nuevoLiveConexManager();
		Servidor.pendientes("9999", "1001");
		arrancarServicio("pedro123");
		// Account 2 starts with two stamps; 1001 is accepted and makes three, while the backend's
		// insertar answers false for 9999, which has no stamp, so 9999 stays pending.
		assertEquals("3", sellosDe(2));
		assertEquals(Collections.singletonList("9999"), Servidor.pendientes());
	}

	@Test
	public void serviceKeepsWhatInsertarRefusesAndTakesARestartWithoutItsIntent() throws Exception {
		nuevoLiveConexManager();
		Servidor.pendientes("1001");
		// With the wrong password the account lookup gives -1, insertar answers false and the code
		// stays pending.
		arrancarServicio("mala");
		assertEquals(Collections.singletonList("1001"), Servidor.pendientes());
		// A service rebuilt with no intent, as on a restart, must take a null intent and still ask
		// to be restarted.
		SaveDataService reiniciado = Robolectric.buildService(SaveDataService.class).create().get();
		assertEquals(Service.START_STICKY, reiniciado.onStartCommand(null, Service.START_FLAG_RETRY, 1));
	}

	@Test
	public void connectivityBroadcastSendsThePendingStamps() throws Exception {
		nuevoLiveConexManager();
		red(false);
		Servidor.pendientes("1001");
		// Network off when the service starts: nothing is sent and the count stays at the two
		// stamps loaded in setUp.
		arrancarServicio("pedro123");
		assertEquals("2", sellosDe(2));
		red(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Running the main looper delivers the broadcast, whose receiver sends the pending code
		// once the network is back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", sellosDe(2));
		assertTrue(Servidor.pendientes().isEmpty());
	}
}
