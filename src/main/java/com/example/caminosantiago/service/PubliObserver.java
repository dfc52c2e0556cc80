/*
 * Callback interface with one method that is handed a text string.
 */
package com.example.caminosantiago.service;

public interface PubliObserver {
	
	public void bannPubli(String texto);

}
