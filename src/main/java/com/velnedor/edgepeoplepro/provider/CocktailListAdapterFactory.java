/*
 * Feeds the rows of an edge-panel list through RemoteViewsService.RemoteViewsFactory, in one of
 * two modes picked by the stored menu type: favourite contacts, one or two to a row, or call-log
 * entries followed by a load-more row. Lists come from the app database, and AsyncTasks refresh
 * them from the system on a worker thread, guarded by running flags and uptime throttles kept in
 * preferences. Local broadcasts post Handler runnables that start those tasks, and results reach
 * the host through notifyCocktailViewDataChanged. Built rows are kept in two content-keyed maps,
 * avatars in an ImageCache, and onDestroy releases all of it.
 */
package com.velnedor.edgepeoplepro.provider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.cache.ImageCache;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.controller.ControllerCallLog;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.database.DatabaseHandler;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.model.ModelCallLog;
import com.velnedor.edgepeoplepro.utils.CommonUtils;
import com.velnedor.edgepeoplepro.utils.DateUtils;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * All setup runs in the constructor, not in onCreate, so the lists, bitmap cache and receiver
 * exist before the host asks for rows. Most fields are touched on the main thread, but the tasks'
 * doInBackground methods also read or write shared fields such as mIsFriendListUpdated,
 * mIsLoadMoreCallLog and mIsUpdateContactAsynTaskRunning from a worker thread.
 */
public class CocktailListAdapterFactory implements RemoteViewsService.RemoteViewsFactory {
	private static final String TAG = "EdgePeople_Factory";
	// for contact//
	private ArrayList<FriendData> mFriendList;
	// for call log//
	private ArrayList<ModelCallLog> mCallLogList;
	/**
	 * The extra holding the list index of the clicked contact, put by getFillIntent.
	 */
	public static String KEY_STRING_CONTACT_POSITION = "KEY_STRING_CONTACT_POSITION";
	/**
	 * The extra holding the contact's default action value, put by getFillIntent next to the
	 * position.
	 */
	public static String KEY_STRING_DEFAULT_ACTION = "KEY_STRING_EXTRA_COMMAND";
	private static String KEY_STRING_CONTACT_MODEL = "KEY_STRING_CONTACT_MODEL";
	private ImageCache mImageCache;
	/**
	 * Indexes into the paired left and right view-id arrays of the build methods; in one-column
	 * mode only the left index is filled.
	 */
	private int COLUMN_INDEX_LEFT = 0, COLUMN_INDEX_RIGHT = 1;
	/**
	 * Selects which of the two RemoteViews maps the cache helpers read and write.
	 */
	private int TYPE_CACHE_CONTACT = 0;
	private int TYPE_CACHE_CALL_LOG = 1;
	/**
	 * Kept so unregisterBroadcast can pass the same instance back; it is nulled once unregistered.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	private Context mContext = null;
	/**
	 * Created on the constructing thread. The update runnables are posted here; onDestroy removes
	 * them and nulls the field, after which the posting paths that check for null do nothing.
	 */
	private Handler mHandler;
	private UpdateContactAsyncTask mUpdateContactAsyncTask = null;
	/**
	 * Each running flag is set in its task's onPreExecute, cleared in onPostExecute or
	 * onCancelled, and mirrored into preferences; while it is set, the matching start method
	 * returns without starting another task.
	 */
	private boolean mIsUpdateContactAsynTaskRunning = false;
	private UpdateCallLogAsyncTask mUpdateCallLogAsyncTask = null;
	private boolean mIsUpdateCallLogAsynTaskRunning = false;
	private InitCacheAsyncTask mInitCacheAsyncTask = null;
	private boolean mIsInitCacheAsyncTaskRunning = false;
	/**
	 * Minimum uptime in milliseconds between refreshes, 10 s for the call log and 60 s for
	 * contacts, measured against the finish times the tasks store in preferences.
	 */
	private static final long TIME_FOR_UPDATE_CALL_LOG = 10 * 1000;
	private static final long TIME_FOR_UPDATE_CONTACT = 60 * 1000;
	/**
	 * mContactCount is the row count getCount last returned in contact mode, and
	 * mCountGetViewContact counts getViewAt calls since then; when the counter reaches the count,
	 * the update-contact-panel preference is cleared.
	 */
	private int mContactCount = 0;
	private int mCountGetViewContact = 0;
	/**
	 * Built rows keyed by the content of the items they show, created on the first put; a changed
	 * item yields a new key, so its stale row is not reused.
	 */
	private HashMap<String, RemoteViews> mHashmap_Contact;
	private HashMap<String, RemoteViews> mHashmap_CallLog;
	/**
	 * Set each time updateFriendList reloads the list. A running UpdateContactAsyncTask stops
	 * before its next item, and skips its database write, once this is true.
	 */
	private boolean mIsFriendListUpdated = false;
	/**
	 * Set by the load-more broadcast and cleared by UpdateCallLogAsyncTask.doInBackground when it
	 * takes the load-more path.
	 */
	private boolean mIsLoadMoreCallLog = false;
	/**
	 * Loading views are built once and reused; their getters restyle them on each call.
	 */
	private RemoteViews mLoadingViewContact = null;
	private RemoteViews mLoadingViewCallLog = null;
	private AppPreferences mAppPreferences;

