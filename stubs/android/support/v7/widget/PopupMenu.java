// Stand-in for appcompat's PopupMenu (its classes need appcompat's own linked resources): the
// platform PopupMenu, whose listener type and methods it inherits.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

	public PopupMenu(Context context, View anchor) {
		super(context, anchor);
	}
}
