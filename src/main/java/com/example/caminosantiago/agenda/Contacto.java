package com.example.caminosantiago.agenda;

import android.graphics.Bitmap;

/**
 * One contact of the local agenda: its picture, account id, name, email and country.
 */
public class Contacto {
	private Bitmap foto;
	private int idUser;
	private String nombre;
	private String correo;
	private String pais;

	public Contacto(Bitmap foto, int idUser, String nombre, String correo, String pais) {
		this.foto = foto;
		this.idUser = idUser;
		this.nombre = nombre;
		this.correo = correo;
		this.pais = pais;
	}

	public Bitmap getFoto() {
		return foto;
	}

	public int getIdUser() {
		return idUser;
	}

	public String getNombre() {
		return nombre;
	}

	public String getCorreo() {
		return correo;
	}
}
