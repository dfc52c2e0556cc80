/*
 * Works like the other connectivity receiver: each broadcast makes the shared manager re-read the
 * network state and notify its observers.
 */
package com.example.caminosantiago.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		LiveConexManager.singleton(context).notificacionCambioConex();
		
	}

}
