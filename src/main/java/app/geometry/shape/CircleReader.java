/*
 * Custom JiBX unmarshaller for a Circle element. It reuses the object it is given, or creates a
 * Circle when that object is null, then reads the element's attributes, its content and its end
 * tag in document order.
 */
package app.geometry.shape;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class CircleReader implements IUnmarshaller, IAliasable {
	@Override
	public final Object unmarshal(Object object, IUnmarshallingContext parser) throws JiBXException {
		Circle circle = object == null ? Circle.create((UnmarshallingContext) parser) : ((Circle) object);
		UnmarshallingContext context = (UnmarshallingContext) parser;
		context.parseToStartTag(null, "Circle");
		// Order matters here. writeBody is called while the Circle start tag is still current;
		// writeElement is called only after the parser has moved inside the element's content.
		circle.writeBody(context);
		context.parsePastStartTag(null, "Circle");
		circle.writeElement(context);
		context.parsePastCurrentEndTag(null, "Circle");
		return circle;
	}

	@Override
	public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
		// Lets a caller test for a Circle start tag before calling unmarshal.
		return parser.isAt(null, "Circle");
	}
}
