package app.startup;

import c.a.t.log.Logger;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.history.UrlHistoryStack;
import portal.history.UrlHistoryUtils;
import app.session.SessionEvent;
import app.session.SessionListener;
import app.session.Registrar;

public class HistoryInitializer implements SessionListener, PortalConfig.Lifecycle
{
	public final void handle(SessionEvent host) 
	{
		long start = System.currentTimeMillis();

		PortalConfig config = (PortalConfig)host.getStore().getAttribute(ParamKeys.defaultKey);
		config.addLifecycle(this);
			
		//verbose
		if (Logger.getInstance().isEnabled()) 
			Logger.getInstance().log("history init in : " + (System.currentTimeMillis() - start) + " ms", 2);
	}

	public void activate(PortalConfig config)
	{
		Registrar registrar = (Registrar)config.getAttribute(ParamKeys.registrarSlot);

		UrlHistoryUtils.setHistory(registrar, new UrlHistoryStack("/" + registrar.getPath(), UrlHistoryUtils.stripParamNames));
	}
}
