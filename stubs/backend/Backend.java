// Stand-in for the app's PHP backend (plantilla/loginmov.php, consultadata.php, loginapp.php and
// the users' and stamps' pictures), which can't be had: a small HTTP server on 127.0.0.1 that does
// the same work on the MariaDB database compostelana. "Wrapped" answers carry one extra character
// at each end, which the app's clients drop.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Backend {

	static {
		try {
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Starts the server on 127.0.0.1 (port 0: any free one) and returns its address. */
	public static String start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/plantilla/", Backend::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] answer;
		try (Connection db = DriverManager.getConnection(
				System.getProperty("caminosantiago.db.url", "jdbc:mysql://127.0.0.1:3306/compostelana?useSSL=false"),
				System.getProperty("caminosantiago.db.user", "camino"),
				System.getProperty("caminosantiago.db.password", "camino"))) {
			if (path.startsWith("/plantilla/imagenes/"))
				answer = picture(value(db, "SELECT imagen FROM Usuarios WHERE login = ?", name(path)));
			else if (path.startsWith("/plantilla/sellos/"))
				answer = picture(value(db, "SELECT imagen_sello FROM Sellos WHERE codigo_bidi = ?", name(path)));
			else {
				Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String text = path.endsWith("/loginmov.php") ? loginmov(db, form)
						: path.endsWith("/consultadata.php") ? consultadata(db, form)
						: path.endsWith("/loginapp.php") ? account(db, form) : null;
				answer = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			answer = null;
		}
		ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		if (answer != null)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		ex.close();
	}

	// The picture's name, without its folder and ".png".
	private static String name(String path) {
		return path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.png$", "");
	}

	private static byte[] picture(String base64) {
		return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length < 2 ? null : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	// The id of the account whose login matches txtdni and whose password, or linked Facebook
	// id, matches txtcontra; -1 when none does.
	private static String account(Connection db, Map<String, String> form) throws SQLException {
		String id = value(db, "SELECT idusuario FROM Usuarios WHERE login = ? AND (password = ? OR facebook = ?)",
				form.get("txtdni"), form.get("txtcontra"), form.get("txtcontra"));
		return id == null ? "-1" : id;
	}

	private static String loginmov(Connection db, Map<String, String> form) throws SQLException {
		String id = account(db, form);
		switch (String.valueOf(form.get("metd"))) {
		case "1":
			return id;
		case "2":
			return wrap(id.equals("-1") ? "" : form.get("txtdni") + ".png");
		case "3":
			return orEmpty(value(db, "SELECT nombre FROM Usuarios WHERE idusuario = ?", id));
		default:
			return "";
		}
	}

	private static String consultadata(Connection db, Map<String, String> form) throws SQLException {
		String data = form.get("dataText");
		String stamp = "SELECT %s FROM Sellos WHERE codigo_bidi = ?";
		switch (String.valueOf(form.get("metd"))) {
		case "2":
			return wrap(value(db, String.format(stamp, "codigo_bidi"), data) == null ? "" : "/sellos/" + data + ".png");
		case "kmsantiago":
			return wrap(value(db, String.format(stamp, "km_santiago"), data));
		case "numerosellos":
			return wrap(value(db, "SELECT COUNT(*) FROM Sellos_peregrinos WHERE idusuario = ?", data));
		case "fechaInicio":
			return orEmpty(value(db, "SELECT MIN(fecha) FROM Sellos_peregrinos WHERE idusuario = ?", data));
		case "correo":
			String id = value(db, "SELECT idusuario FROM Usuarios WHERE email = ?", data);
			return wrap(id == null ? "false" : id);
		case "valCorrUs":
			String login = value(db, "SELECT login FROM Usuarios WHERE email = ?", data);
			return wrap(login == null ? "" : login + ".png");
		case "latitud":
		case "longitud":
			return wrap(value(db, "SELECT s." + form.get("metd") + " FROM Sellos_peregrinos p JOIN Sellos s"
					+ " ON s.idsello = p.idsello WHERE p.idusuario = ? ORDER BY p.fecha DESC, p.hora DESC, p.id DESC LIMIT 1",
					data));
		case "locPntSell":
			StringBuilder points = new StringBuilder();
			try (PreparedStatement st = db.prepareStatement("SELECT latitud, longitud FROM Sellos ORDER BY idsello");
					ResultSet rs = st.executeQuery()) {
				while (rs.next())
					points.append('[').append(nine(rs.getDouble(1))).append(nine(rs.getDouble(2))).append(']');
			}
			return points.toString();
		case "validar":
			// A code that no stamp point has: the same form, with no code after the coordinates.
			String lat = value(db, String.format(stamp, "latitud"), data);
			return wrap(lat == null ? nine(0) + nine(0)
					: nine(Double.parseDouble(lat)) + nine(Double.parseDouble(value(db, String.format(stamp, "longitud"), data))) + data);
		case "validarSell":
			return wrap(value(db, String.format(stamp, "codigo_bidi"), data) == null ? "false" : data);
		case "insertar":
			String user = account(db, form), stampId = value(db, String.format(stamp, "idsello"), data);
			return String.valueOf(!user.equals("-1") && stampId != null && update(db,
					"INSERT INTO Sellos_peregrinos (idusuario, idsello, idcamino, fecha, hora, comentario)"
							+ " VALUES (?, ?, 1, CURDATE(), CURTIME(), '')", user, stampId) == 1);
		case "ifacebook":
			String linked = value(db, "SELECT login FROM Usuarios WHERE facebook = ?", data);
			return linked == null ? "-1" : wrap(linked);
		case "sinc":
			return String.valueOf(update(db, "UPDATE Usuarios SET facebook = ? WHERE idusuario = ?", data, account(db, form)) == 1);
		default:
			return "";
		}
	}

	// A coordinate in exactly nine characters.
	private static String nine(double coordinate) {
		return String.format(Locale.ROOT, "%09.6f", coordinate).substring(0, 9);
	}

	private static String wrap(String text) {
		return "\"" + orEmpty(text) + "\"";
	}

	private static String orEmpty(String text) {
		return text == null ? "" : text;
	}

	private static PreparedStatement prepare(Connection db, String sql, Object... params) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
		return st;
	}

	private static String value(Connection db, String sql, Object... params) throws SQLException {
		try (PreparedStatement st = prepare(db, sql, params); ResultSet rs = st.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static int update(Connection db, String sql, Object... params) throws SQLException {
		try (PreparedStatement st = prepare(db, sql, params)) {
			return st.executeUpdate();
		}
	}
}
