/*
 * Works out the portal's file locations from a web resource root, a properties prefix, a base
 * prefix and an lf root name. init must run before the getters, since most fields stay null or
 * empty until then. A relative root is prefixed with basePrefix, while an absolute root is used as
 * given. Most directory paths are made absolute and end with a separator.
 */
package portal.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PathConfig
{

	/**
	 * The "" defaults matter because init appends to these fields with +=, so a second init call
	 * on one instance would append onto the first results.
	 */
	public String propertiesPath, confDir, rootPath, ncBaseUrl = "", localCriteriaPath, basePrefix = "", internalPath = "", iconsPath = "", ncPath = "",
		lfPropertiesPath, lfParamsPath, lfPath = "", paPath = "", reservedPath = "", lfRoot = "", iconsRootPath = "", userDbPath, appName;

	public String getPropertiesPath()
	{
		return this.propertiesPath;
	}

	public String getConfDir()
	{
		return this.confDir;
	}

	public String getRootPath()
	{
		return this.rootPath;
	}

	public String getBasePrefix()
	{
		return this.basePrefix;
	}

	/**
	 * Prints the trace and returns null when the file is missing, so callers must check for null.
	 */
	public InputStream openLocalCriteria()
	{
		try
		{
			return new FileInputStream(this.localCriteriaPath);
		}
		catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public String getLfPath()
	{
		return this.lfPath;
	}

	/**
	 * Opens a new stream on each call, which the caller must close.
	 */
	public InputStream openLfProperties() throws FileNotFoundException
	{
		return new FileInputStream(this.lfPropertiesPath);
	}

	public InputStream openLfParams() throws FileNotFoundException
	{
		return new FileInputStream(this.lfParamsPath);
	}

	public String getInternalPath()
	{
		return this.internalPath;
	}

	public String getIconsPath()
	{
		return this.iconsPath;
	}

	public String getNcPath()
	{
		return this.ncPath;
	}

	public String getPaPath()
	{
		return this.paPath;
	}

	public String getUserDbPath()
	{
		return this.userDbPath;
	}

	/**
	 * Resolves against the working directory and replaces backslashes with the platform separator:
	 * on Unix, "a\b" becomes "<cwd>/a/b".
	 */
	public String toAbsolutePath(String path)
	{
		return new File(path).getAbsolutePath().replace('\\', File.separatorChar);
	}

	/**
	 * Like toAbsolutePath, but adds a trailing separator: "data" becomes "<cwd>/data/".
	 */
	public String toDirPath(String path)
	{
		return ((new File(path)).getAbsolutePath() + File.separator).replace('\\', File.separatorChar);
	}

	public void init(String basePrefix, String propertiesPrefix, String webResourceRoot, String lfRoot)
	{
		// The last path element of the root, for example "portal" for "/srv/web/portal".
		this.appName = new File(webResourceRoot).getName();
		// default builtIn pathes
		this.confDir = webResourceRoot + File.separator + "conf";
		this.localCriteriaPath = this.confDir + File.separator + "LocalCriteria.xml";
		this.propertiesPath = this.confDir + File.separator + propertiesPrefix + ".properties";

		// pathes related to system root folder
		boolean isAbsDirPath = new File(webResourceRoot).isAbsolute();

		// The prefix is joined without a separator, so it must end with one. For example, prefix
		// "/opt/" with root "site" gives "/opt/site/internal", and an absolute root "/srv/site"
		// gives "/srv/site/internal".
		if (!isAbsDirPath)
			this.basePrefix = basePrefix;

		this.basePrefix += webResourceRoot + File.separator + "internal";

		if (!isAbsDirPath)
			this.internalPath = basePrefix;

		// The resolved root directory itself, not the "internal" subfolder.
		this.internalPath += webResourceRoot;
		this.internalPath = this.toDirPath(this.internalPath);
		this.iconsPath = this.internalPath + File.separator + "icons";

		if (!isAbsDirPath)
			this.ncPath = basePrefix;

		this.ncPath += webResourceRoot + File.separator + "NC";
		this.ncPath = this.toDirPath(this.ncPath);

		if (!isAbsDirPath)
			this.lfPath = basePrefix;

		this.lfPath += webResourceRoot + File.separator + "lf" + File.separator + lfRoot;
		this.lfPath = this.toDirPath(this.lfPath);
		this.reservedPath = null;
		// Replaced by the resolved lf directory, not the lfRoot argument.
		this.lfRoot = this.lfPath;
		// With root "site" and lfRoot "red", these resolve to site/lf/red.properties and
		// site/lf/redParams.properties against the working directory, without basePrefix.
		this.lfPropertiesPath = this.toAbsolutePath(webResourceRoot + File.separator + "lf" + File.separator + lfRoot + ".properties");
		this.lfParamsPath = this.toAbsolutePath(webResourceRoot + File.separator + "lf" + File.separator + lfRoot + "Params.properties");

		if (!isAbsDirPath)
			this.iconsRootPath = basePrefix;

		this.iconsRootPath += webResourceRoot + File.separator + "icons";
		this.iconsRootPath = this.toDirPath(this.iconsRootPath);

		// Built from the field, which already ends in "internal", so it lands at .../internal/pa
		// and is not made absolute.
		this.paPath = this.basePrefix + File.separator + "pa";

		// Root/WEB-INF/UserDB/appName, with no prefix.
		this.userDbPath = webResourceRoot + File.separator + "WEB-INF" + File.separator + "UserDB" + File.separator + this.appName;

		this.rootPath = webResourceRoot;
	}

	public void initWithNc(String basePrefix, String propertiesPrefix, String webResourceRoot, String ncBase, String lfRoot)
	{
		this.init(basePrefix, propertiesPrefix, webResourceRoot, lfRoot);
		// A null base stays null; "base" and "base/" both become "base/NC".
		this.ncBaseUrl = ncBase == null ? null : ncBase + (ncBase.endsWith("/") ? "" : "/") + "NC";
	}
}
