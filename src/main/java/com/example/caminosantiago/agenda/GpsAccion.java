package com.example.caminosantiago.agenda;

/**
 * One row of a GPS menu: the drawable name of its picture and the action's name.
 */
public class GpsAccion {
	private String foto;
	private String nombre;

	public GpsAccion(String foto, String nombre) {
		this.foto = foto;
		this.nombre = nombre;
	}

	public String getFoto() {
		return foto;
	}
}
