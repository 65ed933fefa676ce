/*
 * Declares the shape of a popup menu over a menu type M and an inflater type MI. It keeps the
 * Context and leaves inflating, showing, dismissing and listener setup to subclasses.
 */
package com.velnedor.edgepeoplepro.popupmenu;

import android.content.Context;

/**
 * Abstract class for implementing a popup menu
 */
abstract class AbstractPopupMenu<M, MI> {
	public interface OnMenuItemClickListener {
		<MI> boolean onMenuItemClick(MI item);
	}
	
	private Context context;
	
	protected AbstractPopupMenu(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return this.context;
	}
	
	public abstract M getMenu();
	
	public abstract MI getMenuInflater();
	
	public abstract void inflate(int menuRes);
	
	public abstract void setOnMenuItemClickListener(OnMenuItemClickListener listener);
	
	public abstract void show();
	
	public abstract void dismiss();
	
}
