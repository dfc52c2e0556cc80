// Stand-in for the support library's ActionBarDrawerToggle: the app only declares a field of this
// type and never creates one.
package android.support.v4.app;

public class ActionBarDrawerToggle {
}
