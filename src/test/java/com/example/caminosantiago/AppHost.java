/*
 * Drives one login from the launcher with a real Backend: the value Backend.start returns goes
 * into the caminosantiago.backend system property, the splash's next intent is fed to
 * MainActivity, and login is clicked with the given credentials. A started intent after the click
 * is built as MenuInicio and read.
 */
package com.example.caminosantiago;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The README's start command: runs the app from its launcher under Robolectric, logs in with
 * -Dapp.login and -Dapp.password and prints what MenuInicio shows, or the toast where login
 * opens nothing. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		// Set before the splash is built, so everything started afterwards in this run sees the
		// same value.
		System.setProperty("caminosantiago.backend", Backend.start(0));
		Activity splash = Robolectric.buildActivity(pantalladeinicio.class).setup().get();
		Intent principal = null;
		// Polls up to 60 times at 100 ms, about 6 s in all, stopping at the first started intent;
		// the assert below ends the run if none came.
		for (int i = 0; i < 60 && principal == null; i++) {
			Thread.sleep(100);
			principal = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", principal);
		// Resolved only to print the target class; the next step builds MainActivity whatever that
		// name is.
		String activity = splash.getPackageManager().resolveActivity(principal, 0).activityInfo.name;
		System.out.println("Splash -> " + activity);
		Activity main = Robolectric.buildActivity(MainActivity.class, principal).setup().get();
		((EditText) main.findViewById(R.id.usuario)).setText(System.getProperty("app.login", ""));
		((EditText) main.findViewById(R.id.password)).setText(System.getProperty("app.password", ""));
		main.findViewById(R.id.login).performClick();
		// No started intent after the click means login opened nothing, so the latest toast is
		// printed instead.
		Intent menu = shadowOf(main).getNextStartedActivity();
		if (menu == null) {
			System.out.println("MainActivity: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		Activity inicio = Robolectric.buildActivity(MenuInicio.class, menu).setup().get();
		// Drains work posted to the main looper before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView drawer = (ListView) inicio.findViewById(R.id.list_drawer);
		// Prints -1 as the id when the intent lacks idUser; opcion2 of drawer row 0 is printed as
		// the pending-stamp count.
		System.out.println("MenuInicio: id " + menu.getIntExtra("idUser", -1) + ", name "
				+ ((TextView) inicio.findViewById(R.id.mostrarNombre)).getText() + ", pending stamps "
				+ ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.opcion2)).getText());
	}
}
