/*
 * Shows a popup menu as a list dialog. Items are inflated into a DialogMenu, and show builds a
 * dialog from the titles of the items that are both enabled and visible. A tap maps the list
 * position back to its item and passes it to the helper's listener, or to the item's own listener
 * when the helper has none. dismiss closes the last dialog shown and clears the reference.
 */
package com.velnedor.edgepeoplepro.popupmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper that shows a popup menu as a list dialog.
 */
class DonutHelper extends PopupMenuCompat {
	private DialogMenu menu;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	
	private OnMenuItemClickListener menuItemClickListener;
	
	public DonutHelper(Context context) {
		super(context);
		this.menu = new DialogMenu(context);
		this.builder = new AlertDialog.Builder(context);
	}
	
	@Override
	public void dismiss() {
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}
	
	@Override
	public Menu getMenu() {
		return this.menu;
	}
	
	@Override
	public MenuInflater getMenuInflater() {
		// A new inflater is made on each call; inflate uses it to fill the same DialogMenu each
		// time.
		return new MenuInflater(this.getContext());
	}
	
	@Override
	public void inflate(int menuRes) {
		this.getMenuInflater().inflate(menuRes, this.getMenu());
	}
	
	@Override
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}
	
	@Override
	public void show() {
		List<MenuItem> items = this.menu.getItems();
		
		List<CharSequence> list = new ArrayList<>();
		// enabled keeps the same order as list, so index which picks the item whose title was
		// tapped; e.g. with A hidden, B and C shown, tapping position 1 gives C.
		final List<MenuItem> enabled = new ArrayList<>();
		for (MenuItem item : items) {
			if (item.isEnabled() && item.isVisible()) {
				list.add(item.getTitle());
				enabled.add(item);
			}
		}
		this.builder.setItems(list.toArray(new CharSequence[list.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogMenu.DialogMenuItem item = (DialogMenu.DialogMenuItem) enabled.get(which);
				
				// The helper-wide listener takes precedence, an item's own listener runs only when
				// none is set, and neither return value is used.
				if (menuItemClickListener == null && item.menuItemClickListener != null)
					item.menuItemClickListener.onMenuItemClick(item);
				else if (menuItemClickListener != null)
					menuItemClickListener.onMenuItemClick(item);
			}
		});

		// A second show replaces this reference, so dismiss then closes only the newest dialog.
		this.dialog = this.builder.show();
		this.dialog.setCanceledOnTouchOutside(true);
	}
}
