package com.velnedor.edgepeoplepro.popupmenu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * An abstract representation of a popup menu used to display a set of
 * {@link android.view.MenuItem}. Uses a view to anchor the pop-up window.
 */
public abstract class PopupMenuCompat {
	/**
	 * Interface for pop-up menu on selection of a menu item.
	 */
	public static interface OnMenuItemClickListener {
		/**
		 * Abstract method to get called when popup menu is selected.
		 * 
		 * @param item
		 *            the selected {@link android.view.MenuItem}
		 * @return true if action was handled, false otherwise.
		 */
		public boolean onMenuItemClick(MenuItem item);
	}

	/**
	 * Context supplied by the subclass constructor and returned unchanged by getContext.
	 */
	private Context context;

	protected PopupMenuCompat(Context context) {
		this.context = context;
	}

	/**
	 * Creates a popup menu anchored to the given view.
	 * 
	 * @param context
	 *            the application's context
	 * @param anchor
	 *            the anchor view for the popup menu.
	 * @return the {@link PopupMenuCompat popup menu}
	 */
	public static PopupMenuCompat newInstance(Context context, View anchor) {
		// Always returns a HoneycombHelper; the anchor view is passed on to it.
		return new HoneycombHelper(context, anchor);
	}

	/**
	 * Gets the Context.
	 * 
	 * @return the Context
	 */
	public Context getContext() {
		return this.context;
	}

	/**
	 * Abstract method to inflate the menu from the specified XML resource.
	 * 
	 * @param menuRes
	 *            Menu resource to inflate
	 */
	public abstract void inflate(int menuRes);

	/**
	 * Abstract method to set the listener on selecting a pop up menu.
	 * 
	 * @param listener
	 *            the listener for the on item click event.
	 */
	public abstract void setOnMenuItemClickListener(OnMenuItemClickListener listener);

	/**
	 * Abstract method to show the pop up menu.
	 * 
	 * Note: Use {@link PopupMenuCompat#setOnMenuItemClickListener(com.velnedor.edgepeoplepro.popupmenu.PopupMenuCompat.OnMenuItemClickListener)}
	 * to listen for selected menu items.
	 */
	public abstract void show();

	/**
	 * Abstract method to dismiss the pop up menu.
	 */
	public abstract void dismiss();

	/**
	 * Abstract method to get the menu.
	 * 
	 * @return the menu for a pop-up menu
	 */
	public abstract Menu getMenu();

	/**
	 * Abstract method to get the menu inflater.
	 * 
	 * @return MenuInflater for a pop-up menu
	 */
	public abstract MenuInflater getMenuInflater();
}
