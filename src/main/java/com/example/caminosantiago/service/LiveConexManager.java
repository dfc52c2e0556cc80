package com.example.caminosantiago.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Single holder of the connection state that passes every change to its observers.
 */
public class LiveConexManager {
	
	private static LiveConexManager mManager; // variable estatica para asegurar un solo manager
	private Context mContext;
	/**
	 * Static, but it is only created in the constructor, and that runs once.
	 */
	private static List<ConnectivityObserver> cnxObs; // listado de observadores de la conectividad
	private boolean conectado;
	
	public static LiveConexManager singleton(Context context){ // crea el manager si aun no existe
		
		if(mManager == null){
			
			// The first context is kept for good. Later calls ignore their context.
			mManager = new LiveConexManager(context);
			
		}
		return mManager;
	}
	
	private LiveConexManager(Context context){ //constructor
		
		cnxObs = new ArrayList<ConnectivityObserver>();
		mContext = context;
		conectado = isConnectionEnabled();
		
	}
	
	private boolean isConnectionEnabled(){// evalua la conectividad
		
		boolean result = false;
		
		try {
			
			ConnectivityManager cm = 
					(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			
			// Connecting counts as connected. No active network, or any error, gives false.
			result = netInfo!=null && netInfo.isConnectedOrConnecting();
			
		} catch (Exception e) {
			// ante cualquier error se considera sin conexion
		}
		
		return result;
	}
	
	public void removeObservador(ConnectivityObserver connObsRemove){
		
		cnxObs.remove(connObsRemove); // remueve un observador
	}
	
	public void addObservador(ConnectivityObserver connObs ){
		
		if (!cnxObs.contains(connObs)) // un mismo observador se registra una sola vez
			cnxObs.add(connObs);
		// A new observer gets the last stored state at once, not a fresh check.
		connObs.manageNotification(conectado); //notifica el estado actual de la conexion
	}
	
	void notificacionCambioConex(){ //notifica el cambio de conectividad a los observadores
		
		// The state is refreshed once before the loop, so every observer receives the same value.
		conectado = isConnectionEnabled();
		
		for(ConnectivityObserver connObs : cnxObs ){
			
			connObs.manageNotification(conectado);
		}
	}
}
