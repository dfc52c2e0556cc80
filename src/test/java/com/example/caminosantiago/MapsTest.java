/*
 * Checks the GPS and route screens MenuGps, MenuPInteres, Los_Caminos and Listado_Caminos, and the
 * map screens they open, on the data Servidor.preparar sets up before each test. Map output is
 * read from log lines under the GoogleMap tag: a marker as "marker lat,lng" and the camera as
 * "camera lat,lng zoom z". fila taps a list row and returns the intent it started, or null. opcion
 * picks a popup option for a row. Servidor.gps sets the GPS state and position the screens see.
 */
package com.example.caminosantiago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/**
	 * Expected marker lines, in logged order, for the stamp points; shared by two tests.
	 */
	private static final List<String> PUNTOS_SELLO = Arrays.asList("marker 42.880556,-8.544844",
			"marker 42.78067,-7.41423", "marker 42.599467,-5.567096");

	@Before
	public void setUp() throws Exception {
		Servidor.preparar();
	}

	private static <T extends Activity> T abrir(Class<T> pantalla, int idUser) {
		// Session extras for pedro; idUser varies so -1 can stand for the guest.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla).putExtra("idUser", idUser)
				.putExtra("user", "pedro").putExtra("passwd", "pedro123");
		return Robolectric.buildActivity(pantalla, intent).setup().get();
	}

	private static Intent fila(Activity pantalla, int lista, int posicion) {
		// getNextStartedActivity consumes the intent, so each call sees what that tap started.
		shadowOf((ListView) pantalla.findViewById(lista)).performItemClick(posicion);
		return shadowOf(pantalla).getNextStartedActivity();
	}

	private static List<String> marcadores() {
		List<String> marcadores = new ArrayList<String>();
		// Reads every GoogleMap line logged so far in the test, so markers of all maps built in it
		// add up.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap"))
			if (item.msg.startsWith("marker"))
				marcadores.add(item.msg);
		return marcadores;
	}

	@Test
	public void menuGpsOpensOwnPositionPointsOfInterestAndRoutes() {
		// With GPS off, row 0 toasts and opens nothing. Once GPS is on, it opens PosicionContacto
		// at 42.5, -6.5. That map shows one marker, and its first log line is the camera at zoom
		// 11.
		Servidor.gps(false, 42.5, -6.5);
		MenuGps menu = abrir(MenuGps.class, 2);
		fila(menu, R.id.listViewMenuGps, 0);
		assertEquals("El gps no esta activo", ShadowToast.getTextOfLatestToast());
		Servidor.gps(true, 42.5, -6.5);
		Intent posicion = fila(menu, R.id.listViewMenuGps, 0);
		assertEquals(PosicionContacto.class.getName(), posicion.getComponent().getClassName());
		Robolectric.buildActivity(PosicionContacto.class, posicion).setup();
		assertEquals(Arrays.asList("marker 42.5,-6.5"), marcadores());
		assertEquals("camera 42.5,-6.5 zoom 11.0", ShadowLog.getLogsForTag("GoogleMap").get(0).msg);
		// Row 1 passes the session on to MenuPInteres; row 2 opens Los_Caminos.
		Intent interes = fila(menu, R.id.listViewMenuGps, 1);
		assertEquals(MenuPInteres.class.getName(), interes.getComponent().getClassName());
		assertEquals(2, interes.getIntExtra("idUser", 0));
		assertEquals("pedro", interes.getStringExtra("user"));
		assertEquals(Los_Caminos.class.getName(), fila(menu, R.id.listViewMenuGps, 2).getComponent().getClassName());
	}

	@Test
	public void stampPointsNeedGpsNetworkAndARegisteredAccount() {
		// Each case fails one requirement, each with its own toast: GPS off for account 2, then
		// guest -1 with GPS on, then no active network.
		Servidor.gps(false, 42.5, -6.5);
		fila(abrir(MenuPInteres.class, 2), R.id.listViewPinteres, 0);
		assertEquals("El gps no esta activo", ShadowToast.getTextOfLatestToast());
		Servidor.gps(true, 42.5, -6.5);
		fila(abrir(MenuPInteres.class, -1), R.id.listViewPinteres, 0);
		assertEquals("Registrese para acceder", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		fila(abrir(MenuPInteres.class, 2), R.id.listViewPinteres, 0);
		assertEquals("No hay conexion a red", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stampPointsOpenPosicionLugaresWithAMarkerEach() {
		Servidor.gps(true, 42.5, -6.5);
		// With GPS, network and an account, row 0 opens PosicionLugares, whose map shows one
		// marker per stamp point.
		Intent lugares = fila(abrir(MenuPInteres.class, 2), R.id.listViewPinteres, 0);
		assertEquals(PosicionLugares.class.getName(), lugares.getComponent().getClassName());
		Robolectric.buildActivity(PosicionLugares.class, lugares).setup();
		assertEquals(PUNTOS_SELLO, marcadores());
	}

	@Test
	public void pointsOfInterestOpenKmzAndDial() {
		MenuPInteres menu = abrir(MenuPInteres.class, 2);
		// Rows 1 and 6 start .kmz addresses and row 3 a tel: address for 112.
		assertEquals("http://kmz-server.example/plantilla/kmz/wifi.kmz", fila(menu, R.id.listViewPinteres, 1).getDataString());
		assertEquals("tel:112", fila(menu, R.id.listViewPinteres, 3).getDataString());
		assertEquals("http://kmz-server.example/plantilla/kmz/albergues.kmz", fila(menu, R.id.listViewPinteres, 6).getDataString());
	}

	@Test
	public void losCaminosOpensTheTappedRoutesKmz() {
		Los_Caminos caminos = abrir(Los_Caminos.class, 2);
		// Row 10 opens Via_de_la_Plata.kmz as a VIEW intent; the file is named after the route.
		Intent kmz = fila(caminos, R.id.listViewCaminos, 10);
		assertEquals(Intent.ACTION_VIEW, kmz.getAction());
		assertEquals("http://camino-app.example/plantilla/kmz/Via_de_la_Plata.kmz", kmz.getDataString());
	}

	private static void opcion(ListView lista, int posicion, int opcion) {
		// Clicks the row's inflated view at that position, then calls the popup's listener with
		// the option's item directly.
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(opcion));
	}

	@Test
	public void listadoCaminosTabsShowFavouritesOnTheMapAndOpenRoutes() {
		Listado_Caminos listado = abrir(Listado_Caminos.class, 2);
		TabHost tabs = (TabHost) listado.findViewById(android.R.id.tabhost);
		// Each of the three tabs must have a background set.
		for (int i = 0; i < 3; i++)
			assertNotNull(tabs.getTabWidget().getChildAt(i).getBackground());
		tabs.setCurrentTab(1);
		ListView favoritos = (ListView) listado.findViewById(R.id.listViewFavoritos);
		// Tab 1 lists 5 favourites; showing the first one draws the stamp-point markers.
		assertEquals(5, favoritos.getAdapter().getCount());
		opcion(favoritos, 0, R.id.listakmzVisualizar);
		assertEquals(PUNTOS_SELLO, marcadores());
		opcion(favoritos, 4, R.id.listakmzEliminar);
		// Deleting the last favourite leaves 4 rows, counted on the ListView itself.
		assertEquals(4, favoritos.getCount());
		tabs.setCurrentTab(2);
		ListView todos = (ListView) listado.findViewById(R.id.listViewTodos);
		// Tab 2 lists all 11 routes; showing the first one starts its .kmz address.
		assertEquals(11, todos.getAdapter().getCount());
		opcion(todos, 0, R.id.listakmzVisualizar);
		assertEquals("http://kmz-server.example/plantilla/kmz/frances.kmz",
				shadowOf(listado).getNextStartedActivity().getDataString());
	}
}
