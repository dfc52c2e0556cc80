/*
 * Each database operation runs in its own private AsyncTask subclass, and the public methods start
 * that task and, except for eliminarSello, block on get() until its result is ready. Every task
 * loads the MySQL JDBC driver, opens a connection with urlConex, user and pass, runs one statement
 * and closes the connection afterwards. All tasks store that connection in the shared
 * conexionMySql field. Most tasks and callers print exceptions and fall back to a default result
 * such as null, false or an empty list, while datosSellos and listaSellos let get() failures reach
 * their caller.
 */
package com.example.caminosantiago;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Conexion {
	/**
	 * The connection settings are read from JVM system properties, and the literal second argument
	 * is used only when a property is unset.
	 */
	String urlConex = System.getProperty("caminosantiago.db.url", "jdbc:mysql://203.0.113.10:3306/compostelana");

	String user = System.getProperty("caminosantiago.db.user", "DB_USER");
	String pass = System.getProperty("caminosantiago.db.password", "DB_PASSWORD");

	/**
	 * Each task assigns a new connection to this field before its query and closes it once the
	 * statement has finished.
	 */
	private Connection conexionMySql = null;
	HttpClient httpclient = new DefaultHttpClient();
	HttpPost httpPost;
	
	public Conexion(){
		
	}
	/**
	 * Returns the idusuario found by valUser, or null when no row matches or when the task or
	 * get() throws.
	 */
	public Integer validarUsuario(String usuario, String passwd) {
		Integer resultado = null;

		httpPost = new HttpPost("www.peregrino.example/prueba/login.php");
		try {

			valUser us = new valUser();
			resultado = us.execute(usuario, passwd).get();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultado;
	}

	/**
	 * All five values travel as strings and anadirSelloUser parses them. If a parse fails, get()
	 * throws ExecutionException, which is caught here, so the result stays false. A null result
	 * means the insert itself threw.
	 */
	public Boolean insertarSelloUser(String us, String id, String camino,
			String fecha, String hora) {

		anadirSelloUser us2 = new anadirSelloUser();
		Boolean insertado = false;
		Log.v("VAMOS A INSETAR", "PRIMERPASO");

		try {
			insertado = us2.execute(us, id, camino, fecha, hora).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertado;

	}

	/**
	 * Exceptions from get() are not caught here and reach the caller.
	 */
	public ArrayList<String> datosSellos(String codQr)
			throws InterruptedException, ExecutionException {
		ArrayList<String> arraySellos = new ArrayList<String>();

		datosSello datSell = new datosSello();
		arraySellos = datSell.execute(codQr).get();

		return arraySellos;

	}

	public ArrayList<String> listaSellos(String iduser)
			throws InterruptedException, ExecutionException {

		listadoSellos ls = new listadoSellos();

		return ls.execute(iduser).get();

	}

	/**
	 * A non-numeric qr makes the task's parseInt throw, which is caught here, so the method
	 * returns false.
	 */
	public boolean validarSello(String qr) {
		valSello vs = new valSello();
		Boolean valQr = false;
		Log.v("QRCODECONEXION", "" + qr);
		try {
			valQr = vs.execute(qr).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valQr;
	}

	/**
	 * Starts the delete and returns at once without waiting for it, so the caller never sees the
	 * deleted row count. The argument is a user id, and every stamp row of that user is removed.
	 */
	public void eliminarSello(Integer iduser) {
		delSello del = new delSello();
		del.execute(iduser);
		

	}

	/**
	 * Returns null when the task finds no image, fails to decode it, or get() is interrupted.
	 */
	public Bitmap imgSello(String idSello) {

		Bitmap sello = null;

		bitMapSello bitSello = new bitMapSello();
		try {
			sello = bitSello.execute(idSello).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return sello;

	}

	//Comprueba si los datos de acceso son correctos y si lo son devuelve el id del Usuario la función anterior
	private class valUser extends AsyncTask<String, Void, Integer> {
		/**
		 * Both values are bound as parameters. The first matching row supplies the id, and if no
		 * row matches the id stays null.
		 */
		@Override
		protected Integer doInBackground(String... val) {
			String nombre;
			String pw;
			Integer idUserDevolver;
			nombre = val[0];
			pw = val[1];
			idUserDevolver = null;
			try {
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConex, user, pass);

				//Realizamos una consulta a la base de datos para ver si existe ese usuario
				String query = "SELECT idusuario,nombre,apellidos FROM Usuarios where login=? and password=?";
				PreparedStatement st = conexionMySql.prepareStatement(query);
				st.setString(1, nombre);
				st.setString(2, pw);
				ResultSet rs = st.executeQuery();
				if (rs.next()) {
					//Guardamos el valor del ID del usuario
					idUserDevolver = rs.getInt("idusuario");

					Log.v("EL IDUSER ES ", "" + idUserDevolver);
				}
				if (conexionMySql != null) {
					conexionMySql.close();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return idUserDevolver;
		}

	}
	
	//Obtiene el listado de los Sellos que tiene un peregrino dependiendo de su ID
	private class listadoSellos extends AsyncTask<String, Void, ArrayList<String>> {
		/**
		 * The user id is bound as a string. Each row adds its idSello as a decimal string, so the
		 * list is empty when the user has no stamps or the query fails.
		 */
		@Override
		protected ArrayList<String> doInBackground(String... val) {
			String idUser;
			ArrayList<String> sellosUsuarios = new ArrayList<String>();
			idUser = val[0];

			try {
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConex, user, pass);

				String query = "SELECT idUsuario,idSello,id FROM Sellos_peregrinos WHERE idusuario = ?";
				PreparedStatement st = conexionMySql.prepareStatement(query);
				st.setString(1, idUser);
				ResultSet rs = st.executeQuery();
				while (rs.next()) {
					sellosUsuarios.add(rs.getInt("idSello") + "");

				}
				if (conexionMySql != null) {
					conexionMySql.close();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return sellosUsuarios;

		}
	}
	
	//Válida el código QR que se ha escaneado si existe en la base de datos
	private class valSello extends AsyncTask<String, Void, Boolean> {
		/**
		 * The code is parsed before the try block, so a non-numeric value throws out of
		 * doInBackground rather than being caught. The parsed int is concatenated into the SQL
		 * text, and existe becomes true if at least one row matches.
		 */
		@Override
		protected Boolean doInBackground(String... val) {
			Boolean existe = false;
			int valQr = Integer.parseInt(val[0]);

			try {
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConex, user, pass);

				String query = "SELECT idsello from Sellos where codigo_bidi="
						+ valQr;
				Statement st = conexionMySql.createStatement();
				ResultSet rs = st.executeQuery(query);
				while (rs.next()) {
					existe = true;

				}
				if (conexionMySql != null) {
					conexionMySql.close();
				}
				Log.v("QRVALIDAR", "" + existe);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return existe;
		}

	}
	
	//Realiza una operación de borrado, eliminando los sellos escaneados por el peregrino.
	private class delSello extends AsyncTask<Integer, Void, Boolean> {
		/**
		 * The variable valQr is reused to hold the number of rows deleted, which is only logged.
		 * The task always returns null.
		 */
		@Override
		protected Boolean doInBackground(Integer... val) {

			int valQr = val[0];

			try {
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConex, user, pass);

				String query = "DELETE FROM Sellos_peregrinos where idusuario="
						+ valQr;
				Statement st = conexionMySql.createStatement();
				valQr = st.executeUpdate(query);
				if (conexionMySql != null) {
					conexionMySql.close();
				}
				Log.v("VALIDAR DELETE: ", "" + valQr);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	//Consulta en la base de datos los sellos escaneados por un peregrino
	private class selloUser extends
			AsyncTask<Integer, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(Integer... val) {

			Integer idUs = val[0];

			try {
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConex, user, pass);

				String query = "SELECT * FROM Sellos_peregrinos where idusuario="
						+ idUs;
				Statement st = conexionMySql.createStatement();
				st.executeQuery(query);
				if (conexionMySql != null) {
					conexionMySql.close();
				}
				Log.v("VALIDAR DELETE: ", "" + idUs);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * The ids and the date are parsed outside the try block and concatenated into the SQL, while
	 * hora is bound as the single parameter. The comentario column gets a fixed literal.
	 * java.sql.Date.valueOf expects the yyyy-[m]m-[d]d form and throws IllegalArgumentException
	 * otherwise.
	 */
	private class anadirSelloUser extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... val) {
			Integer idus = Integer.parseInt(val[0]);
			Log.v("USUARIO: ", "" + idus);
			Integer idsello = Integer.parseInt(val[1]);
			Integer idcamino = Integer.parseInt(val[2]);
			java.sql.Date sqldate = java.sql.Date.valueOf(val[3]);
			Log.v("FECHA: ", "" + sqldate);
			String hora = val[4];
			Log.v("HORA: ", "" + hora);

			Boolean rsAfi = false;

			try {
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConex, user, pass);

				String query = "INSERT INTO Sellos_peregrinos (idusuario, idsello, idcamino, fecha, hora, comentario) values ("
						+ idus
						+ ","
						+ idsello
						+ ","
						+ idcamino
						+ ",'"
						+ sqldate
						+ "',?,'asdfasdf')";

				PreparedStatement st = conexionMySql.prepareStatement(query);
				st.setString(1, hora);
				// executeUpdate returns the inserted row count, so 1 maps to true and 0 maps to
				// false.
				if (st.executeUpdate() == 0) {
					rsAfi = false;
				} else {
					rsAfi = true;
				}
				Log.v("RESULTADO DE AÑADIR ES: ", "" + rsAfi);
				if (conexionMySql != null) {
					conexionMySql.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("RESULTADO DE AÑADIR ES: ", "" + rsAfi);
				// Setting null lets the caller tell an SQL failure apart from an insert that added
				// zero rows.
				rsAfi = null;

			}
			return rsAfi;
		}

	}

	//Obtiene los datos de un sello a partir de su código QR
	private class datosSello extends
			AsyncTask<String, Void, ArrayList<String>> {
		/**
		 * Each matching row appends five strings in the fixed order nombre, razon_social, cif,
		 * latitud, longitud. For example, two matching rows give ten entries, and the second row's
		 * latitud sits at index 8.
		 */
		@Override
		protected ArrayList<String> doInBackground(String... val) {

			Integer codQr = Integer.parseInt(val[0]);

			ArrayList<String> datSell = new ArrayList<String>();

			try {
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConex, user, pass);

				String query = "SELECT nombre,razon_social,cif,latitud,longitud FROM Sellos WHERE codigo_bidi = "
						+ codQr;
				Statement st = conexionMySql.createStatement();
				ResultSet rs = st.executeQuery(query);
				while (rs.next()) {
					datSell.add(rs.getString("nombre"));
					datSell.add(rs.getString("razon_social"));
					datSell.add(rs.getString("cif"));
					datSell.add(rs.getString("latitud"));
					datSell.add(rs.getString("longitud"));

				}
				if (conexionMySql != null) {
					conexionMySql.close();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return datSell;
		}

	}
	//Obtiene la imagen de un sello a partir de su id
	private class bitMapSello extends AsyncTask<String, Void, Bitmap> {
		/**
		 * If several rows match, the last row's blob is used. The column holds Base64 text, which
		 * is decoded to raw bytes before BitmapFactory reads it. When no row matches, b stays
		 * null, getBytes throws and is caught, and the task returns null. Blob positions start at
		 * 1.
		 */
		@Override
		protected Bitmap doInBackground(String... val) {

			Integer idSell = Integer.parseInt(val[0]);

			Blob b = null;
			Bitmap imgSello = null;

			try {
				Class.forName("com.mysql.jdbc.Driver");
				conexionMySql = DriverManager.getConnection(urlConex, user, pass);

				String query = "SELECT imagen_sello FROM Sellos where idsello="
						+ idSell;
				Statement st = conexionMySql.createStatement();
				ResultSet rs = st.executeQuery(query);
				Log.v("RESULTSET: ", rs.toString());
				while (rs.next()) {
					b = rs.getBlob("imagen_sello");

				}
				byte[] image = Base64.decode(
						b.getBytes(1, (int) b.length()), Base64.DEFAULT); // take blob as
															// input and have
															// converted to
															// bitmap
				imgSello = BitmapFactory
						.decodeByteArray(image, 0, image.length);

				if (conexionMySql != null) {
					conexionMySql.close();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return imgSello;
		}

	}

}
