package app.startup.routes;

import portal.config.PortalConfig;
import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.kml.feature.FeatureList;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.poi3.PoiKeys;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RouteIndexProvider implements RouteProvider
{
    public HashMap<String, List<String>> routesByPage = new HashMap<String, List<String>>();
    public boolean enabled = true;
    
    public void load(PortalConfig config)
    {
        Broker broker = config.getCriteriaSource();

        KmlDocument homeAside = null; 
        try 
        {
            homeAside = broker.query("10-homepage");
        } 
        catch (BrokerException e) 
        {
            e.printStackTrace();
            return;
        }
        
        FeatureList folder = homeAside.getFeatureListAt(1);
        
        if (folder != null && folder.size() > 0)
        {
            //for each page
            for (int index = 0; index < folder.size(); index++)
            {
                String ref = folder.getItem(index).getLabel();
                
                //retrieve current page
                KmlDocument document = null;
                try 
                {
                    document = broker.query(ref);
                    
                    //pages of type 80 are skipped
                    if (broker.getRegistry().getTable(document.getType()).getTargetIds()[0] == 80)
                        continue;
                    
                    FeatureList subFolder = document.getFeatureListAt(2);
                    if (subFolder == null || subFolder.size() == 0)
                        continue;
                    
                    //now create innerFolder indexing
                    List<String> routes = new LinkedList<String>();
                    
                    //for each route into page, except those of type 90 or 40
                    for (int jndex = 0; jndex < subFolder.size(); jndex++)
                    {
                        String routeId = subFolder.getItem(jndex).getLabel();
                        Metadata resource = broker.lookup(routeId);
                        
                        int type = broker.getRegistry().getTable(resource.getType()).getTargetIds()[0];
                        
                        if (type != 90 
                                && type != 40)
                            routes.add(routeId);
                    }
                    
                    routesByPage.put(ref, routes);
                } 
                catch (BrokerException e)
                {
                    continue;
                }
            }
        }
    }

    public String indexOf(String id, PortalConfig config)
    {
        if (!enabled) return null;
        
        //retrieve page
        String ref = (String)config.getAttribute(PoiKeys.contextKey);
        if (ref == null) return null;
        
        List<String> routes = routesByPage.get(ref);
        if (routes == null) return null;
        
        //then find index inside this page
        int index = 0;
        boolean found = false;
        
        while (index < routes.size() && !found)
            found = id.equals(routes.get(index++));
        
        //the returned index is one-based
        if (found)
            return String.valueOf(index);

        return null;
    }
}
