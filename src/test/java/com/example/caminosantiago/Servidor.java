package com.example.caminosantiago;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.caminosantiago.utils.SelloSqlData;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Starts the backend replacement once and puts the database compostelana back to its seed rows.
 */
final class Servidor {

	static void preparar() throws Exception {
		if (System.getProperty("caminosantiago.backend") == null)
			System.setProperty("caminosantiago.backend", Backend.start(0));
		String sql = new String(Files.readAllBytes(Paths.get("src/main/resources/compostelana.sql")), StandardCharsets.UTF_8)
				+ new String(Files.readAllBytes(Paths.get("stubs/seed.sql")), StandardCharsets.UTF_8);
		try (Connection db = conexion("&allowMultiQueries=true")) {
			db.createStatement().execute(sql);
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

	private static Connection conexion(String opciones) throws Exception {
		Class.forName("com.mysql.jdbc.Driver");
		return DriverManager.getConnection(System.getProperty("caminosantiago.db.url") + opciones,
				System.getProperty("caminosantiago.db.user"), System.getProperty("caminosantiago.db.password"));
	}
}
