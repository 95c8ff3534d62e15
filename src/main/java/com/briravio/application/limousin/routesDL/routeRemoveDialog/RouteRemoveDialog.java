/*
 * Deletes a downloaded route through the IRoutesDownloadManager registered in the Registrar, then
 * notifies the listener if one was given.
 */
package com.briravio.application.limousin.routesDL.routeRemoveDialog;

import app.poi3.PoiKeys;
import app.poi3.SearchProvider;
import app.routes.download.DownloadConstants;
import app.session.Registrar;

import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;

public abstract class RouteRemoveDialog {

	public void removeRoute(final String routeName,final String routePath,
										 Registrar getter, OnRouteRemovedListener action) {
		SearchProvider searchProvider = (SearchProvider)getter.getAttribute(PoiKeys.defaultKey);
		if(searchProvider!=null) {

			String currentId = searchProvider.getCurrentId();
			// A null current id, or an id naming a different route, leaves the search provider
			// untouched.
			if(currentId!=null && currentId.equals(routeName))
                searchProvider.reset();
		}
		// Unlike the search provider above, this attribute is cast and used with no null check, so
		// it must be registered before this method is called.
		final IRoutesDownloadManager downloadManagerUI =
			(IRoutesDownloadManager)getter.getAttribute(DownloadConstants.basePath);
		downloadManagerUI.deleteRoute(routeName, routePath);
		if(action!=null)
            action.onRouteRemoved();
	}
	
	/**
	 * Activity on event route removed.
	 */
	public interface OnRouteRemovedListener {
		public void onRouteRemoved();
	}
}