	/**
	 * The order of calls matters: initCache must come before initCacheIconBitmap, whose task fills
	 * mImageCache. initData must also come before it, because the task copies mFriendList as it is
	 * at that moment. In call-log mode that list is still null, so the warm-up task gets an empty
	 * copy and does nothing.
	 */
	public CocktailListAdapterFactory(Context context) {
		if (Constants.ENABLE_DEBUGGING)
			Log.i(TAG, "constructor() " + this + ", old context: " + mContext
					+ ", new context: " + context);
		mContext = context;
		mHandler = new Handler();
		mAppPreferences = new AppPreferences(context);
		initCache(context);
		registerBroadcast();
		initData();
		initCacheIconBitmap();
	}

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent through that manager inside
	 * this process arrive; the six actions match the cases handled in handleBroadcast.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_AVATAR");
		filter.addAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_VISIBILITY_HIDE");
		filter.addAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_VISIBILITY_SHOW");
		filter.addAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_LOAD_MORE_CALL_LOG");
		filter.addAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_MENU_TYPE");
		filter.addAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_PULL_TO_REFRESH_CALL_LOG");
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleBroadcast(context, intent);
			}

		};
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mBroadcastReceiver, filter);
		Log.i(TAG, "registerBroadcast() context: " + mContext + ", receiver: "
				+ mBroadcastReceiver);
	}

	/**
	 * The null checks and the nulling of the field make a second call do nothing.
	 */
	private void unregisterBroadcast() {
		Log.i(TAG, "unregisterBroadcast() context: " + mContext
				+ ", receiver: " + mBroadcastReceiver);
		if (mContext != null && mBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(mContext)
					.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	/**
	 * Loads data for the current menu type only. Contact mode reads the friend list synchronously.
	 * Call-log mode shows the list last saved in the database at once, or an empty list when there
	 * is none, and then starts a refresh from the system log. Any other menu type leaves both
	 * lists null, so getCount returns 0.
	 */
	private void initData() {
		int menuType = AppPreferences.getHelpViewMenuType(mContext);
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, " initData() menuType: " + menuType);
		switch (menuType) {
		case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
			updateFriendList();
			break;
		case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
			mCallLogList = DatabaseHandler.getInstance(mContext)
					.getCallLogList();
			if (mCallLogList == null) {
				if (Constants.ENABLE_DEBUGGING)
					Log.d(TAG, " initData() "
							+ "have no call log in database");
				mCallLogList = new ArrayList<ModelCallLog>();
			} else {
				if (Constants.ENABLE_DEBUGGING)
					Log.d(TAG, " initData() list of call log from database: "
							+ mCallLogList.size());
			}
			updateCallLog();
			break;
		}
	}

	/**
	 * Replaces mFriendList with a fresh database read on the calling thread. It raises
	 * mIsFriendListUpdated even when the read returns null, so any running contact task stops at
	 * its next item.
	 */
	private void updateFriendList() {
		mFriendList = DatabaseHandler.getInstance(mContext).getFriendList();
		mIsFriendListUpdated = true;
		if (mFriendList != null) {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "updateFriendList() list's size: "
						+ mFriendList.size());
			if (Constants.ENABLE_DEBUGGING) {
				printFriendList(mFriendList);
			}
		} else {
			Log.d(TAG, "updateFriendList() list is null");
		}
	}

	/**
	 * Starts UpdateCallLogAsyncTask unless ProviderUtils disables the call-log panel or a task is
	 * already running. The task gets the current list so that, on a load-more, it can count the
	 * calls already shown. Because the running flag is clear here, an earlier task has already
	 * reached onPostExecute or onCancelled before its reference is replaced.
	 */
	private void updateCallLog() {
		if (!ProviderUtils.enableCallLogInPanel()) {
			return;
		}
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "updateCallLog() start");
		if (mIsUpdateCallLogAsynTaskRunning) {
			Log.e(TAG, "updateCallLog() other asyntask is running");
			return;
		}
		if (mUpdateCallLogAsyncTask != null
				&& !mUpdateCallLogAsyncTask.isCancelled()) {
			mUpdateCallLogAsyncTask.cancel(true);
		}
		if (mUpdateCallLogAsyncTask != null) {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "updateCallLog() isCancel: "
						+ mUpdateCallLogAsyncTask.isCancelled());
		}
		mUpdateCallLogAsyncTask = null;
		mUpdateCallLogAsyncTask = new UpdateCallLogAsyncTask(mCallLogList);
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "updateCallLog EXECUTE: " + mUpdateCallLogAsyncTask);
		mUpdateCallLogAsyncTask.execute();
	}

	/**
	 * Starts UpdateContactAsyncTask under the same guard as updateCallLog. When no list is loaded
	 * it loads one first, so the task has items to check.
	 */
	private void updateContactData() {
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "updateContactData() start");
		if (mIsUpdateContactAsynTaskRunning) {
			Log.e(TAG, "updateContactData() other asyntask is running");
			return;
		}
		if (mUpdateContactAsyncTask != null
				&& !mUpdateContactAsyncTask.isCancelled()) {
			mUpdateContactAsyncTask.cancel(true);
		}
		if (mUpdateContactAsyncTask != null) {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "updateContactData() isCancel: "
						+ mUpdateContactAsyncTask.isCancelled());
		}
		if (mFriendList == null)
			updateFriendList();
		mUpdateContactAsyncTask = null;
		// The task copies the list as loaded now; only a reload after this point makes it stale.
		mIsFriendListUpdated = false;
		mUpdateContactAsyncTask = new UpdateContactAsyncTask(mFriendList);
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "UpdateContactAsyncTask EXECUTE: "
					+ mUpdateContactAsyncTask);
		mUpdateContactAsyncTask.execute();
	}

	/**
	 * Row count for the current menu type, reread from preferences on each call. Two columns give
	 * ceil(n/2) rows: 5 friends leave remainder 1, so 5/2 + 1 = 3 rows. Call-log mode adds one
	 * load-more row, so 20 entries give 21 rows, while an empty or null list gives 0 and no
	 * load-more row. In contact mode it also restarts the getViewAt counter.
	 */
	@Override
	public int getCount() {
		int count = 0;
		int menuType = AppPreferences.getHelpViewMenuType(mContext);
		switch (menuType) {
		case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
			if (mFriendList != null) {
				int columnType = AppPreferences
						.getNumberColumnInPanel(mContext);
				if (columnType == Constants.PANEL_NUMBER_COLUMN_1) {
					count = mFriendList.size();
				} else {
					int remainder = mFriendList.size() % 2;
					if (remainder == 0) {
						count = mFriendList.size() / 2;
					} else {
						count = mFriendList.size() / 2 + 1;
					}
				}
			} else {
				Log.e(TAG, "getCount() friend list is null");
			}
			mContactCount = count;
			mCountGetViewContact = 0;
			break;
		case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
			if (mCallLogList != null && mCallLogList.size() > 0) {
				count = mCallLogList.size() + 1;
			} else {
				Log.e(TAG, "getCount() call log list is null");
			}
			break;
		}
		if (Constants.ENABLE_DEBUGGING)
			Log.i(TAG, "getCount " + count);
		return count;
	}

	/**
	 * The position itself is the id, and hasStableIds reports these ids as stable.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Returns null for any menu type other than the two handled, as getViewAt does.
	 */
	@Override
	public RemoteViews getLoadingView() {
		RemoteViews loadingView = null;
		int menuType = AppPreferences.getHelpViewMenuType(mContext);
		switch (menuType) {
		case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
			loadingView = getLoadingView_FavoriteContact();
			break;
		case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
			loadingView = getLoadingView_CallLog();
			break;
		}
		return loadingView;
	}

	/**
	 * Styles the placeholder for one column of the loading view with the same padding and
	 * text-color preferences as real rows. In one-column mode the right container is hidden and
	 * nothing else is set on it.
	 */
	private void buildLoadingView_FavoriteContact(RemoteViews rvs_item, int type) {
		int[] container_id = { R.id.layout_container_contact_left,
				R.id.layout_container_contact_right };
		int[] loading_id = { R.id.imgv_contact_icon_left,
				R.id.imgv_contact_icon_right };
		int[] name_id = { R.id.txt_contact_name_left,
				R.id.txt_contact_name_right };

		int columnNumber = AppPreferences.getNumberColumnInPanel(mContext);
		if (columnNumber == Constants.PANEL_NUMBER_COLUMN_1) {
			if (type == COLUMN_INDEX_RIGHT) {
				rvs_item.setViewVisibility(container_id[type], View.GONE);
				return;
			}
		}

		// Bottom padding spaces the rows apart; the horizontal padding is the value stored for the
		// active column count.
		int paddingBottom = AppPreferences.getLsvDivider_ContentView(mContext);
		int paddingLR = 0;
		if (columnNumber == Constants.PANEL_NUMBER_COLUMN_1) {
			paddingLR = AppPreferences.getAppIconHorizontalPadding(mContext, Constants.PANEL_NUMBER_COLUMN_1);
		} else {
			paddingLR = AppPreferences.getAppIconHorizontalPadding(mContext, Constants.PANEL_NUMBER_COLUMN_2);
		}
		int textColor = CommonUtils.getPanelTextColor(mContext);
		// container layout
		rvs_item.setViewVisibility(container_id[type], View.VISIBLE);
		rvs_item.setViewPadding(container_id[type], 0, 0, 0, paddingBottom);
		// contact name
		rvs_item.setTextColor(name_id[type], textColor);
		// avatar icon
		rvs_item.setViewPadding(loading_id[type], paddingLR, 0, paddingLR, 0);
		rvs_item.setImageViewResource(loading_id[type],
				CommonUtils.getLoadingIconResourceId(mContext));
	}

	/**
	 * Reuses the stored loading view but restyles both columns on every call, so a change of
	 * column count or colours since the last call is applied. The two-column layout serves both
	 * modes, and one-column mode hides its right half.
	 */
	private RemoteViews getLoadingView_FavoriteContact() {
		RemoteViews contentView = mLoadingViewContact;
		if (contentView == null) {
			contentView = new RemoteViews(mContext.getPackageName(),
					R.layout.panel_loading_view_two_column);
		}
		buildLoadingView_FavoriteContact(contentView, COLUMN_INDEX_LEFT);
		buildLoadingView_FavoriteContact(contentView, COLUMN_INDEX_RIGHT);
		mLoadingViewContact = contentView;
		return contentView;
	}

	/**
	 * Inflated once; on reuse only the divider colour is refreshed.
	 */
	private RemoteViews getLoadingView_CallLog() {
		int panelTextColor = CommonUtils.getPanelTextColor(mContext);
		if (mLoadingViewCallLog == null) {
			mLoadingViewCallLog = new RemoteViews(mContext.getPackageName(),
					R.layout.panel_loading_view_call_log);
		}

		mLoadingViewCallLog.setInt(R.id.txt_call_log_divider,
				"setBackgroundColor", panelTextColor);
		return mLoadingViewCallLog;
	}

	/**
	 * The host needs this to be at least the number of distinct layouts getViewAt returns: the
	 * two-column item, the call-log item and the load-more layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 10;
	}

	/**
	 * Reads the panel colours and the menu type once per row, then hands off to the builder for
	 * that mode; other menu types give a null row.
	 */
	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews itemView = null;
		int textColor = CommonUtils.getPanelTextColor(mContext);
		int dimTextColor = CommonUtils.getPanelTextDimColor(mContext);
		int menuType = AppPreferences.getHelpViewMenuType(mContext);
		switch (menuType) {
		case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
			itemView = getViewAt_FavoriteContact(position, textColor,
					dimTextColor);
			break;
		case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
			itemView = getViewAt_CallLog(position, textColor);
			break;
		}
		return itemView;
	}

	/**
	 * Returns the row for one friend or a pair of friends. A cached view is only restyled, while a
	 * new view is fully built and then stored. A one-column row whose friend is missing has a null
	 * key, so it is neither found in nor added to the map.
	 */
	private RemoteViews getViewAt_FavoriteContact(int position, int textColor,
			int dimTextColor) {
		// get from cache if it is possible
		String eKey = getRemoteViewsKey_Contact(position);
		RemoteViews contentView = getRemoteViewFromCache(TYPE_CACHE_CONTACT,
				eKey);
		boolean hasCache = false;
		if (contentView != null) {
			hasCache = true;
		}
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "getViewAt_FavoriteContact() key: " + eKey);
			Log.d(TAG, "getViewAt_FavoriteContact() hasCache: " + hasCache
					+ ", contentView: " + contentView);
		}
		if (contentView == null) {
			contentView = new RemoteViews(mContext.getPackageName(),
					R.layout.panel_item_two_column);
		}
		buildView_FavoriteContact(contentView, hasCache, COLUMN_INDEX_LEFT,
				position, textColor, dimTextColor);
		buildView_FavoriteContact(contentView, hasCache, COLUMN_INDEX_RIGHT,
				position, textColor, dimTextColor);
		if (hasCache) {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "getViewAt_FavoriteContact() pos: " + position
						+ " GET FROM CACHE, key: " + eKey);
		} else {
			boolean isPutToCache = putRemoteViewToCache(
					TYPE_CACHE_CONTACT,
					contentView, eKey);
			if (Constants.ENABLE_DEBUGGING) {
				if (isPutToCache) {
					Log.d(TAG, "getViewAt_FavoriteContact() pos: " + position
							+ " PUT TO CACHE, key: " + eKey);
				}
			}
		}
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "getViewAt_FavoriteContact() pos: " + position
					+ ", count: " + mContactCount);
		}
		// Counts calls, not distinct positions, so a repeated request for the same row also
		// advances it. With 3 rows, the third call makes the counter 3, which is at least 3, and
		// the flag is cleared.
		mCountGetViewContact++;
		if (mCountGetViewContact >= mContactCount) {
			if (Constants.ENABLE_DEBUGGING) {
				Log.d(TAG,
						"getViewAt_FavoriteContact() reset flag of update Contact panel");
			}
			AppPreferences.setUpdateContactPanel(mContext, false);
		}
		return contentView;
	}

	/**
	 * Looks up a cached call-log row by its content key and lets buildView_CallLog refresh or
	 * build it. The load-more position equals the list size and has no key, so that row is built
	 * afresh on every call and never stored.
	 */
	private RemoteViews getViewAt_CallLog(int position, int textColor) {
		String eKey = getRemoteViewsKey_CallLog(position);
		RemoteViews contentView = getRemoteViewFromCache(TYPE_CACHE_CALL_LOG,
				eKey);
		boolean hasCache = false;
		if (contentView != null) {
			hasCache = true;
		}
		contentView = buildView_CallLog(contentView, position, textColor);
		if (hasCache) {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "getViewAt_CallLog() pos: " + position
						+ " GET FROM CACHE, key: " + eKey);
		} else {
			boolean isPutToCache = putRemoteViewToCache(
					TYPE_CACHE_CALL_LOG,
					contentView, eKey);
			if (Constants.ENABLE_DEBUGGING) {
				if (isPutToCache) {
					Log.d(TAG, "getViewAt_CallLog() pos: " + position
							+ " PUT TO CACHE, key: " + eKey);
				}
			}
		}
		return contentView;
	}

	/**
	 * Builds or refreshes one call-log row; a non-null contentView is a cached row. A null list, a
	 * position below 0 or above the size, or a null entry gets the load-more layout with its
	 * container hidden, which shows as an empty row. A position equal to the size is the load-more
	 * row, and every other position is an entry.
	 */
	private RemoteViews buildView_CallLog(RemoteViews contentView,
			int position, int textColor) {
		if (mCallLogList == null || position < 0
				|| position > mCallLogList.size()) {
			contentView = new RemoteViews(mContext.getPackageName(),
					R.layout.panel_item_call_log_loadmore);
			contentView.setViewVisibility(R.id.layout_container_item_call_log,
					View.GONE);
			return contentView;
		}
		// A cached call-log view keeps its layout, text and click intent. Only colors, the date
		// header and the divider, which depend on the neighbours and the day, are refreshed here.
		if (contentView != null) {
			// dont create RemoteViews object
			if (position == mCallLogList.size()) {
				// set text color
				contentView.setTextColor(R.id.txt_load_more_call_log,
						textColor);
			} else {
				ModelCallLog model_callLog = mCallLogList.get(position);
				boolean isShowDate = true;
				if (position != 0) {
					// get date of current and previous call log
					long date_prev = mCallLogList.get(position - 1).getDate();
					long date_curr = model_callLog.getDate();
					boolean isSameDay = DateUtils
							.isSameDay(date_curr, date_prev);
					if (isSameDay) {
						isShowDate = false;
					}
				}
				if (Constants.ENABLE_DEBUGGING) {
					Log.d(TAG,
							"buildView_CallLog pos: "
									+ position
									+ ", name: "
									+ model_callLog.getContactName()
									+ ", date: "
									+ DateUtils
											.getDate(model_callLog.getDate())
									+ ", time: "
									+ DateUtils.getTime(mContext,
											model_callLog.getDate()));
				}
				if (isShowDate) {
					// The neighbours or the day may have changed since the view was built, so the
					// header is shown and labelled again as buildView_CallLog labels it below.
					int dayDiff = DateUtils.getDayDiff(model_callLog.getDate());
					String date = DateUtils.getDate(model_callLog.getDate());
					if (position == 0 && dayDiff == 0) {
						date = mContext.getString(R.string.call_logs_today_string);
					} else if (dayDiff == 1) {
						date = mContext.getString(R.string.call_logs_yesterday_string);
					}
					contentView.setViewVisibility(R.id.txt_call_log_date, View.VISIBLE);
					contentView.setTextColor(R.id.txt_call_log_date, textColor);
					contentView.setTextViewText(R.id.txt_call_log_date, date);
				} else {
					contentView.setViewVisibility(R.id.txt_call_log_date,
							View.GONE);
				}
				// the divider hides, as below, when the next entry is on another day
				boolean isNextSameDay = (position + 1) >= mCallLogList.size() || DateUtils
						.isSameDay(model_callLog.getDate(), mCallLogList.get(position + 1).getDate());
				contentView.setViewVisibility(R.id.txt_call_log_divider,
						isNextSameDay ? View.VISIBLE : View.INVISIBLE);

				contentView.setInt(R.id.txt_call_log_divider,
						"setBackgroundColor", textColor);
				contentView.setTextColor(R.id.txt_call_log_contact_name,
						textColor);
				contentView.setTextColor(R.id.txt_call_log_time, textColor);

			}
			return contentView;
		}
		// The load-more row's fill-in intent carries only the load-more command code; the extras
		// bundle added to it is empty.
		if (position == mCallLogList.size()) {
			contentView = new RemoteViews(mContext.getPackageName(),
					R.layout.panel_item_call_log_loadmore);
			// set fill intent for list view's item
			Bundle extrasData = new Bundle();
			Intent intent = new Intent();
			intent.setAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_LIST_ADAPTER_CLICK");
			intent.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_CLICKED_CALL_LOG_COMMAND_CODE",
					Constants.COMMAND_CODE_CALL_LOG_LOAD_MORE);
			intent.putExtras(extrasData);
			contentView.setOnClickFillInIntent(R.id.layout_container_item_call_log,
					intent);
			// set text color
			contentView.setTextColor(R.id.txt_load_more_call_log,
					textColor);
			return contentView;
		}
		ModelCallLog model_callLog = mCallLogList.get(position);
		if (model_callLog == null) {
			contentView = new RemoteViews(mContext.getPackageName(),
					R.layout.panel_item_call_log_loadmore);
			contentView.setViewVisibility(R.id.layout_container_item_call_log,
					View.GONE);
			return contentView;
		}
		contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.panel_item_call_log);
		// set fill intent for list view's item
		Intent intent = new Intent();
		intent.setAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_LIST_ADAPTER_CLICK");
		intent.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_CLICKED_CALL_LOG_COMMAND_CODE",
				Constants.COMMAND_CODE_CLICKED_CALL_LOG_SHOW_ACTION_MENU);
		Bundle extrasData = new Bundle();
		extrasData.putString("com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_ID",
				model_callLog.getContactId());
		extrasData
				.putString("com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_PHONE_NUMBER",
						model_callLog.getPhoneNumber());
		extrasData.putString(
				"com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_NAME",
				model_callLog.getContactName());
		intent.putExtras(extrasData);
		contentView.setOnClickFillInIntent(R.id.layout_container_call_log,
				intent);
		boolean isShowDate = true;
		if (position != 0) {
			// get date of current and previous call log
			long date_prev = mCallLogList.get(position - 1).getDate();
			long date_curr = model_callLog.getDate();
			boolean isSameDay = DateUtils.isSameDay(date_curr, date_prev);
			if (isSameDay) {
				isShowDate = false;
			}
		}
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "buildView_CallLog pos: " + position + ", name: "
					+ model_callLog.getContactName() + ", date: "
					+ DateUtils.getDate(model_callLog.getDate()) + ", time: "
					+ DateUtils.getTime(mContext, model_callLog.getDate()));
		}
		// Example: entries at positions 0, 1 and 2 with dayDiff 0, 0 and 1, where the first two
		// fall on the same day. Position 0 shows call_logs_today_string, position 1 matches the
		// day of position 0 and hides its header, and position 2 shows call_logs_yesterday_string.
		// An entry with dayDiff 0 at a later position gets the DateUtils.getDate text instead.
		if (isShowDate) {
			String today = mContext.getString(R.string.call_logs_today_string);
			String yesterday = mContext
					.getString(R.string.call_logs_yesterday_string);
			String date = null;
			int dayDiff = DateUtils.getDayDiff(model_callLog.getDate());
			if (position == 0 && dayDiff == 0) {
				date = today;
			} else {
				if (dayDiff == 1) {
					date = yesterday;
				} else {
					date = DateUtils.getDate(model_callLog.getDate());
				}
			}
			contentView.setViewVisibility(R.id.txt_call_log_date,
					View.VISIBLE);
			// set text color
			contentView.setTextColor(R.id.txt_call_log_date, textColor);
			contentView.setTextViewText(R.id.txt_call_log_date, date);
		} else {
			contentView
					.setViewVisibility(R.id.txt_call_log_date, View.GONE);
		}
		// hide divider if next call log is different day
		contentView.setInt(R.id.txt_call_log_divider,
				"setBackgroundColor", textColor);
		contentView.setViewVisibility(R.id.txt_call_log_divider,
				View.VISIBLE);
		// The last entry has no next entry, so its divider stays visible. At a day break the
		// divider is made INVISIBLE rather than GONE, so its space is kept.
		if ((position + 1) < mCallLogList.size()) {
			long date_next = mCallLogList.get(position + 1).getDate();
			long date_curr = model_callLog.getDate();
			boolean isSameDay = DateUtils.isSameDay(date_curr, date_next);
			if (!isSameDay) {
				contentView.setViewVisibility(
						R.id.txt_call_log_divider, View.INVISIBLE);
			}
		}
		// contact name
		String contactName = CommonUtils.getContactName(mContext, model_callLog);
		if (model_callLog.getCount() > 1) {
			contactName = "(" + model_callLog.getCount() + ") " + contactName;
		}
		String time = DateUtils.getTime(mContext, model_callLog.getDate());
		// set text view & image view visibility
		int type = model_callLog.getType();
		switch (type) {
		case CallLog.Calls.INCOMING_TYPE:
			contentView.setViewVisibility(R.id.imgv_call_log_type,
					View.VISIBLE);
			contentView.setImageViewResource(R.id.imgv_call_log_type,
					R.drawable.type_call_log_reviced);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			contentView.setViewVisibility(R.id.imgv_call_log_type,
					View.VISIBLE);
			contentView.setImageViewResource(R.id.imgv_call_log_type,
					R.drawable.type_call_log_send);
			break;
		case CallLog.Calls.MISSED_TYPE:
			contentView.setViewVisibility(R.id.imgv_call_log_type,
					View.VISIBLE);
			contentView.setImageViewResource(R.id.imgv_call_log_type,
					R.drawable.type_call_log_missed);
			break;
		case CallLog.Calls.VOICEMAIL_TYPE:
			contentView.setViewVisibility(R.id.imgv_call_log_type,
					View.INVISIBLE);
			break;
		case CallLog.Calls.REJECTED_TYPE:
			contentView.setViewVisibility(R.id.imgv_call_log_type,
					View.VISIBLE);
			contentView.setImageViewResource(R.id.imgv_call_log_type,
					R.drawable.type_call_log_rejected);
			break;
		case CallLog.Calls.BLOCKED_TYPE:
			contentView.setViewVisibility(R.id.imgv_call_log_type,
					View.VISIBLE);
			contentView.setImageViewResource(R.id.imgv_call_log_type,
					R.drawable.type_call_log_blocked);
			break;
		case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
			contentView.setViewVisibility(R.id.imgv_call_log_type,
					View.INVISIBLE);
			break;
		}
		// set text color
		contentView.setTextColor(R.id.txt_call_log_contact_name, textColor);
		contentView.setTextColor(R.id.txt_call_log_time, textColor);
		contentView.setTextViewText(R.id.txt_call_log_contact_name,
				contactName);
		contentView.setTextViewText(R.id.txt_call_log_time, time);
		// contact avatar
		contentView.setViewVisibility(R.id.imgv_call_log_contact_avatar,
				View.VISIBLE);

		// Entries without a contact id use the default avatar. Others go through the bitmap cache
		// at the call-log avatar size and fall back to the default when no photo is found.
		if (model_callLog.getContactId() == null) {
			contentView.setImageViewResource(
					R.id.imgv_call_log_contact_avatar,
					R.drawable.ic_default_call_log_avatar);
		} else {
			Bitmap avatarBitmap = getIconBitmap(model_callLog.getContactId(),
					model_callLog.getContactName(), Constants.MAX_AVATAR_SIZE_CALL_LOG);
			if (avatarBitmap == null) {
				contentView
						.setImageViewResource(
								R.id.imgv_call_log_contact_avatar,
								R.drawable.ic_default_call_log_avatar);
			} else {
				if (Constants.ENABLE_DEBUGGING)
					Log.d(TAG,
							"buildView_CallLog() position = " + position
									+ ", bitmap w = " + avatarBitmap.getWidth()
									+ ", h = " + avatarBitmap.getHeight());
				contentView.setImageViewBitmap(
						R.id.imgv_call_log_contact_avatar, avatarBitmap);
			}
		}

		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG,
					"buildView_CallLog() position = " + position
							+ ", id = " + model_callLog.getContactId()
							+ ", name = " + model_callLog.getContactName()
							+ ", phone = " + model_callLog.getPhoneNumber());
		return contentView;
	}

	/**
	 * Fills one column of a contact row, where type is the column index and position the row. In
	 * two-column mode, row r maps to list index 2r on the left and 2r+1 on the right. With 5
	 * friends, row 2 uses index 4 and index 5, which is past the end, so the right column is made
	 * INVISIBLE and the row keeps its layout. hasCache chooses a light restyle over a full build.
	 */
	private void buildView_FavoriteContact(RemoteViews contentView,
			boolean hasCache, int type, int position, int textColor,
			int dimTextColor) {
		int[] container_id = { R.id.layout_container_contact_left,
				R.id.layout_container_contact_right };
		int[] loading_id = { R.id.imgv_contact_icon_left,
				R.id.imgv_contact_icon_right };
		int[] defaultContainer_id = {
				R.id.layout_container_default_contact_left,
				R.id.layout_container_default_contact_right };
		int[] defaultLoading_id = { R.id.imgv_default_contact_icon_left,
				R.id.imgv_default_contact_icon_right };
		int[] action_id = { R.id.imgv_default_action_icon_left,
				R.id.imgv_default_action_icon_right };
		int[] name_id = { R.id.txt_contact_name_left,
				R.id.txt_contact_name_right };
		int columnNumber = AppPreferences
				.getNumberColumnInPanel(mContext);
		if (columnNumber == Constants.PANEL_NUMBER_COLUMN_1) {
			if (type == COLUMN_INDEX_RIGHT) {
				contentView.setViewVisibility(container_id[type],
						View.GONE);
				return;
			}
		}

		if (contentView == null) {
			contentView.setViewVisibility(container_id[type],
					View.INVISIBLE);
			return;
		}
		if (columnNumber == Constants.PANEL_NUMBER_COLUMN_2) {
			if (type == COLUMN_INDEX_LEFT) {
				position = position * 2;
			} else {
				position = position * 2 + 1;
			}
		}
		// From here on, position is the list index, which the fill intent and the clicked-item
		// check use.
		if (mFriendList == null || position < 0
				|| position >= mFriendList.size()) {
			contentView.setViewVisibility(container_id[type],
					View.INVISIBLE);
			return;
		}
		if (mFriendList.get(position) == null) {
			contentView.setViewVisibility(container_id[type],
					View.INVISIBLE);
			return;
		}
		// get contact
		FriendData contactData = mFriendList.get(position);
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "buildView_FavoriteContact() left pos: " + position
					+ ", name: " + contactData.getName());
		}
		// get padding
		int paddingBottom = AppPreferences
				.getLsvDivider_ContentView(mContext);
		// padding start end value for one or two columns
		int paddingLR = 0;
		if (columnNumber == Constants.PANEL_NUMBER_COLUMN_1) {
			paddingLR = AppPreferences.getAppIconHorizontalPadding(
					mContext, Constants.PANEL_NUMBER_COLUMN_1);
		} else {
			paddingLR = AppPreferences.getAppIconHorizontalPadding(
					mContext, Constants.PANEL_NUMBER_COLUMN_2);
		}
		// A default action of -1 shows the plain avatar view. Any other value shows the
		// default-action container with its action icon, and the avatar then goes into that
		// container's own image view.
		int actionType = contactData.getDefaultAction();

		// A cached view already carries its visibility, click intents, avatar and name. Only
		// padding and text color are applied again; other changes are flagged by the app, and a
		// flagged reload drops the cached rows (onDataSetChanged).
		if (hasCache) {
			// container layout
			contentView.setViewPadding(container_id[type], 0, 0, 0,
					paddingBottom);
			// avatar icon
			if (actionType == -1) {
				contentView.setViewPadding(loading_id[type], paddingLR, 0,
						paddingLR, 0);

			} else {
				contentView.setViewPadding(defaultContainer_id[type],
						paddingLR, 0, paddingLR, 0);
			}
			// contact name
			contentView.setTextColor(name_id[type], textColor);
		} else {
			// Read from the provider and compared below with the list index to decide whether this
			// item shows its name when names are hidden.
			int clickedPos = CocktailListAdapterProvider
					.getClickedItemPosition(mContext);
			// container layout
			contentView.setViewVisibility(container_id[type], View.VISIBLE);
			contentView.setViewPadding(container_id[type], 0, 0, 0,
					paddingBottom);
			// set fill intent for list view's item
			Intent intent = getFillIntent(contactData, actionType, position);
			// avatar icon
			if (actionType == -1) {
				contentView.setViewVisibility(loading_id[type],
						View.VISIBLE);
				contentView.setViewVisibility(
						defaultContainer_id[type], View.GONE);

				// The avatar view (or the action container) and the name get the same fill-in
				// intent, so tapping either sends the same extras.
				contentView.setOnClickFillInIntent(loading_id[type], intent);
				contentView.setOnClickFillInIntent(name_id[type], intent);
				contentView.setViewPadding(loading_id[type], paddingLR, 0,
						paddingLR, 0);
			} else {
				contentView.setViewVisibility(
						defaultContainer_id[type], View.VISIBLE);
				contentView.setViewVisibility(loading_id[type], View.GONE);

				contentView.setOnClickFillInIntent(
						defaultContainer_id[type], intent);
				contentView.setOnClickFillInIntent(name_id[type], intent);
				// set action icon
				int actionIconId = CommonUtils.getActionIcon(mContext,
						actionType);
				// A non-positive icon id leaves the action image as the layout inflated it.
				if (actionIconId > 0) {
					contentView.setImageViewResource(action_id[type],
							actionIconId);
				}
				contentView.setViewPadding(
						defaultContainer_id[type], paddingLR, 0, paddingLR, 0);
			}
			// contact name
			contentView.setTextColor(name_id[type], textColor);
			// get contact avatar
			Bitmap avatarBitmap = getIconBitmap(contactData.getId(),contactData.getName(), Constants.MAX_AVATAR_SIZE);
			// The photo is read at MAX_AVATAR_SIZE, the size InitCacheAsyncTask preloads and
			// changeAvatar replaces, so a preloaded photo is found in the cache. A missing photo
			// falls back to ic_default_avatar in whichever view is shown.
			if (avatarBitmap != null) {
				if (actionType == -1) {
					contentView.setImageViewBitmap(loading_id[type],
							avatarBitmap);
				} else {
					contentView.setImageViewBitmap(
							defaultLoading_id[type], avatarBitmap);
				}
			} else {
				if (actionType == -1) {
					contentView.setImageViewResource(loading_id[type],
							R.drawable.ic_default_avatar);
				} else {
					contentView.setImageViewResource(
							defaultLoading_id[type],
							R.drawable.ic_default_avatar);
				}
			}
			// When names are hidden, the name is set only for the clicked item.
			if (mAppPreferences.isShowNameinPanel()) {
				contentView.setViewVisibility(name_id[type], View.VISIBLE);
				String contactName = CommonUtils.getContactName(mContext, contactData);
				contentView.setTextViewText(name_id[type], contactName);
			}else {
				// only the clicked item shows its name
				if (clickedPos != position) {
					contentView.setViewVisibility(name_id[type],
							View.INVISIBLE);
				} else {
					contentView.setViewVisibility(name_id[type],
							View.VISIBLE);
					String contactName = CommonUtils.getContactName(mContext, contactData);
					contentView.setTextViewText(name_id[type], contactName);
				}
			}
		}
	}

	/**
	 * Builds the click extras: the fields FriendData.put2Bundle writes, plus the default action
	 * and the list index. The only caller passes a non-null contact.
	 */
	private Intent getFillIntent(FriendData contactData, int defaultAction,
			int pos) {
		Intent intent = new Intent();
		intent.setAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_LIST_ADAPTER_CLICK");
		Bundle extrasData = putData2Bundle(contactData);
		extrasData.putInt(KEY_STRING_DEFAULT_ACTION, defaultAction);
		extrasData.putInt(KEY_STRING_CONTACT_POSITION, pos);
		if (extrasData != null) {
			intent.putExtras(extrasData);
		}
		return intent;
	}

	/**
	 * Returns null for null data; otherwise returns the bundle from FriendData.put2Bundle, and
	 * debug builds log the time taken.
	 */
	private Bundle putData2Bundle(FriendData data) {
		if (data == null) {
			return null;
		}
		long startTime = System.currentTimeMillis();
		Bundle bundle = data.put2Bundle();
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "putData2Bundle() time: "
					+ (System.currentTimeMillis() - startTime));
		}
		return bundle;
	}

	/**
	 * Reverses putData2Bundle: returns a new FriendData filled by setDataFromBundle, or null for a
	 * null bundle. It is static, so it needs no factory instance.
	 */
	public static FriendData getDataFromBundle(Bundle bundle) {
		if (bundle == null)
			return null;
		long startTime = System.currentTimeMillis();
		FriendData data = new FriendData();
		data.setDataFromBundle(bundle);
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "getDataFromBundle() time: "
					+ (System.currentTimeMillis() - startTime));
		}
		return data;
	}

	/**
	 * Setup has already run in the constructor, so this only logs.
	 */
	@Override
	public void onCreate() {
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "onCreate() " + this);
	}

	/**
	 * Called by the host after a data-changed notice, before it asks for getCount and getViewAt
	 * again. Contact mode reloads the friend list synchronously, which also raises
	 * mIsFriendListUpdated and so stops a running contact task. Call-log mode does not reload the
	 * list itself: it posts the throttled runnable, and new data arrives later through
	 * UpdateCallLogAsyncTask and a further notice.
	 */
	@Override
	public void onDataSetChanged() {
		int menuType = AppPreferences.getHelpViewMenuType(mContext);
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, " onDataSetChanged() menuType: " + menuType);
		switch (menuType) {
		case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
			// A flagged change drops the cached rows, so every row is built again.
			if (AppPreferences.isUpdateContactPanel(mContext) && mHashmap_Contact != null) {
				mHashmap_Contact.clear();
			}
			updateFriendList();
			break;
		case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
			if (!ProviderUtils.enableCallLogInPanel()) {
				return;
			}
			if (CommonUtils.isCallLogPanelAvailable(mContext)) {
				// Calling removeCallbacks before post keeps at most one refresh pending in the
				// queue.
				if (mHandler != null && !mIsUpdateCallLogAsynTaskRunning) {
					mHandler.removeCallbacks(mRunnableUpdateCallLog);
					mHandler.post(mRunnableUpdateCallLog);
				}
			}
			break;
		}
	}
	
	/**
	 * Tells the panel host that the list data has changed, which leads it to call
	 * onDataSetChanged. Only the first cocktail id registered for CocktailListAdapterProvider is
	 * notified, so the array must hold at least one id.
	 */
	private void notifyDataSetChanged(int menuType) {
		SlookCocktailManager cocktailManager = 
				SlookCocktailManager.getInstance(mContext);
		ComponentName cn = new ComponentName(mContext, 
				CocktailListAdapterProvider.class);
		int[] cocktailIds=cocktailManager.getCocktailIds(cn);
		CocktailListAdapterProvider.notifyCocktailViewDataChanged(mContext,
				cocktailIds[0]);
	}

	/**
	 * Reloads one contact's photo into the bitmap cache under the key getIconBitmap reads, then
	 * drops the cached contact rows that show the contact, so they are rebuilt with the new photo.
	 * When no photo comes back, addBitmap2Cache skips it and the old bitmap stays. Call-log
	 * avatars are read at MAX_AVATAR_SIZE_CALL_LOG, a size this method does not reload.
	 */
	private void changeAvatar(String contactId, String contactName) {
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "changeAvatar id: " + contactId + ", name: "
					+ contactName);
		if (contactId == null) {
			return;
		}
		// The size must match the MAX_AVATAR_SIZE used in buildView_FavoriteContact and
		// InitCacheAsyncTask, so that the new photo replaces the same cache key that is read
		// there.
		int iconSize = Constants.MAX_AVATAR_SIZE;
		Bitmap avatarBitmap = Controller
				.getContactPhoto(mContext,contactId, false, contactName, iconSize);
		String key = Controller.getKey(contactId, iconSize);
		addBitmap2Cache(avatarBitmap, key);
		// Matching is by substring because keys join an id with a name, and a two-column key joins
		// two friends, so every row holding the contact is dropped. A key that merely contains the
		// id text is dropped as well, which only costs a rebuild.
		boolean isRemoved = removeRemoteViewFromCache(
				TYPE_CACHE_CONTACT, contactId);
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "changeAvatar isRemoved: " + isRemoved);
		}
	}

	/**
	 * Reads only the in-memory layer of ImageCache. Returns null when the cache is closed, the key
	 * is null or nothing is stored under the key.
	 */
	private Bitmap getBitmapFromCache(String key) {
		Bitmap bitmap = null;
		if (mImageCache != null && key != null) {
			BitmapDrawable bd = mImageCache.getBitmapFromMemCache(key);
			if (bd != null) {
				bitmap = bd.getBitmap();
			}
		}
		return bitmap;
	}

	/**
	 * Looks in the cache first. On a miss, the photo is loaded through Controller on the calling
	 * thread and stored under the key Controller.getKey builds from the id and the size.
	 */
	private Bitmap getIconBitmap(String id, String name, int iconSize) {
		String key = Controller.getKey(id, iconSize);
		// get avatar icon bitmap
		Bitmap bitmap = getBitmapFromCache(key);
		if (bitmap != null) {
			if (Constants.ENABLE_DEBUGGING) {
				Log.d(TAG, "getIconBitmap() id: " + id + ", size: " + iconSize
						+ ", name: " + name + " FROME CACHE");
			}
			return bitmap;
		}
		bitmap = Controller.getContactPhoto(mContext, id,false, name, iconSize);
		addBitmap2Cache(bitmap, key);
		return bitmap;
	}

	/**
	 * Null bitmaps and keys are not stored, so a failed photo load is tried again on the next
	 * lookup.
	 */
	private void addBitmap2Cache(Bitmap bitmap, String key) {
		if (bitmap != null && key != null) {
			if (Constants.ENABLE_DEBUGGING) {
				if (bitmap != null) {
					Log.e(TAG, "addBitmap2Cache() key: " + key
							+ ", bitmap [" + bitmap.getWidth() + ", "
							+ bitmap.getHeight() + "]");
				}
			}
			if (mImageCache != null) {
				BitmapDrawable bd = new BitmapDrawable(mContext.getResources(),
						bitmap);
				mImageCache.addBitmapToCache(key, bd);
			}
		} else {
			if (Constants.ENABLE_DEBUGGING) {
				Log.e(TAG, "addBitmap2Cache() bitmap: " + bitmap + ", key: "
						+ key);
			}
		}
	}

	/**
	 * Returns true only when the photo was already cached. On a miss it loads and stores the photo
	 * and still returns false; a null id returns false without loading anything.
	 */
	private boolean checkIconBitmapExistInCache(String id, String name,
			int iconSize) {
		if (id == null) {
			return false;
		}
		String key = Controller.getKey(id, iconSize);
		// check exist: avatar icon bitmap
		Bitmap bitmap = getBitmapFromCache(key);
		if (bitmap != null) {
			if (Constants.ENABLE_DEBUGGING)
				Log.i(TAG, "checkIconBitmapExistInCache true");
			return true;
		}
		bitmap = Controller.getContactPhoto(mContext, id, false, name, iconSize);
		addBitmap2Cache(bitmap, key);
		return false;
	}

	/**
	 * Uses the same guard as updateCallLog: nothing starts while a warm-up runs, and the new task
	 * copies mFriendList as it is now.
	 */
	private void initCacheIconBitmap() {
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "initCacheIconBitmap() start");
		if (mIsInitCacheAsyncTaskRunning) {
			Log.e(TAG, "initCacheIconBitmap() other asyntask is running");
			return;
		}
		if (mInitCacheAsyncTask != null && !mInitCacheAsyncTask.isCancelled()) {
			mInitCacheAsyncTask.cancel(true);
		}
		if (mInitCacheAsyncTask != null) {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "initCacheIconBitmap() isCancel: "
						+ mInitCacheAsyncTask.isCancelled());
		}
		mInitCacheAsyncTask = null;
		mInitCacheAsyncTask = new InitCacheAsyncTask(mFriendList);
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "initCacheIconBitmap EXECUTE: " + mInitCacheAsyncTask);
		mInitCacheAsyncTask.execute();
	}

	/**
	 * Preloads each friend's photo at MAX_AVATAR_SIZE on a worker thread, so later getViewAt calls
	 * find it in the memory cache. The constructor copies each non-null item, so reloading
	 * mFriendList does not affect a running task. doInBackground returns null on every path.
	 */
	class InitCacheAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<FriendData> friendList = new ArrayList<FriendData>();

		public InitCacheAsyncTask(ArrayList<FriendData> list) {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null) {
						FriendData data = new FriendData(list.get(i));
						friendList.add(data);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The flag is written to preferences as well as to the field; it is set here and
			// cleared in onPostExecute or onCancelled.
			mIsInitCacheAsyncTaskRunning = true;
			AppPreferences.setInitCacheAsynTaskRunning(mContext,
					mIsInitCacheAsyncTaskRunning);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mIsInitCacheAsyncTaskRunning = false;
			AppPreferences.setInitCacheAsynTaskRunning(mContext,
					mIsInitCacheAsyncTaskRunning);
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled(Boolean result) {
			mIsInitCacheAsyncTaskRunning = false;
			AppPreferences.setInitCacheAsynTaskRunning(mContext,
					mIsInitCacheAsyncTaskRunning);
			super.onCancelled(result);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (friendList == null) {
				return null;
			}
			int size = friendList.size();
			if (size <= 0) {
				return null;
			}
			long startTime = SystemClock.uptimeMillis();
			if (Constants.ENABLE_DEBUGGING)
				Log.i(TAG, "initCacheIconBitmap size: " + size);
			// Checking isCancelled before each friend lets cancel(true) from onDestroy stop the
			// loop between photos; friends without an id are skipped.
			for (int index = 0; index < size; index++) {
				if (isCancelled()) {
					break;
				}
				if (friendList == null || index >= friendList.size()
						|| friendList.get(index) == null
						|| friendList.get(index).getId() == null) {
					continue;
				}
				checkIconBitmapExistInCache(friendList.get(
						index).getId(), friendList.get(index).getName(),
						Constants.MAX_AVATAR_SIZE);
			}
			if (Constants.ENABLE_DEBUGGING)
				Log.i(TAG, "initCacheIconBitmap time: "
						+ (SystemClock.uptimeMillis() - startTime));
			return null;
		}
	}

	/**
	 * Gets an ImageCache for the named parameters on the application context and opens its disk
	 * layer. The work is done only while the field is null, which is before the first call or
	 * after closeCache.
	 */
	private void initCache(Context context) {
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "initCache()");
		if (mImageCache == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context.getApplicationContext(), 
					"com.velnedor.edgepeoplefreetrial.CACHE_NAME_FACTORY");
			mImageCache = ImageCache.getInstance(cacheParams);
			mImageCache.initDiskCache();
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "initCache() done");
		}
	}

	/**
	 * Clears and closes the cache, then nulls the field. After that, getBitmapFromCache returns
	 * null and addBitmap2Cache stores nothing.
	 */
	private void closeCache() {
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "closeCache()");
		if (mImageCache != null) {
			mImageCache.clearCache();
			mImageCache.close();
			mImageCache = null;
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "closeCache() done");
		}
	}

	/**
	 * Key for one friend: the id and the name joined with no separator, where a null id or name
	 * becomes the text "null". Renaming a contact changes the key, so the old cached row is not
	 * reused.
	 */
	private String getRemoteViewsKey(FriendData data) {
		if (data == null) {
			return null;
		}
		String key = null;
		String id = data.getId();
		String name = data.getName();
		key = id + name;
		return key;
	}

	/**
	 * Key for one call-log entry: id, count, contact name, phone, type and date joined with no
	 * separator. For example, id "7", count 2, name "Ann", phone "555", type 1 and date 1000 give
	 * "72Ann55511000". A merge that raises the count therefore gives the entry a new key.
	 */
	private String getRemoteViewsKey(ModelCallLog data) {
		if (data == null) {
			return null;
		}
		String key = null;
		key = data.getId() + data.getCount() + data.getContactName()
				+ data.getPhoneNumber() + data.getType() + data.getDate();
		return key;
	}

	/**
	 * Returns null for the load-more position (equal to the size), for positions past it and for
	 * null entries, so those rows are not cached.
	 */
	private String getRemoteViewsKey_CallLog(int pos) {
		String eKey = null;
		if (mCallLogList != null && pos < mCallLogList.size()) {
			if (mCallLogList.get(pos) != null) {
				eKey = getRemoteViewsKey(mCallLogList.get(pos));
			}
		}
		return eKey;
	}

	/**
	 * One column keys by the friend at pos, or null. Two columns join the keys of indexes 2·pos
	 * and 2·pos+1, using "null" for a missing side; with 3 friends, row 1 joins the key of index 2
	 * with "null". A two-column key is never null, so a half-empty last row is cached too.
	 */
	private String getRemoteViewsKey_Contact(int pos) {
		String eKey = null;
		int columnNumber = AppPreferences.getNumberColumnInPanel(mContext);
		if (columnNumber == Constants.PANEL_NUMBER_COLUMN_1) {
			if (mFriendList != null && pos < mFriendList.size()) {
				if (mFriendList.get(pos) != null) {
					eKey = getRemoteViewsKey(mFriendList.get(pos));
				}
			}
		} else {
			String eKey_left = null;
			int posLeft = pos * 2;
			if (mFriendList != null && posLeft < mFriendList.size()) {
				if (mFriendList.get(posLeft) != null) {
					eKey_left = getRemoteViewsKey(mFriendList.get(posLeft));
				}
			}
			if (eKey_left == null) {
				eKey_left = "null";
			}
			String eKey_right = null;
			int posRight = pos * 2 + 1;
			if (mFriendList != null && posRight < mFriendList.size()) {
				if (mFriendList.get(posRight) != null) {
					eKey_right = getRemoteViewsKey(mFriendList.get(posRight));
				}
			}
			if (eKey_right == null) {
				eKey_right = "null";
			}
			eKey = eKey_left + eKey_right;
		}
		return eKey;
	}

	/**
	 * Returns null for a null key, a map not yet created or a key with no entry.
	 */
	private RemoteViews getRemoteViewFromCache(int type, String eKey) {
		RemoteViews contentView = null;
		if (type == TYPE_CACHE_CONTACT && eKey != null) {
			if (mHashmap_Contact != null) {
				contentView = mHashmap_Contact.get(eKey);
			}
		}
		if (type == TYPE_CACHE_CALL_LOG && eKey != null) {
			if (mHashmap_CallLog != null) {
				contentView = mHashmap_CallLog.get(eKey);
			}
		}
		return contentView;
	}

	/**
	 * Creates the map on first use and replaces any view already stored under the key; returns
	 * false only for a null key or a null view.
	 */
	private boolean putRemoteViewToCache(int type, RemoteViews contentView,
			String key) {
		boolean result = false;
		if (key != null && contentView != null) {
			if (type == TYPE_CACHE_CONTACT) {
				if (mHashmap_Contact == null) {
					mHashmap_Contact = new HashMap<String, RemoteViews>();
				}
				mHashmap_Contact.put(key, contentView);
			} else if (type == TYPE_CACHE_CALL_LOG) {
				if (mHashmap_CallLog == null) {
					mHashmap_CallLog = new HashMap<String, RemoteViews>();
				}
				mHashmap_CallLog.put(key, contentView);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Removes each entry whose key contains keyWord. The keys are copied to a list first, so
	 * entries can be removed from the map during the loop without a
	 * ConcurrentModificationException. Returns true if at least one entry was removed.
	 */
	private boolean removeRemoteViewFromCache(int type, String keyWord) {
		boolean isRemoved = false;
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "removeRemoteViewFromCache() type: " + type
					+ ", keyWord: " + keyWord);
		}
		if (keyWord == null) {
			return isRemoved;
		}
		HashMap<String, RemoteViews> hashMap = null;
		if (type == TYPE_CACHE_CONTACT) {
			if (mHashmap_Contact != null) {
				hashMap = mHashmap_Contact;
			}
		} else if (type == TYPE_CACHE_CALL_LOG) {
			if (mHashmap_CallLog != null) {
				hashMap = mHashmap_CallLog;
			}
		}
		if (hashMap != null && hashMap.size() > 0) {
			if (Constants.ENABLE_DEBUGGING) {
				Log.d(TAG, "removeRemoteViewFromCache() hashMap: "
						+ hashMap.size());
			}
			Set<String> keys = hashMap.keySet();
			if (keys != null && keys.size() > 0) {
				List<String> keysList = new ArrayList<String>(keys);
				if (keysList != null && keysList.size() > 0) {
					for (String key : keysList) {
						if (key == null) {
							continue;
						}
						if (Constants.ENABLE_DEBUGGING) {
							Log.d(TAG, "removeRemoteViewFromCache() key: "
									+ key);
						}
						boolean isExist = key.contains(keyWord);
						if (isExist) {
							hashMap.remove(key);
							if (Constants.ENABLE_DEBUGGING) {
								Log.d(TAG, "removeRemoteViewFromCache() "
										+ "remove key: " + key + ", size: "
										+ hashMap.size());
							}
							isRemoved = true;
						}
					}
				}
			}
		}
		return isRemoved;
	}

	/**
	 * Logs each non-null friend, in debug builds only.
	 */
	private void printFriendList(ArrayList<FriendData> list) {
		if (!Constants.ENABLE_DEBUGGING
				|| list == null || list.size() <= 0)
			return;
		for (FriendData data : list) {
			if (data == null)
				continue;
			Log.d(TAG, "printFriendList() name: " + data.getName() + ", pos: "
					+ data.getPosition() + ", id: " + data.getId());
		}
	}

	/**
	 * Starts a call-log refresh when a load-more is pending, when more than
	 * TIME_FOR_UPDATE_CALL_LOG has passed since the last finished refresh, or when no list is
	 * loaded. Example: a stored time of 5000 and a current time of 12000 give 7000, which is not
	 * over 10000, so nothing starts unless a load-more is pending.
	 */
	private Runnable mRunnableUpdateCallLog = new Runnable() {
		@Override
		public void run() {
			if (!ProviderUtils.enableCallLogInPanel()) {
				return;
			}
			// Both times come from uptimeMillis, so the interval is measured on the same clock
			// that onPostExecute stores; a stored time ahead of it (a reboot since) counts as due.
			long lastTime = AppPreferences.getLastTimeForUpdateCallLogPanel(mContext);
			long currentTime = SystemClock.uptimeMillis();
			long time = currentTime - lastTime;
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "RunnableUpdateCallLog lastTime: " + lastTime
						+ ", currentTime: " + currentTime + ", time: " + time);
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "RunnableUpdateCallLog isLoadMore: "
						+ mIsLoadMoreCallLog + ", time: " + time);
			if (mIsLoadMoreCallLog || time < 0 || time > TIME_FOR_UPDATE_CALL_LOG
					|| mCallLogList == null) {
				updateCallLog();
			} else {
				if (Constants.ENABLE_DEBUGGING)
					Log.d(TAG, "RunnableUpdateCallLog time is too SHORT");
			}
		}
	};

	/**
	 * Refreshes contact data from the system contacts at most once per 60 s of uptime; a stored
	 * time ahead of the uptime (a reboot since) counts as due. Within that window it only reloads
	 * the list from the database, and only when no list is loaded yet.
	 */
	private Runnable mRunnableUpdateContact = new Runnable() {
		@Override
		public void run() {
			long lastTime = AppPreferences.getLastTimeForUpdateContactPanel(mContext);
			long currentTime = SystemClock.uptimeMillis();
			long time = currentTime - lastTime;
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "RunnableUpdateContact lastTime: " + lastTime
						+ ", currentTime: " + currentTime + ", time: " + time);
			if (time < 0 || time > TIME_FOR_UPDATE_CONTACT) {
				updateContactData();
			} else {
				if (Constants.ENABLE_DEBUGGING)
					Log.d(TAG, "RunnableUpdateContact time is too SHORT");
				if (mFriendList == null) {
					if (Constants.ENABLE_DEBUGGING)
						Log.d(TAG, "RunnableUpdateContact time is too SHORT, "
								+ "update friend list");
					updateFriendList();
					// The notice makes the host call onDataSetChanged and getCount again, which
					// then see the list just loaded.
					notifyDataSetChanged(Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS);
				}
				if (Constants.ENABLE_DEBUGGING) {
					if (mFriendList != null) {
						Log.d(TAG, "RunnableUpdateContact time is too SHORT, "
								+ "size: " + mFriendList.size());
					} else {
						Log.d(TAG, "RunnableUpdateContact time is too SHORT, "
								+ "list is null");
					}
				}
			}
		}
	};

	/**
	 * Removes queued runnables before nulling the handler, cancels the three tasks, closes the
	 * bitmap cache, unregisters the receiver and empties both lists. Cancelled tasks still get
	 * onCancelled later on the main thread, which clears their running flags.
	 */
	@Override
	public void onDestroy() {
		if (Constants.ENABLE_DEBUGGING)
			Log.d(TAG, "onDestroy() " + this);
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnableUpdateContact);
			mHandler.removeCallbacks(mRunnableUpdateCallLog);
		}
		mHandler = null;
		if (mUpdateContactAsyncTask != null
				&& !mUpdateContactAsyncTask.isCancelled()) {
			mUpdateContactAsyncTask.cancel(true);
			mUpdateContactAsyncTask = null;
		}
		if (mUpdateCallLogAsyncTask != null
				&& !mUpdateCallLogAsyncTask.isCancelled()) {
			mUpdateCallLogAsyncTask.cancel(true);
			mUpdateCallLogAsyncTask = null;
		}
		if (mInitCacheAsyncTask != null && !mInitCacheAsyncTask.isCancelled()) {
			mInitCacheAsyncTask.cancel(true);
			mInitCacheAsyncTask = null;
		}
		closeCache();
		unregisterBroadcast();
		if (mFriendList != null) {
			mFriendList.clear();
			mFriendList = null;
		}
		if (mCallLogList != null) {
			mCallLogList.clear();
			mCallLogList = null;
		}
		mLoadingViewContact = null;
		mLoadingViewCallLog = null;
	}

	/**
	 * Dispatches the six local broadcast actions. Each refresh path posts a runnable instead of
	 * starting a task directly, so the uptime throttles apply.
	 */
	private void handleBroadcast(Context context, Intent intent) {
		if (intent == null) {
			Log.d(TAG, "handleBroadcast intent is null");
			return;
		}
		String action = intent.getAction();
		if (action == null) {
			Log.e(TAG, "handleBroadcast action is null");
			return;
		}
		if (Constants.ENABLE_DEBUGGING) {
			Log.d(TAG, "handleBroadcast action: " + action);
		}
		switch (action) {
		case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_VISIBILITY_HIDE":
			// Hiding the panel drops pending runnables and cancels both update tasks; the avatar
			// warm-up task keeps running.
			mHandler.removeCallbacks(mRunnableUpdateContact);
			mHandler.removeCallbacks(mRunnableUpdateCallLog);
			if (mUpdateContactAsyncTask != null
					&& !mUpdateContactAsyncTask.isCancelled()) {
				mUpdateContactAsyncTask.cancel(true);
				mUpdateContactAsyncTask = null;
			}
			if (mUpdateCallLogAsyncTask != null
					&& !mUpdateCallLogAsyncTask.isCancelled()) {
				mUpdateCallLogAsyncTask.cancel(true);
				mUpdateCallLogAsyncTask = null;
			}
			break;
		case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_VISIBILITY_SHOW":
		// Showing the panel and changing the menu type take the same path: a refresh for whichever
		// menu type is now stored. For contacts, when CommonUtils reports the panel unavailable,
		// it returns without posting.
		case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_MENU_TYPE":
			int menuType = AppPreferences.getHelpViewMenuType(mContext);
			if (Constants.ENABLE_DEBUGGING) {
				Log.d(TAG, " handleBroadcast() menuType: " + menuType);
			}
			switch (menuType) {
			case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
				boolean isContactPanelAvailable = CommonUtils.isContactPanelAvailable(mContext);
				if (!isContactPanelAvailable) {
					return;
				}
				if (Constants.ENABLE_DEBUGGING) {
					Log.d(TAG, " handleBroadcast() isContactRunning: "
							+ mIsUpdateContactAsynTaskRunning
							+ ", isCallLogRunning: "
							+ mIsUpdateCallLogAsynTaskRunning);
				}
				if (mHandler != null && !mIsUpdateContactAsynTaskRunning) {
					mHandler.removeCallbacks(mRunnableUpdateContact);
					mHandler.post(mRunnableUpdateContact);
				}
				break;
			case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
				boolean isValid_CallLog = CommonUtils.isCallLogPanelAvailable(mContext);
				if (isValid_CallLog) {
					if (mHandler != null && !mIsUpdateCallLogAsynTaskRunning) {
						mHandler.removeCallbacks(mRunnableUpdateCallLog);
						mHandler.post(mRunnableUpdateCallLog);
					}
				}
				break;
			}
			break;
		case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_AVATAR":
			// The bitmap cache and the cached contact rows are refreshed in both modes, but only
			// contact mode notifies the host to rebuild rows.
			String contactId = intent.getStringExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_AVATAR_CHANGE_CONTACT_ID");
			String contactName = intent.getStringExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_CONTACT_NAME");
			changeAvatar(contactId, contactName);
			menuType = AppPreferences.getHelpViewMenuType(mContext);
			switch (menuType) {
			case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
				notifyDataSetChanged(Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS);
				break;
			case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
				break;
			}
			break;
		case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_LOAD_MORE_CALL_LOG":
			// The flag stays set until a call-log task's doInBackground takes it for a load-more
			// run. It makes the next run append older entries instead of reloading from the start.
			mIsLoadMoreCallLog = true;
			if (mHandler != null && !mIsUpdateCallLogAsynTaskRunning) {
				mHandler.removeCallbacks(mRunnableUpdateCallLog);
				mHandler.post(mRunnableUpdateCallLog);
			}
			break;
		case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_PULL_TO_REFRESH_CALL_LOG":
			menuType = AppPreferences.getHelpViewMenuType(mContext);
			switch (menuType) {
			case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
				
				break;
			case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
				// Pull to refresh still goes through the throttle, so within 10 s of the last
				// finished refresh it starts nothing.
				if (mHandler != null && !mIsUpdateCallLogAsynTaskRunning) {
					mHandler.removeCallbacks(mRunnableUpdateCallLog);
					mHandler.post(mRunnableUpdateCallLog);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Refreshes each saved favourite from the system contacts on a worker thread. Changed items
	 * are written to the database and the update-contact-panel preference is set. doInBackground
	 * returns true after a full pass, false when cancelled or when the list was reloaded, and null
	 * for an empty list.
	 */
	class UpdateContactAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<FriendData> friendList = new ArrayList<FriendData>();
		private long mStartTime;

		/**
		 * Copies each non-null item, so the task works on its own objects while mFriendList may be
		 * replaced.
		 */
		public UpdateContactAsyncTask(ArrayList<FriendData> list) {
			if (list != null) {
				for (FriendData data : list) {
					if (data == null)
						continue;
					FriendData contactModel = new FriendData(data);
					friendList.add(contactModel);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "UpdateContactAsyncTask PRE EXECUTE: " + this + ", "
						+ mIsUpdateContactAsynTaskRunning);
			mStartTime = SystemClock.uptimeMillis();
			mIsUpdateContactAsynTaskRunning = true;
			AppPreferences.setUpdateContactAsynTaskRunning(mContext,
					mIsUpdateContactAsynTaskRunning);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (Constants.ENABLE_DEBUGGING) {
				Log.d(TAG, "UpdateContactAsyncTask doInBackground: "
						+ mIsUpdateContactAsynTaskRunning);
			}
			if (friendList == null) {
				if (Constants.ENABLE_DEBUGGING)
					Log.e(TAG, "UpdateContactAsyncTask.doInBackground list is null");
				return null;
			}
			int size = friendList.size();
			if (size <= 0) {
				if (Constants.ENABLE_DEBUGGING)
					Log.e(TAG, "UpdateContactAsyncTask.doInBackground list is empty");
				return null;
			}
			printFriendList(friendList);
			for (int index = 0; index < size; index++) {
				// Stops before the next item once the task is cancelled or updateFriendList has
				// run. It also clears the running flag here, ahead of onCancelled or
				// onPostExecute.
				if (isCancelled() || mIsFriendListUpdated) {
					if (Constants.ENABLE_DEBUGGING)
						Log.e(TAG, "UpdateContactAsyncTask "
								+ "doInBackground CANCEL: " + this);
					mIsUpdateContactAsynTaskRunning = false;
					AppPreferences.setUpdateContactAsynTaskRunning(
							mContext, mIsUpdateContactAsynTaskRunning);
					return false;
				}

				if (friendList == null) {
					Log.e(TAG,
							"UpdateContactAsyncTask doInBackground() list is null");
					continue;
				}
				// The copy is taken before the update so that updateOTTState can compare the ids
				// from before and after it.
				FriendData oldContactData = new FriendData(
						friendList.get(index));
				FriendData contactData = friendList.get(index);
				if (contactData == null) {
					Log.e(TAG,
							"UpdateContactAsyncTask doInBackground() object is null "
									+ index);
					continue;
				}
				// Action states are saved and put back around the update, so only updateOTTState
				// changes them, and only for services whose id appeared or vanished.
				boolean[] actionState = new boolean[FriendData.ACTION_TOTAL_NUMBER];
				for (int i = 0; i < FriendData.ACTION_TOTAL_NUMBER; i++) {
					actionState[i] = contactData.getActionState(i);
				}
				boolean isUpdate = Controller
						.updateContactRawDataByID(mContext, contactData,
								contactData.getId());
				// restore action states
				for (int i = 0; i < FriendData.ACTION_TOTAL_NUMBER; i++) {
					contactData.setActionState(i, actionState[i]);
				}
				boolean isUpdateOTTState = updateOTTState(oldContactData,
						contactData);
				if (Constants.ENABLE_DEBUGGING) {
					Log.d(TAG, "UpdateContactAsyncTask "
							+ "doInBackground isUpdate: "
							+ isUpdate
							+ ", isUpdateOTTState: "
							+ isUpdateOTTState
							+ ", mIsFriendListUpdated: "
							+ mIsFriendListUpdated);
				}
				// A reload during this item skips its write, and the check at the top of the loop
				// then ends the task.
				if (!mIsFriendListUpdated) {
					if (isUpdate || isUpdateOTTState) {
						// update item in database
						DatabaseHandler.getInstance(mContext)
								.updateFriend(contactData);
						// This preference makes the next onDataSetChanged drop the cached contact
						// rows; getViewAt_FavoriteContact clears it after a full pass of rows.
						AppPreferences.setUpdateContactPanel(mContext, true);
					}
				}
			}
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "UpdateContactAsyncTask doInBackground END:" + this);
			return true;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// After a full pass the friend list is reloaded so that it holds the written changes;
			// updateFriendList raises mIsFriendListUpdated, which is cleared again below. The
			// finish time is stored in uptime for the 60 s throttle, also after a pass stopped by
			// a reload (false) or an empty list (null).
			if (result == null) {
				Log.d(TAG, "UpdateContactAsyncTask post result is null");
			} else {
				if (result) {
					updateFriendList();
				}
			}
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG,
						"UpdateContactAsyncTask post execute: "
								+ result
								+ ", time: "
								+ (SystemClock.uptimeMillis() - mStartTime));
			mIsUpdateContactAsynTaskRunning = false;
			AppPreferences.setUpdateContactAsynTaskRunning(mContext,
					mIsUpdateContactAsynTaskRunning);
			AppPreferences.setLastTimeForUpdateContactPanel(mContext,
					SystemClock.uptimeMillis());
			mIsFriendListUpdated = false;
		}

		/**
		 * Unlike onPostExecute, this stores no finish time, so the next runnable is not throttled
		 * by this run.
		 */
		@Override
		protected void onCancelled(Boolean result) {
			mIsUpdateContactAsynTaskRunning = false;
			AppPreferences.setUpdateContactAsynTaskRunning(mContext,
					mIsUpdateContactAsynTaskRunning);
			mIsFriendListUpdated = false;
			super.onCancelled(result);
		}

		/**
		 * Each service id follows the same rule: null before and set after turns its action state
		 * on, set before and null after turns it off, and no change leaves the state alone. For
		 * example, a conversation id going from null to a value sets that conversation action true
		 * and makes the result true. Returns false for null input or when nothing was switched.
		 */
		private boolean updateOTTState(FriendData oldContactData,
				FriendData newContactData) {
			if (oldContactData == null || newContactData == null) {
				return false;
			}
			boolean isChanged = false;
			// 1. whatsapp
			if (oldContactData.getWhatsapp_id_conversation() == null) {
				if (newContactData.getWhatsapp_id_conversation() != null) {
					newContactData.setActionState(FriendData.ACTION_WHATSAPP_CONVERSATION, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getWhatsapp_id_conversation() == null) {
					newContactData.setActionState(FriendData.ACTION_WHATSAPP_CONVERSATION, false);
					isChanged = true;
				}
			}
			if (oldContactData.getWhatsapp_id_voice_call() == null) {
				if (newContactData.getWhatsapp_id_voice_call() != null) {
					newContactData.setActionState(FriendData.ACTION_WHATSAPP_VOICE_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getWhatsapp_id_voice_call() == null) {
					newContactData.setActionState(FriendData.ACTION_WHATSAPP_VOICE_CALL, false);
					isChanged = true;
				}
			}
			if (oldContactData.getWhatsapp_id_video_call() == null) {
				if (newContactData.getWhatsapp_id_video_call() != null) {
					newContactData.setActionState(FriendData.ACTION_WHATSAPP_VIDEO_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getWhatsapp_id_video_call() == null) {
					newContactData.setActionState(FriendData.ACTION_WHATSAPP_VIDEO_CALL, false);
					isChanged = true;
				}
			}
			// 2. skype
			if (oldContactData.getSkype_id_conversation() == null) {
				if (newContactData.getSkype_id_conversation() != null) {
					newContactData.setActionState(FriendData.ACTION_SKYPE_CONVERSATION, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getSkype_id_conversation() == null) {
					newContactData.setActionState(FriendData.ACTION_SKYPE_CONVERSATION, false);
					isChanged = true;
				}
			}

			if (oldContactData.getSkype_id_call() == null) {
				if (newContactData.getSkype_id_call() != null) {
					newContactData.setActionState(FriendData.ACTION_SKYPE_VOICE_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getSkype_id_call() == null) {
					newContactData.setActionState(FriendData.ACTION_SKYPE_VOICE_CALL, false);
					isChanged = true;
				}
			}
			if (oldContactData.getSkype_id_video() == null) {
				if (newContactData.getSkype_id_video() != null) {
					newContactData.setActionState(FriendData.ACTION_SKYPE_VIDEO_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getSkype_id_video() == null) {
					newContactData.setActionState(FriendData.ACTION_SKYPE_VIDEO_CALL, false);
					isChanged = true;
				}
			}
			// 3. viber
			if (oldContactData.getViber_id_conversation() == null) {
				if (newContactData.getViber_id_conversation() != null) {
					newContactData.setActionState(FriendData.ACTION_VIBER_CONVERSATION, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getViber_id_conversation() == null) {
					newContactData.setActionState(FriendData.ACTION_VIBER_CONVERSATION, false);
					isChanged = true;
				}
			}
			if (oldContactData.getViber_id_voice_call() == null) {
				if (newContactData.getViber_id_voice_call() != null) {
					newContactData.setActionState(FriendData.ACTION_VIBER_VOICE_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getViber_id_voice_call() == null) {
					newContactData.setActionState(FriendData.ACTION_VIBER_VOICE_CALL, false);
					isChanged = true;
				}
			}
			// 4. telegram
			if (oldContactData.getTelegram_id_conversation() == null) {
				if (newContactData.getTelegram_id_conversation() != null) {
					newContactData.setActionState(FriendData.ACTION_TELEGRAM_CONVERSATION, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getTelegram_id_conversation() == null) {
					newContactData.setActionState(FriendData.ACTION_TELEGRAM_CONVERSATION, false);
					isChanged = true;
				}
			}
			if (oldContactData.getTelegram_id_voice_call() == null) {
				if (newContactData.getTelegram_id_voice_call() != null) {
					newContactData.setActionState(FriendData.ACTION_TELEGRAM_VOICE_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getTelegram_id_voice_call() == null) {
					newContactData.setActionState(FriendData.ACTION_TELEGRAM_VOICE_CALL, false);
					isChanged = true;
				}
			}
			if (oldContactData.getTelegram_id_video_call() == null) {
				if (newContactData.getTelegram_id_video_call() != null) {
					newContactData.setActionState(FriendData.ACTION_TELEGRAM_VIDEO_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getTelegram_id_video_call() == null) {
					newContactData.setActionState(FriendData.ACTION_TELEGRAM_VIDEO_CALL, false);
					isChanged = true;
				}
			}
			// 5. google duo
			if (oldContactData.getGoogle_duo_id_voice_call() == null) {
				if (newContactData.getGoogle_duo_id_voice_call() != null) {
					newContactData.setActionState(FriendData.ACTION_GOOGLE_DUO_VOICE_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getGoogle_duo_id_voice_call() == null) {
					newContactData.setActionState(FriendData.ACTION_GOOGLE_DUO_VOICE_CALL, false);
					isChanged = true;
				}
			}
			if (oldContactData.getGoogle_duo_id_video_call() == null) {
				if (newContactData.getGoogle_duo_id_video_call() != null) {
					newContactData.setActionState(FriendData.ACTION_GOOGLE_DUO_VIDEO_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getGoogle_duo_id_video_call() == null) {
					newContactData.setActionState(FriendData.ACTION_GOOGLE_DUO_VIDEO_CALL, false);
					isChanged = true;
				}
			}
			// 6. facebook messenger
			if (oldContactData.getMessenger_id_conversation() == null) {
				if (newContactData.getMessenger_id_conversation() != null) {
					newContactData.setActionState(FriendData.ACTION_MESSENGER_CONVERSATION, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getMessenger_id_conversation() == null) {
					newContactData.setActionState(FriendData.ACTION_MESSENGER_CONVERSATION, false);
					isChanged = true;
				}
			}
			if (oldContactData.getMessenger_id_voice_call() == null) {
				if (newContactData.getMessenger_id_voice_call() != null) {
					newContactData.setActionState(FriendData.ACTION_MESSENGER_VOICE_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getMessenger_id_voice_call() == null) {
					newContactData.setActionState(FriendData.ACTION_MESSENGER_VOICE_CALL, false);
					isChanged = true;
				}
			}
			if (oldContactData.getMessenger_id_video_call()==null) {
				if (newContactData.getMessenger_id_video_call() != null) {
					newContactData.setActionState(FriendData.ACTION_MESSENGER_VIDEO_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getMessenger_id_video_call() == null) {
					newContactData.setActionState(FriendData.ACTION_MESSENGER_VIDEO_CALL, false);
					isChanged = true;
				}
			}
			// 7. zalo
			if (oldContactData.getZalo_id_conversation() == null) {
				if (newContactData.getZalo_id_conversation() != null) {
					newContactData
							.setActionState(FriendData.ACTION_ZALO_CONVERSATION,
									true);
					isChanged = true;
				}
			} else {
				if (newContactData.getZalo_id_conversation() == null) {
					newContactData.setActionState(FriendData.ACTION_ZALO_CONVERSATION, false);
					isChanged = true;
				}
			}
			if (oldContactData.getZalo_id_voice_call() == null) {
				if (newContactData.getZalo_id_voice_call() != null) {
					newContactData.setActionState(FriendData.ACTION_ZALO_VOICE_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getZalo_id_voice_call() == null) {
					newContactData.setActionState(FriendData.ACTION_ZALO_VOICE_CALL, false);
					isChanged = true;
				}
			}
			if (oldContactData.getZalo_id_video_call() == null) {
				if (newContactData.getZalo_id_video_call() != null) {
					newContactData.setActionState(FriendData.ACTION_ZALO_VIDEO_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getZalo_id_video_call() == null) {
					newContactData.setActionState(FriendData.ACTION_ZALO_VIDEO_CALL, false);
					isChanged = true;
				}
			}
			// 8. line
			if (oldContactData.getLine_id_conversation() == null) {
				if (newContactData.getLine_id_conversation() != null) {
					newContactData.setActionState(FriendData.ACTION_LINE_CONVERSATION, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getLine_id_conversation() == null) {
					newContactData.setActionState(FriendData.ACTION_LINE_CONVERSATION, false);
					isChanged = true;
				}
			}
			if (oldContactData.getLine_id_voice_call() == null) {
				if (newContactData.getLine_id_voice_call() != null) {
					newContactData.setActionState(FriendData.ACTION_LINE_VOICE_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getLine_id_voice_call() == null) {
					newContactData.setActionState(FriendData.ACTION_LINE_VOICE_CALL, false);
					isChanged = true;
				}
			}
			if (oldContactData.getLine_id_video_call() == null) {
				if (newContactData.getLine_id_video_call() != null) {
					newContactData.setActionState(FriendData.ACTION_LINE_VIDEO_CALL, true);
					isChanged = true;
				}
			} else {
				if (newContactData.getLine_id_video_call() == null) {
					newContactData.setActionState(FriendData.ACTION_LINE_VIDEO_CALL, false);
					isChanged = true;
				}
			}
			return isChanged;
		}

	}

	/**
	 * Reloads the call log from the system on a worker thread. With a load-more pending, it
	 * instead appends older entries to a copy of the shown list and merges neighbouring entries.
	 * onPostExecute swaps in the result when it differs and notifies the host.
	 */
	class UpdateCallLogAsyncTask extends
			AsyncTask<Void, Void, ArrayList<ModelCallLog>> {
		private ArrayList<ModelCallLog> calllogList = new ArrayList<ModelCallLog>();
		private long mStartTime;

		/**
		 * Each entry is copied, so setCount during merging does not change the list being shown.
		 */
		public UpdateCallLogAsyncTask(ArrayList<ModelCallLog> list) {
			if (list != null) {
				for (ModelCallLog callLog : list) {
					if (callLog == null)
						continue;
					ModelCallLog model = new ModelCallLog(callLog);
					calllogList.add(model);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "UpdateCallLogAsyncTask PRE EXECUTE: " + this + ", "
						+ mIsUpdateCallLogAsynTaskRunning);
			mStartTime = SystemClock.uptimeMillis();
			mIsUpdateCallLogAsynTaskRunning = true;
			AppPreferences.setUpdateCallLogAsynTaskRunning(mContext,
					mIsUpdateCallLogAsynTaskRunning);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ModelCallLog> doInBackground(Void... params) {
			if (Constants.ENABLE_DEBUGGING) {
				Log.d(TAG, "UpdateCallLogAsyncTask.doInBackground isLoadMore 1: "
						+ mIsLoadMoreCallLog);
				if (calllogList != null) {
					Log.d(TAG, "UpdateCallLogAsyncTask.doInBackground() size 1: "
							+ calllogList.size());
				}
			}
			// count sums the calls behind the shown entries, where a merged entry stands for
			// getCount() calls, and is passed to getAllCalllog, while the full reload passes 0.
			// Example: shown counts 2, 1 and 3 give 6. On the full-reload path count stays 0, and
			// that is what selects the database rewrite below.
			int count = 0;
			if (mIsLoadMoreCallLog && calllogList != null) {
				mIsLoadMoreCallLog = false;
				for (ModelCallLog callLog : calllogList) {
					if (callLog == null) {
						continue;
					}
					count += callLog.getCount();
				}
				ArrayList<ModelCallLog> loadMore_List = ControllerCallLog
						.getAllCalllog(mContext, count, this);
				if (loadMore_List != null && loadMore_List.size() > 0) {
					calllogList.addAll(loadMore_List);
					// The merge covers the whole list, including the border between old and new
					// entries: a last shown entry of count 3 whose following new entry yields
					// mergedCount 4 leaves a single entry of count 4.
					for (int index = 0; index < calllogList.size(); index++) {
						if (isCancelled()) {
							// A cancel during the merge drops the list, so nothing is saved.
							calllogList = null;
							break;
						}
						if (calllogList.get(index) == null) {
							continue;
						}
						if ((index + 1) < calllogList.size()) {
							int currentCount = calllogList.get(index).getCount();
							int mergedCount = ControllerCallLog
									.getMergedCount(calllogList.get(index),
											calllogList.get(index + 1));

							// getMergedCount returns the merged count when two adjacent entries
							// can be combined. A value above the current count means a merge, so
							// the next entry is removed and the same index is checked again.
							if (mergedCount > currentCount) {
								calllogList.get(index).setCount(mergedCount);
								calllogList.remove(index + 1);
								index--;
							}
						}

					}
				}
			} else {
				calllogList = ControllerCallLog.getAllCalllog(mContext, 0, this);
			}
			// The database is replaced only when count is still 0 (a full reload, or a load-more
			// from an empty list) and entries came back; other load-more results stay in memory.
			if (calllogList != null && calllogList.size() > 0) {
				if (count == 0) {
					DatabaseHandler databaseHandler = DatabaseHandler.getInstance(mContext);
					databaseHandler.deleteAllCallLog();
					databaseHandler.addCallLogList(calllogList);
				}
			}
			return calllogList;
		}

		@Override
		protected void onPostExecute(ArrayList<ModelCallLog> result) {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "UpdateCallLogAsyncTask POST EXECUTE: " + this + ", "
						+ mIsUpdateCallLogAsynTaskRunning);
			boolean isUpdate = false;
			if (result == null) {
				Log.e(TAG, "UpdateCallLogAsyncTask post result is null");
			} else {
				if (Constants.ENABLE_DEBUGGING) {
					if (mCallLogList != null) {
						Log.d(TAG, "UpdateCallLogAsyncTask "
								+ "current size: " + mCallLogList.size());
					} else {
						Log.d(TAG, "UpdateCallLogAsyncTask "
								+ "current size: " + "list is null");
					}
					Log.d(TAG, "UpdateCallLogAsyncTask update size: "
							+ result.size());
				}
				if (result.size() > 0) {
					if ((mCallLogList != null)
							&& (result.size() == mCallLogList.size())) {
						String currentId = mCallLogList.get(0).getId();
						String updateId = result.get(0).getId();
						if (Constants.ENABLE_DEBUGGING) {
							Log.d(TAG, "UpdateCallLogAsyncTask "
									+ "first id current: " + currentId
									+ ", update: " + updateId);
						}
						if (currentId == null || !currentId.equals(updateId)) {
							isUpdate = true;
						}
					} else {
						isUpdate = true;
					}
					if (isUpdate) {
						mCallLogList = result;
					}
				}
			}
			if (Constants.ENABLE_DEBUGGING && mCallLogList != null)
				Log.d(TAG,
						"UpdateCallLogAsyncTask new size: "
								+ mCallLogList.size());
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG,
						"UpdateCallLogAsyncTask time: "
								+ (SystemClock.uptimeMillis() - mStartTime)
								+ ", isUpdate: " + isUpdate);
			mIsUpdateCallLogAsynTaskRunning = false;
			AppPreferences.setUpdateCallLogAsynTaskRunning(mContext,
					mIsUpdateCallLogAsynTaskRunning);
			if (isUpdate) {
				notifyDataSetChanged(Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS);
			}
			AppPreferences.setLastTimeForUpdateCallLogPanel(mContext,
					SystemClock.uptimeMillis());
		}

		@Override
		protected void onCancelled(ArrayList<ModelCallLog> result) {
			if (Constants.ENABLE_DEBUGGING)
				Log.d(TAG, "UpdateCallLogAsyncTask ON CANCEL: " + this + ", "
						+ mIsUpdateCallLogAsynTaskRunning);
			mIsUpdateCallLogAsynTaskRunning = false;
			AppPreferences.setUpdateCallLogAsynTaskRunning(mContext,
					mIsUpdateCallLogAsynTaskRunning);
			super.onCancelled(result);
		}
	}

}
