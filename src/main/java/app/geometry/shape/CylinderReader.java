/*
 * Custom JiBX unmarshaller for a Cylinder element. It reuses the object it is given, or creates a
 * Cylinder when that object is null, then reads the element's attributes, its content and its end
 * tag in document order.
 */
package app.geometry.shape;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class CylinderReader implements IUnmarshaller, IAliasable {
	@Override
	public final Object unmarshal(Object obj, IUnmarshallingContext parser) throws JiBXException {
		Cylinder geom = obj == null ? Cylinder.create((UnmarshallingContext) parser) : ((Cylinder) obj);
		UnmarshallingContext context = (UnmarshallingContext) parser;
		context.parseToStartTag(null, "Cylinder");
		// Order matters here. writeBody is called while the Cylinder start tag is still current;
		// writeElement is called only after the parser has moved inside the element's content.
		geom.writeBody(context);
		context.parsePastStartTag(null, "Cylinder");
		geom.writeElement(context);
		context.parsePastCurrentEndTag(null, "Cylinder");
		return geom;
	}

	@Override
	public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
		// Lets a caller test for a Cylinder start tag before calling unmarshal.
		return parser.isAt(null, "Cylinder");
	}
}
