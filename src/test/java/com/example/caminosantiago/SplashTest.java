/*
 * Checks that the splash screen, once created, started and resumed, starts an intent for the
 * PRINCIPAL action that the package manager resolves to MainActivity, and that it finishes itself.
 */
package com.example.caminosantiago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashOpensThePrincipalActionWhichIsMainActivity() throws Exception {
		pantalladeinicio splash = Robolectric.buildActivity(pantalladeinicio.class).setup().get();
		Intent next = null;
		// Polls with real sleeps, up to 60 tries of 100 ms, so the test gives up after about six
		// seconds; next stays null until the splash has started something.
		for (int i = 0; i < 60 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals("com.example.crearactividades.pantalladeinicio.PRINCIPAL", next.getAction());
		assertEquals(MainActivity.class.getName(),
				splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertTrue(splash.isFinishing());
	}
}
