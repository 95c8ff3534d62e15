/*
 * Base class for the geometry types in this package. It holds the gid and srsName attribute
 * values, which are set either through the constructor or by reading them from the current element
 * during JiBX unmarshalling.
 */
package app.geometry.shape;

import app.kml.geometry.Styled;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public abstract class AbstractGeometry implements Styled {
	public AbstractGeometry(String srsNameValue, String idValue){
		gmlId = idValue;
		srsName = srsNameValue;
	}

	public AbstractGeometry(){
	}

	/**
	 * Reads both attributes from the current start tag. Because null is passed as the default, a
	 * missing attribute leaves its field null.
	 */
	public final void readIdentifiers(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		gmlId = parser.attributeText(null, "gid", null);
		srsName = parser.attributeText(null, "srsName", null);
		parser.popObject();
	}

	public String gmlId;
	public String srsName;
}
