/*
 * Writes each polygon feature as an SVG polygon element, styled per category from a properties
 * file read in the constructor, which the TagWriter can wrap with tooltip text. loadPolygonConfig
 * fills four maps keyed by the category id string. renderPolygon reads those maps with fixed
 * fallbacks, projects the vertices to tile coordinates and drops consecutive duplicates after
 * rounding. renderItem handles a single Attributed geometry or each block of a Group.
 */
package app.map.svg.overlay;

import app.kml.feature.KmlDocument;
import app.kml.geometry.Attributed;
import app.kml.geometry.CoordinateAccess;
import app.kml.geometry.Group;
import app.kml.geometry.Styled;
import app.render.data.LayerType;
import app.render.layer.ItemRenderer;
import app.render.style.Viewport;
import app.svg.TagWriter;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import portal.config.PortalConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Polygon SVG renderer.
 *
 */
public class PolygonRenderer extends AbstractTooltipRenderer implements ItemRenderer {

    /**
     * All four maps are keyed by the category id as a string and hold raw strings that go
     * unchanged into SVG attributes.
     */
    public Map strokeColors;
    public Map strokeWidths;
    public Map fillColors;
    public Map fillOpacities;
    public TagWriter linkWrapper;


    public PolygonRenderer(String configPath,
                           TagWriter linkWrapper, PortalConfig settings, ResourceProvider context) {
        super(settings, context);
        // configPath is treated as a directory, and the file name inside it is fixed.
        loadPolygonConfig(configPath + "/polygonconf.properties");

        this.linkWrapper = linkWrapper;
    }

    /**
     * Returns true once the file has been read. If the file is missing or unreadable it returns
     * false, with the maps already reset to empty, so every category falls back to the defaults in
     * renderPolygon.
     */
    public final boolean loadPolygonConfig(String ftmFilepath) {
        strokeColors = new HashMap();
        strokeWidths = new HashMap();
        fillColors = new HashMap();
        fillOpacities = new HashMap();

        Properties props = new Properties();
        FileInputStream inStream = null;

        try {
            inStream = new FileInputStream(ftmFilepath);
            props.load(inStream);

            for (Enumeration names = props.propertyNames(); names.hasMoreElements(); ) {
                String key = names.nextElement().toString();
                // Expected entry form is
                // polygon.conf.category.<id>=strokeColor,strokeWidth,fillColor,fillOpacity, and
                // the values are positional. StringTokenizer merges adjacent commas, so
                // "red,,blue" stores blue as the stroke width. A shorter list leaves the later
                // maps without an entry for that category.
                if (key.startsWith("polygon.conf.category.")) {
                    String cat = key.substring(new String("polygon.conf.category.").length());
                    String val = props.getProperty(key);
                    StringTokenizer tokens = new StringTokenizer(val, ",");
                    if (tokens.hasMoreTokens()) {
                        strokeColors.put(cat, tokens.nextToken());
                    }
                    if (tokens.hasMoreTokens()) {
                        strokeWidths.put(cat, tokens.nextToken());
                    }
                    if (tokens.hasMoreTokens()) {
                        fillColors.put(cat, tokens.nextToken());
                    }
                    if (tokens.hasMoreTokens()) {
                        fillOpacities.put(cat, tokens.nextToken());
                    }
                }
            }
	        inStream.close();
    	    return true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {

        }
        return false;
    }

    public final void renderPolygon(KmlDocument doc, int catId, StringBuffer dest,
                                    Viewport viewport, ObjectCollection props,
                                    Attributed geom) {
        // Each attribute falls back to its default when the category has no entry or the stored
        // string is empty: stroke pink, width 3, fill none, opacity 1.0.
        String key = String.valueOf(catId);
        String stroke = "pink";
        if (strokeColors != null && strokeColors.containsKey(key)) {
            String str = (String) strokeColors.get(key);
            stroke = (str.length() != 0) ? str : "pink";
        }

        String strokeWidth = "3";
        if (strokeWidths != null && strokeWidths.containsKey(key)) {
            String str = (String) strokeWidths.get(key);
            strokeWidth = (str.length() != 0) ? str : "3";
        }

        String fill = "none";
        if (fillColors != null && fillColors.containsKey(key)) {
            String str = (String) fillColors.get(key);
            fill = (str.length() != 0) ? str : "none";
        }

        String fillOpacity = "1.0";
        if (fillOpacities != null && fillOpacities.containsKey(key)) {
            String str = (String) fillOpacities.get(key);
            fillOpacity = (str.length() != 0) ? str : "1.0";
        }

        // Retrieve type of layer
        String layType = null;
        // The layer type is resolved as in the other renderers: LAYER_TYPE_THIRD from the tuning
        // map, otherwise the first layer type. It then selects the AR or map list in
        // shouldAvoidTooltip.
        if (props != null) {
            Map tuningProps = (Map) props.find(Map.class);
            if (tuningProps != null) {
                layType = (String) tuningProps.get(LayerType.LAYER_TYPE_THIRD);
            }
        }

        if (layType == null) {
            layType = LayerType.LAYER_TYPE_FIRST;
        }

        boolean linkable = ((linkWrapper != null) &&
                (shouldAvoidTooltip(catId, layType)));

        StringBuffer nxProjected = new StringBuffer();

        nxProjected.append("<polygon fill='" + fill + "' fill-opacity='" + fillOpacity + "' stroke='" + stroke + "' stroke-width='" + strokeWidth + "' points='");

        double[] coords;
        long xPrev = 0, yPrev = 0;
        CoordinateAccess child = geom.getChildren();

        // Each rounded vertex is compared with the last one written, so (10.4, 5.0) followed by
        // (10.2, 5.3) both round to 10,5 and the second is dropped. Vertices are not checked
        // against the viewport, unlike points.
        for (int j = 0; j < child.getPointCount(); j++) {
            coords = viewport.toTileCoords(child.getXAt(j), child.getYAt(j));
            if (j == 0) {
                xPrev = Math.round(coords[0]);
                yPrev = Math.round(coords[1]);
                nxProjected.append(xPrev + "," + yPrev);
            } else {
                long x = Math.round(coords[0]);
                long y = Math.round(coords[1]);
                if (x != xPrev || y != yPrev) {
                    nxProjected.append(" " + x + "," + y);
                    xPrev = x;
                    yPrev = y;
                }
            }
        }
        nxProjected.append("'/>");

        // Index 0 is passed for every block, so all polygons of one Group share the same link
        // index.
        dest.append((!linkable) ? nxProjected.toString() :
                linkWrapper.appendIndexed(tooltipText(doc), 0, nxProjected.toString())
        );

    }


    @Override
    public void renderItem(KmlDocument doc, int catId, StringBuffer dest,
                           Viewport viewport, ObjectCollection props) {
        Styled geom = doc.getRootGeometry();

        // A geometry that is neither Attributed nor Group produces no output.
        if (geom instanceof Attributed) {
            renderPolygon(doc, catId, dest, viewport, props, (Attributed) geom);
        } else if (geom instanceof Group) {
            Group grp = (Group) geom;

            for (int i = 0; i < grp.getChildCount(); i++) {
                renderPolygon(doc, catId, dest, viewport, props, grp.getBlockAt(i));
            }
        }
    }

}
