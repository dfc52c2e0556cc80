/*
 * Sends codes stored locally in the IDSelloUser table to the server once the network is up.
 * Starting the service registers it with the connectivity manager, which reports the current state
 * at once and again on each change; a connected report validates each stored code, inserts the
 * accepted ones and deletes their rows.
 */
package com.example.caminosantiago.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.example.caminosantiago.httpHandler;
import com.example.caminosantiago.utils.SelloSqlData;

public class SaveDataService extends Service implements ConnectivityObserver {
	private String user = null, pass = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The starter must set the "idUser" and "passwd" extras. A missing extra, or the null intent
		// of a restart, leaves the value null.
		if (intent != null) {
			user = intent.getStringExtra("idUser");
			pass = intent.getStringExtra("passwd");
		}
		Log.v("SERVICIO", ""+user);
		// addObservador skips a repeat registration but always reports the current state, so each
		// start runs a pass right away when connected.
		LiveConexManager.singleton(this).addObservador(this);
		
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LiveConexManager.singleton(this).removeObservador(this);
		super.onDestroy();
	}

	@Override
	public void manageNotification(boolean connectionEnabled) {
		
		if (connectionEnabled) {

			try {
				
				Log.v("USUARIO_j", ""+ user);
				int cont = 0;

				String codigo;
				httpHandler httpPost = new httpHandler();

				SelloSqlData dbSantiago = new SelloSqlData(this);
				SQLiteDatabase db = dbSantiago.getReadableDatabase();
				SQLiteDatabase db1 = dbSantiago.getWritableDatabase();
				Cursor c = db.rawQuery("SELECT * FROM IDSelloUser", null);

				if (c.moveToFirst()) {
					do {
						codigo = c.getString(1);
						Log.v("Leido", ""+codigo);

						String val = httpPost.httpPostData(user, pass, "validar",
								codigo);
						// Drops the first and last characters, then the first 18 of the rest: a
						// 30-character reply keeps its characters 19 to 28, counting from 0. A
						// reply under 20 characters, or a null one, throws, and the catch ends the
						// pass with later rows left for next time.
						val = val.substring(1, val.length() - 1);
						val = val.substring(18, val.length());
						Log.v("Valor de Validacion", ""+val);
						Log.v("Codigo", codigo);

						// Only a code that "validar" echoes back is sent with "insertar", and
						// deleted here once "insertar" answers true. Other codes stay for the next
						// connection.
						if (val.equals(codigo)) {
							val = httpPost.httpPostData(user, pass, "insertar",
									codigo);
							// In this do-while, continue jumps to the moveToNext condition, so the
							// loop goes on with the next row.
							if (!val.equals("true"))
								continue;
							Log.v("CODIGO INSERTADO", codigo);
							cont++;
							db1.execSQL("Delete from IDSelloUser where idSello = ?",
									new Object[] { codigo });
							
							Toast.makeText(
									this,
									"Conexion activa se ha enviado el sello pendiente",
									Toast.LENGTH_LONG).show();
						}
					} while (c.moveToNext());
				}
				c.close();
				dbSantiago.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
