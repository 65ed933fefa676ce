/*
 * Backs PopupMenuCompat with one platform PopupMenu built against the anchor view passed to the
 * constructor, and forwards every call to that same instance. A menu fetched, filled or inflated
 * through this helper is therefore the one that show() displays and dismiss() closes.
 */
package com.velnedor.edgepeoplepro.popupmenu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A helper that shows the popup menu as an android.widget.PopupMenu anchored to a view.
 */
class HoneycombHelper extends PopupMenuCompat {
	/**
	 * Created once in the constructor and never replaced, so every method below works on the same
	 * platform menu.
	 */
	private PopupMenu popupMenu;

	public HoneycombHelper(Context context, View anchor) {
		super(context);
		this.popupMenu = new PopupMenu(context, anchor);
	}

	@Override
	public void dismiss() {
		this.popupMenu.dismiss();
	}

	@Override
	public Menu getMenu() {
		return this.popupMenu.getMenu();
	}

	@Override
	public MenuInflater getMenuInflater() {
		return this.popupMenu.getMenuInflater();
	}

	@Override
	public void inflate(int menuRes) {
		this.popupMenu.inflate(menuRes);
	}

	@Override
	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		// A null listener clears the platform listener rather than being wrapped, since a wrapper
		// would call through a null reference on the first click.
		if (listener == null) {
			this.popupMenu.setOnMenuItemClickListener(null);
			return;
		}
		// The wrapper returns the compat listener's result, so that result becomes the platform's
		// handled flag for the click.
		this.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return listener.onMenuItemClick(item);
			}
		});
	}

	@Override
	public void show() {
		this.popupMenu.show();
	}
}
