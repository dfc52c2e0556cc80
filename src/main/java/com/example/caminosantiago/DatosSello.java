/*
 * Shows the figures for one stamp to a pilgrim, taking user, idUser, passwd and idSello from the
 * launching Intent. onCreate sends four httpHandler.httpPostData requests, for the image path, the
 * km to Santiago, the number of stamps and the start date. It trims those responses, then
 * downloads the image through descargaImgSello and waits with get() before filling the views. A
 * ProgressDialog shown at the start of onCreate is dismissed in onResume or onDestroy.
 */
package com.example.caminosantiago;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DatosSello extends Activity {

	private String user;
	private String idUser;
	private String passwd;
	private String idSello;
	private String kmSello;
	private String numSello;
	private String fechaInicio;
	private Double kmSantiago;
	private TextView texto;
	ArrayList<String> arraySello;
	Bitmap imagen;

	HttpURLConnection conn = null;
	URL srcIm;

	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datos_sello);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.activity_actionbar);
		Intent mensaje = getIntent();

		user = mensaje.getStringExtra("user");
		idUser = mensaje.getStringExtra("idUser");
		passwd = mensaje.getStringExtra("passwd");
		idSello = mensaje.getStringExtra("idSello");

		try {
			pd = ProgressDialog.show(DatosSello.this, "", "Cargando...", true);
			httpHandler httpPost = new httpHandler();

			String imgSello = httpPost.httpPostData(user, passwd, "2", idSello
					+ "");

			kmSello = httpPost.httpPostData(user, passwd, "kmsantiago", idSello
					+ "");
			// The first and last characters are dropped, so a five-character response ABCDE
			// becomes BCD. The same trimming is applied to numSello and imgSello.
			kmSello = kmSello.substring(1, kmSello.length() - 1);

			numSello = httpPost.httpPostData(user, passwd, "numerosellos",
					idUser + "");
			numSello = numSello.substring(1, numSello.length() - 1);

			Log.v("VALOR RUTA IMAGEN: ", imgSello);

			imgSello = imgSello.substring(1, imgSello.length() - 1);

			// The first eight characters of the trimmed path are skipped, and the rest is appended
			// to the sellos folder URL in descargaImgSello.
			String srcImg = imgSello.substring(8, imgSello.length());
			Log.v("VALOR DE IMAGEN", srcImg);

			fechaInicio = httpPost.httpPostData(user, passwd, "fechaInicio",
					idUser + "");
			// substring(0, length()) returns the whole string, so unlike the other responses the
			// start date is not trimmed.
			fechaInicio = fechaInicio.substring(0, fechaInicio.length());
			Log.v("fecha inicio", "" + fechaInicio);

			descargaImgSello img = new descargaImgSello();
			imagen = img.execute(srcImg).get();

		} catch (Exception e) {
			e.printStackTrace();
		}


		ImageView imgView = (ImageView) findViewById(R.id.s1);
		imgView.setImageBitmap(imagen);

		texto = (TextView) findViewById(R.id.diasre);
		texto.setText(fechaInicio);

		// Without the km (a failed request) both km fields stay empty.
		if (kmSello != null) {
			texto = (TextView) findViewById(R.id.kmsan);
			kmSantiago = Double.parseDouble(kmSello);
			texto.setText(kmSantiago + "");

			texto = (TextView) findViewById(R.id.kmre);
			// The km already walked is 755.0 minus the km to Santiago. For example, a kmSello of
			// 100 shows 100.0 in kmsan and 655.0 in kmre.
			kmSantiago = 755.0 - Double.parseDouble(kmSello);
			texto.setText(kmSantiago + "");
		}

		texto = (TextView) findViewById(R.id.numsellos);
		texto.setText(numSello);

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If ProgressDialog.show threw in onCreate, pd is null, and the resulting
			// NullPointerException is caught here.
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the image over HttpURLConnection from the caminosantiago.backend property or the
	 * default host, and returns null on any failure. The Rect is passed as BitmapFactory's
	 * outPadding argument, so it receives the image's padding. An inSampleSize of 1 or less
	 * decodes the image at full size.
	 */
	private class descargaImgSello extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... val) {
			Bitmap imagen = null;
			String imgUrl = val[0];

			try {
				Log.v("imagen url", imgUrl);

				srcIm = new URL(
						System.getProperty("caminosantiago.backend", "http://www.peregrino.example")
								+ "/plantilla/sellos/"
								+ imgUrl);

				conn = (HttpURLConnection) srcIm.openConnection();
				conn.connect();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = -2;

				imagen = BitmapFactory.decodeStream(conn.getInputStream(),
						new Rect(0, 0, 50, 50), options);
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();

			}
			return imagen;
		}

	}

}
