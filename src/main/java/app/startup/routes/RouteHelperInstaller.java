package app.startup.routes;

import c.a.t.log.Logger;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.resource.IconSource;
import app.ui.resource.ResourceProvider;
import app.svg.TagWriter;
import map.carto.link.TtLinkPattern;
import app.map.render.route.PoiLayer;
import app.map.render.route.SmallPoiLayer;
import app.session.SessionEvent;
import app.session.SessionListener;
import app.session.Registrar;

public class RouteHelperInstaller implements SessionListener, PortalConfig.Lifecycle
{
    public RouteProvider createProvider(PortalConfig config) {
        return new RouteIndexProvider();
    }
    
    public void activate(PortalConfig config)
    {
        //install provider
        RouteProvider provider = createProvider(config);
        provider.load(config);
        
        Registrar registrar = (Registrar)config.getAttribute(ParamKeys.registrarSlot);
        registrar.setAttribute(RouteProviderKeys.providerKey, provider);
        config.setAttribute(RouteProviderKeys.providerSlot, provider);
        
        //now attach a route renderer to the poi layer
        TtLinkPattern pattern = new TtLinkPattern();
        ResourceProvider resProvider = (ResourceProvider)config.getAttribute(ParamKeys.resourceProviderSlot);
        IconSource source = (IconSource)config.getAttribute(ParamKeys.iconSourceSlot);
        
        SvgRouteRenderer renderer = new SvgRouteRenderer(pattern, source, config, resProvider, provider);
        
        PoiLayer layer = (PoiLayer)registrar.getAttribute(ParamKeys.poiLayerKey);
        layer.setState(renderer, config.getCriteriaSource());
    }
    
    public void handle(SessionEvent host)
    {
        long start = System.currentTimeMillis();
        
        PortalConfig config = (PortalConfig)host.getStore().getAttribute(ParamKeys.defaultKey);
        config.addLifecycle(this);

        //verbose
        if (Logger.getInstance().isEnabled()) 
            Logger.getInstance().log("routes helper init in : " + (System.currentTimeMillis() - start) + " ms", 2);
    }
    
    public static class SvgRouteRenderer extends SmallPoiLayer
    {
        public RouteProvider provider;
        
        public SvgRouteRenderer(TagWriter provider, IconSource source, PortalConfig config, ResourceProvider resources, RouteProvider posProvider)
        {
            super(provider, source, config, resources);
            this.provider = posProvider;
        }
        
        public String renderIcon(String data, String id, long x, long y)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(data);
            
            String index = provider.indexOf(id, settings);
            if (index != null)
            {
                buffer.append("<defs><text id='");
                buffer.append(id);
                buffer.append("' font-size='10' cam:nz='2' transform='translate(-");
                buffer.append(index.length() * 6.0);
                buffer.append(", -30)' style='fill:#FFFFFF;'>");
                buffer.append(index);
                buffer.append("</text></defs>");

                buffer.append("<use cam:smax='4.76' cam:nz='2' x='");
                buffer.append(x);
                buffer.append("' y='");
                buffer.append(y);
                buffer.append("' xlink:href='#");
                buffer.append(id);
                buffer.append("'/>");
            }
            
            buffer.append("</g>");
            
            return buffer.toString();
        }
        
        public void appendPrologue(StringBuffer buffer)
        {
            buffer.append("<g>");
        }
    }
}
