// Stand-in for the support library's Fragment (served only as an AAR): a platform Fragment, so a
// layout's <fragment> inflates in a plain Activity.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
