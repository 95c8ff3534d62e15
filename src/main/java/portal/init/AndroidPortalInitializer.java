/*
 * Android initializer that builds directory-backed resource roots and links them through a
 * RootPair: the map config becomes its primary and the localized-file source its fallback.
 * Subclasses supply the command handler and the concrete DirectoryRoot through two abstract
 * factories. createCommandHandler creates the handler on its first call and returns the same
 * object after that.
 */
package portal.init;

import portal.config.PathConfig;
import portal.config.PortalConfig;
import app.location.gps.PositionTag;
import app.resource.ResourceRoot;
import app.resource.file.DirectoryRoot;
import app.resource.file.RootPair;
import app.ui.resource.ResourceProvider;
import app.session.Registrar;

import java.io.FileNotFoundException;
import java.util.List;

public abstract class AndroidPortalInitializer extends PortalInitializer {
	public RootPair dataListener = null;

	/**
	 * The pair may be null; the RootPair calls in loadData and createMapConfig are then skipped.
	 */
	public AndroidPortalInitializer(RootPair pair) {
		super();
		this.dataListener = pair;
	}

	@Override
	public boolean isAndroid() {
		return System.getProperty("java.vendor").equalsIgnoreCase("The Android Project");
	}

	public PortalCommandHandler commandHandler = null;

	@Override
	public PositionTag createPositionSourceFactory() {
		// This initializer supplies no position source; callers get null.
		return null;
	}

	@Override
	public PortalCommandSink createCommandHandler() {
		if(commandHandler == null) {
			commandHandler = newCommandHandler();
		}
		return commandHandler;
	}

	public abstract PortalCommandHandler newCommandHandler();

	public abstract DirectoryRoot createDataSource(String urlPrefix, boolean senseCase,
			int prefixLength);

	@Override
	public ResourceRoot buildMapConfig(PathConfig paths, Registrar registrar) {
		// The prefix length is the length of the dataHome init parameter, the same value that
		// loadData passes for the localized-file source.
		return createDataSource(paths.getNcPath(), true, registrar.getInitParameter("dataHome").length());
	}

	@Override
	public void loadData(ResourceProvider loader, Registrar registrar, PathConfig paths,
			PortalConfig portal) throws FileNotFoundException {
		String internalRoot = registrar.getInitParameter("dataHome");
		DirectoryRoot lfSource = createDataSource(paths.getLfPath(), true, internalRoot.length());
		if(dataListener != null) {
			dataListener.setFallback(lfSource);
		}
		// The "languages" config value is turned into the locale list given to the loader together
		// with the lf source.
		List langs = parseLocales(portal.getConfigValue("languages"));

		loader.load(paths.openLfProperties(), paths.openLfParams(), lfSource, langs, paths.getRootPath());
	}

	@Override
	public ResourceRoot createMapConfig(PathConfig paths, Registrar registrar) {
		// The superclass builds the map config, and this override then registers it as the pair's
		// primary.
		ResourceRoot mapConfig = super.createMapConfig(paths, registrar);

		if(dataListener != null) {
			dataListener.setPrimary(mapConfig);
		}
		return mapConfig;
	}
}
