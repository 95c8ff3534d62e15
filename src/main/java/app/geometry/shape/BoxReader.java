/*
 * Custom JiBX unmarshaller for a Box element. It reuses the object it is given, or creates a
 * BoundingBox when that object is null, then reads the element's attributes, its content and its
 * end tag in document order.
 */
package app.geometry.shape;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class BoxReader implements IUnmarshaller, IAliasable {
	@Override
	public final Object unmarshal(Object object, IUnmarshallingContext parser) throws JiBXException {
		BoundingBox box = object == null ? BoundingBox.create((UnmarshallingContext) parser) : ((BoundingBox) object);
		UnmarshallingContext context = (UnmarshallingContext) parser;
		context.parseToStartTag(null, "Box");
		// Order matters here. writeBody is called while the Box start tag is still current;
		// writeElement is called only after the parser has moved inside the element's content.
		box.writeBody(context);
		context.parsePastStartTag(null, "Box");
		box.writeElement(context);
		context.parsePastCurrentEndTag(null, "Box");
		return box;
	}

	@Override
	public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
		// Lets a caller test for a Box start tag before calling unmarshal.
		return parser.isAt(null, "Box");
	}
}
