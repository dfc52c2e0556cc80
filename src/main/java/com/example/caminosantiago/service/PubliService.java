/*
 * A bound service that clients reach through MyBinder.getService. After updateBanner is called, a
 * Timer fires at once and then every TIME_UPDATE ms, posting a "Banner" toast to the main thread
 * and logging; onDestroy cancels the timer.
 */
package com.example.caminosantiago.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class PubliService extends Service {
	
	private static final long TIME_UPDATE = 5000;
	private Context context;
	private Timer timer = new Timer();
	private Handler handler = new Handler(Looper.getMainLooper());
	private String texto="cambio de texto";
	private final IBinder pBinder = new MyBinder();
	
	
	
	public class MyBinder extends Binder{
		
		public PubliService getService(){
			
			return PubliService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
	
	public String getTexto(){
		return this.texto;
	}
	
	/**
	 * Each call adds another repeating task to the same Timer, so two calls give two toasts per
	 * period; after onDestroy cancels the timer, scheduling throws IllegalStateException.
	 */
	public void updateBanner(){
		
		timer.scheduleAtFixedRate(new TimerTask() { // operacion que se repite
			
			@Override
			public void run() {
				// A toast is made on the main thread, not on the timer's.
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "Banner", Toast.LENGTH_LONG).show();
					}
				});
				Log.v("SERVICIO","ACTIVO");
				
			}
		}, 0, TIME_UPDATE);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return pBinder;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

}
