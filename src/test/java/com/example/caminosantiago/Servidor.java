package com.example.caminosantiago;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.example.caminosantiago.utils.SelloSqlData;
import com.facebook.Session;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Test helpers: the backend replacement and the database compostelana, the app's pending stamps
 * and the GPS.
 */
final class Servidor {
	private static String backend;

	/**
	 * Starts the backend replacement once and points the app at it, puts the database back to its
	 * seed rows and leaves no Facebook session active.
	 */
	static void preparar() throws Exception {
		Session.openActiveSession(null);
		if (backend == null)
			backend = Backend.start(0);
		System.setProperty("caminosantiago.backend", backend);
		String sql = new String(Files.readAllBytes(Paths.get("src/main/resources/compostelana.sql")), StandardCharsets.UTF_8)
				+ new String(Files.readAllBytes(Paths.get("stubs/seed.sql")), StandardCharsets.UTF_8);
		try (Connection db = conexion("&allowMultiQueries=true")) {
			db.createStatement().execute(sql);
		}
	}

	/** Points the app, until the next preparar, at a port where no backend answers. */
	static void sinBackend() throws IOException {
		try (ServerSocket libre = new ServerSocket(0)) {
			System.setProperty("caminosantiago.backend", "http://127.0.0.1:" + libre.getLocalPort());
		}
	}

	/** The first column of the first row of a query, or null. */
	static String consulta(String sql, Object... params) throws Exception {
		try (Connection db = conexion(""); PreparedStatement st = db.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Keeps stamp codes in the app's local table of pending stamps. */
	static void pendientes(String... codigos) {
		SQLiteDatabase db = new SelloSqlData(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (String codigo : codigos)
			db.execSQL("INSERT INTO IdSelloUser (idSello) VALUES (?)", new Object[] { codigo });
	}

	/** The stamp codes still pending in the app's local table. */
	static List<String> pendientes() {
		List<String> codigos = new ArrayList<String>();
		Cursor c = new SelloSqlData(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT idSello FROM IdSelloUser", null);
		while (c.moveToNext())
			codigos.add(c.getString(0));
		return codigos;
	}

	/** Turns the GPS provider on or off and, given a latitude and longitude, gives it that fix. */
	static void gps(boolean activo, double... posicion) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, activo);
		if (posicion.length == 2) {
			Location loc = new Location(LocationManager.GPS_PROVIDER);
			loc.setLatitude(posicion[0]);
			loc.setLongitude(posicion[1]);
			loc.setTime(System.currentTimeMillis());
			loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(loc);
		}
	}

	private static Connection conexion(String opciones) throws Exception {
		Class.forName("com.mysql.jdbc.Driver");
		return DriverManager.getConnection(System.getProperty("caminosantiago.db.url") + opciones,
				System.getProperty("caminosantiago.db.user"), System.getProperty("caminosantiago.db.password"));
	}
}
