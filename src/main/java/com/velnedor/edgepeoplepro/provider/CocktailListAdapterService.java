package com.velnedor.edgepeoplepro.provider;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service to request ListViewsFactory instance implementing remoteViews adapter.
 */
public class CocktailListAdapterService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The application context is passed so the factory does not hold on to this service.
		return new CocktailListAdapterFactory(this.getApplicationContext());
	}
}
