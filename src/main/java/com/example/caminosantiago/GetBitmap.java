package com.example.caminosantiago;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Users' pictures: downloads them from the backend on a background AsyncTask, waited on with
 * get(), rounds them and turns them into bytes for the local database.
 */
public class GetBitmap {

	/**
	 * Downloads the picture of that name. Returns null if it can't be had.
	 */
	public Bitmap getImg(String nombre) {
		Bitmap imagen = null;
		try {
			imagen = new descargaImg().execute(nombre).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imagen;
	}

	/**
	 * The picture cropped to the largest circle it holds; null stays null.
	 */
	public Bitmap redondeoImg(Bitmap img) {
		if (img == null)
			return null;
		int lado = Math.min(img.getWidth(), img.getHeight());
		Bitmap redonda = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(redonda);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(lado / 2f, lado / 2f, lado / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(img, (lado - img.getWidth()) / 2f, (lado - img.getHeight()) / 2f, paint);
		return redonda;
	}

	/**
	 * The picture's PNG bytes; null stays null.
	 */
	public static byte[] getBitmapAsByteArray(Bitmap img) {
		if (img == null)
			return null;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.PNG, 100, salida);
		return salida.toByteArray();
	}

	private class descargaImg extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... val) {
			Bitmap imagen = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse respuesta = httpclient.execute(new HttpGet(
						httpHandler.servidor() + "/plantilla/imagenes/" + val[0]));
				byte[] datos = EntityUtils.toByteArray(respuesta.getEntity());
				if (respuesta.getStatusLine().getStatusCode() == 200)
					imagen = BitmapFactory.decodeByteArray(datos, 0, datos.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imagen;
		}
	}
}
