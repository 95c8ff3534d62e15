/*
 * Contract for listing routes and, for each route path, checking, starting and deleting its
 * download. Status and progress come back as strings, given in megabytes or in percent.
 */
package com.briravio.application.limousin.routesDL;

public interface IRoutesDownloadManager {

	public String[] listRoutes();
	
	public String getDownloadStatus(String path);
	
	public boolean isDownloading(String path);

	public String getDownloadProgressMega(String path);

	public String getDownloadProgressPercent(String path);

	public boolean isRouteDownloaded(String path);

	public void deleteRoute(String path, String targetPath);


	public void startDownload(String path, String targetPath);
}
