package com.example.caminosantiago.agenda;

/**
 * One route: the drawable name of its picture and the route name its .kmz file is called by.
 */
public class KmzCamino {
	private String foto;
	private String nombre;

	public KmzCamino(String foto, String nombre) {
		this.foto = foto;
		this.nombre = nombre;
	}

	public String getFoto() {
		return foto;
	}

	public String getNombre() {
		return nombre;
	}
}
