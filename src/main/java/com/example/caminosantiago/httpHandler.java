/*
 * Sends form-encoded POST requests to the backend and hands back the response body as a String.
 * Each public method starts one AsyncTask, whose doInBackground builds the POST with the user id
 * and password fields (txtdni, txtcontra) plus any extra fields, and then blocks on get() until
 * that background work ends. Inside the tasks every exception is printed and the body stays null,
 * so callers must expect a null result.
 */
package com.example.caminosantiago;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class httpHandler {

	public httpHandler() {
		super();
	}

	/**
	 * Address of the backend: the system property caminosantiago.backend, or the app's server.
	 */
	static String servidor() {
		return System.getProperty("caminosantiago.backend", "https://www.app-backend.example");
	}

	/**
	 * Posts to loginmov.php with metd as the method field; an error thrown by get() is printed
	 * too, so the only signs of failure are a null return and the log.
	 */
	public String httpPost(String user, String pass,String metd) {
		String resultado = null;
		
		threadHttp newPost = new threadHttp();
		try {
			resultado = newPost.execute(user, pass, metd).get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultado;
	}

	/**
	 * Posts to consultadata.php with accion sent as metd and datos as dataText; for example,
	 * accion "validar" with a code sends those four fields and returns the server's raw reply.
	 */
	public String httpPostData(String user, String pass,String accion,String datos) {
		String resultado = null;
		
		threadHttpData newPost1 = new threadHttpData();
		try {
			
			resultado = newPost1.execute(user, pass, accion, datos).get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultado;
	}

	/**
	 * Unlike the other two calls, interruption or a failure in the task machinery is thrown to the
	 * caller, while a failed request still comes back as null.
	 */
	public String loginApp(String user, String pass)throws InterruptedException, ExecutionException{
		
		logApp lapp = new logApp();

		String resultado = lapp.execute(user, pass).get();
		
		return resultado;
	}

	/**
	 * Expects the user and then the password in its arguments, and posts only those two fields to
	 * loginapp.php.
	 */
	private class logApp extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... val) {

			String usuario = val[0], passwd = val[1], text = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						servidor() + "/plantilla/loginapp.php");

				List<NameValuePair> param = new ArrayList<NameValuePair>();

				param.add(new BasicNameValuePair("txtdni", usuario));
				param.add(new BasicNameValuePair("txtcontra", passwd));

				httpPost.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse respuesta = httpclient.execute(httpPost);
				HttpEntity ent = respuesta.getEntity();
				
				// Reads the entire body into a String using the entity's declared charset, or
				// ISO-8859-1 when none is given.
				text = EntityUtils.toString(ent);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}
	}

	private class threadHttp extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... val) {

			String usuario = val[0], passwd = val[1], metd = val[2], text = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						servidor() + "/plantilla/loginmov.php");

				List<NameValuePair> param = new ArrayList<NameValuePair>();

				param.add(new BasicNameValuePair("txtdni", usuario));
				param.add(new BasicNameValuePair("txtcontra", passwd));
				param.add(new BasicNameValuePair("metd", metd));

				httpPost.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse respuesta = httpclient.execute(httpPost);
				HttpEntity ent = respuesta.getEntity();
				
				text = EntityUtils.toString(ent);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}
	}

	private class threadHttpData extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... val) {
			// Expects four arguments in order: user, password, method and data; fewer throw before
			// the try block is reached.
			String usuario = val[0], passwd = val[1], metd = val[2], datos = val[3], text = null;
			
			Log.v("METODO LLAMADO", "" + metd);
			
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						servidor() + "/plantilla/consultadata.php");

				List<NameValuePair> param = new ArrayList<NameValuePair>();

				param.add(new BasicNameValuePair("txtdni", usuario));
				param.add(new BasicNameValuePair("txtcontra", passwd));
				param.add(new BasicNameValuePair("metd", metd));
				param.add(new BasicNameValuePair("dataText", datos));

				httpPost.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse respuesta = httpclient.execute(httpPost);
				HttpEntity ent = respuesta.getEntity();

				text = EntityUtils.toString(ent);
				Log.v("SE COMPLETO", "CORRECTO");
				
				return text;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return text;
		}
	}
}
