package app.startup;

import app.portal.cache.CacheStore;
import c.a.t.log.Logger;
import app.portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.history.UrlHistoryStack;
import portal.history.UrlHistoryUtils;
import nixie.core.Host;
import nixie.core.Module;
import nixie.core.Registrar;

public class HistoryInitializer implements Module, PortalConfig.Lifecycle
{
	public final void register(Host host) 
	{
		long start = System.currentTimeMillis();

		PortalConfig config = (PortalConfig)host.getRegistrar().get(ParamKeys.defaultKey);
		config.addLifecycle(this);
			
		//verbose
		if (Logger.getInstance().isEnabled()) 
			Logger.getInstance().log("history init in : " + (System.currentTimeMillis() - start) + " ms", 2);
	}

	public void activate(PortalConfig config)
	{
		Registrar registrar = (Registrar)config.getAttribute(ParamKeys.registrarSlot);

		UrlHistoryUtils.setHistory(registrar, new UrlHistoryStack("/" + ((CacheStore)registrar).getPath(), UrlHistoryUtils.stripParamNames));
	}
}
