package com.briravio.application.limousin.routesDL.routeRemoveDialog;

import app.poi3.PoiKeys;
import app.poi3.SearchProvider;
import app.routes.download.DownloadConstants;
import app.session.Registrar;

import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;

public abstract class RouteRemoveDialog {

	public void removeRoute(final String routeName,final String routePath,
										 Registrar getter, OnRouteRemovedListener action) {
		SearchProvider searchProrider = (SearchProvider)getter.getAttribute(PoiKeys.defaultKey);
		if(searchProrider!=null) {

			String md5 = searchProrider.getCurrentId();
			if(md5!=null && md5.equals(routeName))
                searchProrider.reset();
		}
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
