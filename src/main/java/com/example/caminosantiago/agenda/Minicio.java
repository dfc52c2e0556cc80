package com.example.caminosantiago.agenda;

/**
 * One drawer row: its title and the number shown beside it.
 */
public class Minicio {
	private String titulo;
	private String num;

	public Minicio(String titulo, String num) {
		this.titulo = titulo;
		this.num = num;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getNum() {
		return num;
	}
}
