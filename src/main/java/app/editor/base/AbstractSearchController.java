/*
 * Base for search controllers built on the portal initializer: on init it registers a style
 * factory, on activation it runs the subclass hooks, and it builds ContentRoot data sources and
 * page callbacks that feed back into the subclass.
 */
package app.editor.base;

import app.map.render.ProviderFactory;
import app.map.render.RequestUrlBuilder;
import c.a.a.page.HomePageStyle;
import c.a.a.page.PageContentStyle;
import app.resource.file.ContentRoot;
import app.resource.file.DirectoryRoot;
import app.resource.file.RootPair;
import app.ui.resource.StyleSource;

import app.session.Registrar;

import portal.config.PortalConfig;
import portal.init.AndroidPortalInitializer;

/*
 класс для построения поисковых контроллеров с предопределенной инициализацией
 */
public abstract class AbstractSearchController extends AndroidPortalInitializer {

	public AbstractSearchController(RootPair rp) {
		super(rp);
	}

	@Override
	public void onInit(Registrar registrar) {
		super.onInit(registrar);
		// Registered after super.onInit, so the factory under the default key yields
		// PageContentStyle and passes the flag straight through.
		registrar.setAttribute(ProviderFactory.defaultKey, new ProviderFactory() {
			@Override
			public StyleSource create(boolean boolValue) {
				return new PageContentStyle(boolValue);
			}
		});
	}

	@Override
	public void activate(PortalConfig pc) {
		super.activate(pc);
		// Order matters here: rules, then actions, then the view, all after the parent has
		// activated with the same config.
		setupRules(pc);
		setupActions(pc);
		setupView();
	}

	/*
	 фабрика источника данных
	 */
	@Override
	public DirectoryRoot createDataSource(String name, boolean boolValue, int typeMask) {
		// The subclass flags are read on each call and handed to every new root.
		return new ContentRoot(name, boolValue, typeMask, getFlags());
	}

	public abstract void setupRules(PortalConfig pc);

	public abstract void setupView();

	public abstract void onUpdate(String url);

	public RequestUrlBuilder createCallback() {
		return new HomePageStyle() {
			@Override
			public void openPage(String url) {
				// Each page the callback opens is passed on to the enclosing controller's
				// onUpdate.
				AbstractSearchController.this.onUpdate(url);
			}
		};
	}

	public abstract int getFlags();

	public abstract void setupActions(PortalConfig pc);
}
