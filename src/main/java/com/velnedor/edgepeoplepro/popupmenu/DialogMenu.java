package com.velnedor.edgepeoplepro.popupmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of menu items for DonutHelper, which shows them in a list dialog. There is no
 * action bar, so action views and show-as-action flags are only kept, and there are no submenus.
 */
class DialogMenu implements Menu {
	private Context context;
	private List<MenuItem> items = new ArrayList<>();

	public DialogMenu(Context context) {
		this.context = context;
	}

	/**
	 * The items in menu order; DonutHelper picks the enabled and visible ones.
	 */
	public List<MenuItem> getItems() {
		return this.items;
	}

	@Override
	public MenuItem add(CharSequence title) {
		return add(NONE, NONE, NONE, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return add(NONE, NONE, NONE, this.context.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return add(groupId, itemId, order, this.context.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		DialogMenuItem item = new DialogMenuItem(this.context, groupId, itemId, order, title);
		// Kept sorted by order; items of equal order stay in the order they were added.
		int index = this.items.size();
		while (index > 0 && this.items.get(index - 1).getOrder() > order) {
			index--;
		}
		this.items.add(index, item);
		return item;
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException("DialogMenu has no submenus");
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		throw new UnsupportedOperationException("DialogMenu has no submenus");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		throw new UnsupportedOperationException("DialogMenu has no submenus");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException("DialogMenu has no submenus");
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
			Intent intent, int flags, MenuItem[] outSpecificItems) {
		throw new UnsupportedOperationException("DialogMenu has no intent options");
	}

	@Override
	public void removeItem(int id) {
		for (int i = this.items.size() - 1; i >= 0; i--) {
			if (this.items.get(i).getItemId() == id) {
				this.items.remove(i);
			}
		}
	}

	@Override
	public void removeGroup(int groupId) {
		for (int i = this.items.size() - 1; i >= 0; i--) {
			if (this.items.get(i).getGroupId() == groupId) {
				this.items.remove(i);
			}
		}
	}

	@Override
	public void clear() {
		this.items.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		for (MenuItem item : this.items) {
			if (item.getGroupId() == group) {
				item.setCheckable(checkable);
			}
		}
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		for (MenuItem item : this.items) {
			if (item.getGroupId() == group) {
				item.setVisible(visible);
			}
		}
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		for (MenuItem item : this.items) {
			if (item.getGroupId() == group) {
				item.setEnabled(enabled);
			}
		}
	}

	@Override
	public boolean hasVisibleItems() {
		for (MenuItem item : this.items) {
			if (item.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MenuItem findItem(int id) {
		for (MenuItem item : this.items) {
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return this.items.size();
	}

	@Override
	public MenuItem getItem(int index) {
		return this.items.get(index);
	}

	/**
	 * The dialog belongs to DonutHelper, which closes it in dismiss; the menu has nothing open.
	 */
	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Runs the click listener of the item with that id; false when there is no such item or it
	 * has no listener.
	 */
	@Override
	public boolean performIdentifierAction(int id, int flags) {
		DialogMenuItem item = (DialogMenuItem) findItem(id);
		if (item != null && item.isEnabled() && item.menuItemClickListener != null) {
			return item.menuItemClickListener.onMenuItemClick(item);
		}
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}

	/**
	 * One entry of the dialog list. Its own click listener is read by DonutHelper when no listener
	 * is set on the helper.
	 */
	static class DialogMenuItem implements MenuItem {
		private Context context;
		private int groupId;
		private int itemId;
		private int order;
		private CharSequence title;
		private CharSequence titleCondensed;
		private Drawable icon;
		private Intent intent;
		private char numericShortcut;
		private char alphabeticShortcut;
		private boolean checkable = false;
		private boolean checked = false;
		private boolean visible = true;
		private boolean enabled = true;
		private View actionView;
		private ActionProvider actionProvider;

		OnMenuItemClickListener menuItemClickListener;

		DialogMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
			this.context = context;
			this.groupId = groupId;
			this.itemId = itemId;
			this.order = order;
			this.title = title;
		}

		@Override
		public int getItemId() {
			return this.itemId;
		}

		@Override
		public int getGroupId() {
			return this.groupId;
		}

		@Override
		public int getOrder() {
			return this.order;
		}

		@Override
		public MenuItem setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		@Override
		public MenuItem setTitle(int title) {
			this.title = this.context.getString(title);
			return this;
		}

		@Override
		public CharSequence getTitle() {
			return this.title;
		}

		@Override
		public MenuItem setTitleCondensed(CharSequence title) {
			this.titleCondensed = title;
			return this;
		}

		@Override
		public CharSequence getTitleCondensed() {
			return this.titleCondensed != null ? this.titleCondensed : this.title;
		}

		@Override
		public MenuItem setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		/**
		 * 0 means no icon (MenuInflater passes 0 for an item without one).
		 */
		@Override
		public MenuItem setIcon(int iconRes) {
			this.icon = iconRes != 0 ? this.context.getDrawable(iconRes) : null;
			return this;
		}

		@Override
		public Drawable getIcon() {
			return this.icon;
		}

		@Override
		public MenuItem setIntent(Intent intent) {
			this.intent = intent;
			return this;
		}

		@Override
		public Intent getIntent() {
			return this.intent;
		}

		@Override
		public MenuItem setShortcut(char numericChar, char alphaChar) {
			this.numericShortcut = numericChar;
			this.alphabeticShortcut = alphaChar;
			return this;
		}

		@Override
		public MenuItem setNumericShortcut(char numericChar) {
			this.numericShortcut = numericChar;
			return this;
		}

		@Override
		public char getNumericShortcut() {
			return this.numericShortcut;
		}

		@Override
		public MenuItem setAlphabeticShortcut(char alphaChar) {
			this.alphabeticShortcut = alphaChar;
			return this;
		}

		@Override
		public char getAlphabeticShortcut() {
			return this.alphabeticShortcut;
		}

		@Override
		public MenuItem setCheckable(boolean checkable) {
			this.checkable = checkable;
			return this;
		}

		@Override
		public boolean isCheckable() {
			return this.checkable;
		}

		@Override
		public MenuItem setChecked(boolean checked) {
			this.checked = checked;
			return this;
		}

		@Override
		public boolean isChecked() {
			return this.checked;
		}

		@Override
		public MenuItem setVisible(boolean visible) {
			this.visible = visible;
			return this;
		}

		@Override
		public boolean isVisible() {
			return this.visible;
		}

		@Override
		public MenuItem setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		@Override
		public boolean isEnabled() {
			return this.enabled;
		}

		@Override
		public boolean hasSubMenu() {
			return false;
		}

		@Override
		public SubMenu getSubMenu() {
			return null;
		}

		@Override
		public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
			this.menuItemClickListener = menuItemClickListener;
			return this;
		}

		@Override
		public ContextMenu.ContextMenuInfo getMenuInfo() {
			return null;
		}

		@Override
		public void setShowAsAction(int actionEnum) {
		}

		@Override
		public MenuItem setShowAsActionFlags(int actionEnum) {
			return this;
		}

		@Override
		public MenuItem setActionView(View view) {
			this.actionView = view;
			return this;
		}

		@Override
		public MenuItem setActionView(int resId) {
			this.actionView = LayoutInflater.from(this.context).inflate(resId, null);
			return this;
		}

		@Override
		public View getActionView() {
			return this.actionView;
		}

		@Override
		public MenuItem setActionProvider(ActionProvider actionProvider) {
			this.actionProvider = actionProvider;
			return this;
		}

		@Override
		public ActionProvider getActionProvider() {
			return this.actionProvider;
		}

		@Override
		public boolean expandActionView() {
			return false;
		}

		@Override
		public boolean collapseActionView() {
			return false;
		}

		@Override
		public boolean isActionViewExpanded() {
			return false;
		}

		@Override
		public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
			return this;
		}
	}
}
