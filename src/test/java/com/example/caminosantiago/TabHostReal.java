package com.example.caminosantiago;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's TabHost and TabSpec run as on a device, adding each tab's indicator to the
 * TabWidget, which Robolectric's own shadows of them leave out. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostReal extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
