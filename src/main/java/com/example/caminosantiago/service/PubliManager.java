/*
 * Keeps one process-wide instance holding a list of advertising observers; only the context from
 * the first singleton call is kept. addListener appends without checking for duplicates, and
 * getListaPubli returns that same list, not a copy.
 */
package com.example.caminosantiago.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PubliManager {
	//Gestiona los observadores de la publicidad
	
	private static PubliManager pManager;
	private Context mContext;
	private static List<PubliObserver> lisPubli;
	
	public static PubliManager singleton(Context context){
		
		if(pManager == null){
			
			pManager = new PubliManager(context);
			
		}
		
		return pManager;
		
	}
	
	private PubliManager(Context context){
		
		lisPubli = new ArrayList<PubliObserver>();
		mContext = context;
		
	}

	public void addListener(PubliObserver listener){		
		
		lisPubli.add(listener);
	}
	
	public List<PubliObserver> getListaPubli(){
		
		return lisPubli;
	}
}
