package com.example.caminosantiago;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Splash screen that stays for three seconds, then opens the main screen and closes itself.
 */
public class pantalladeinicio extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalladeinicio);
		getActionBar().hide();
		
		//Thread donde estará pantalla de inicio
		Thread timer = new Thread(){
			public void run() {
				try {
					
					sleep(3000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					// Nothing opens once the user has left the splash screen.
					if (isFinishing())
						return;
					Intent actividaPrincipal = new Intent("com.example.crearactividades.pantalladeinicio.PRINCIPAL");
					startActivity(actividaPrincipal);
					finish();
				}
			}
		};
		
		timer.start();
		
		
		
	}
	

}
