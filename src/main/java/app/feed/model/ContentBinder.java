/*
 * Unmarshals a content element that can take any of fifteen forms, each handled by the binder
 * IndexedContext holds at an index from 18 to 32. isPresent reports whether any of those binders
 * matches the current parser position. unmarshal either hands a new object to the first matching
 * binder in ascending index order, or, when given an existing object, reads only its children as
 * an AbstractTopic. Both methods test the same index range in the same order, so they must be
 * changed together.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import app.grammar.IndexedContext;
import org.jibx.runtime.IAliasable;

/**
 * 
 * Binder utilisé pour la lecture d'un contenu
 */
public class ContentBinder implements IUnmarshaller, IAliasable {

	@Override
	public final boolean isPresent(final IUnmarshallingContext parser) throws JiBXException {
		// Stops at the first index whose binder sees its element at the current position. Because
		// the order matches unmarshal, a true result here means unmarshal finds a binder at the
		// same position.
		return IndexedContext.getUnmarshaller(parser, 18).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 19).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 20).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 21).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 22).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 23).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 24).isPresent(parser)
				|| IndexedContext.getUnmarshaller(parser, 25).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 26).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 27).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 28).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 29).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 30).isPresent(parser) || IndexedContext.getUnmarshaller(parser, 31).isPresent(parser)
				|| IndexedContext.getUnmarshaller(parser, 32).isPresent(parser);
	}

	@Override
	public final Object unmarshal(Object object, final IUnmarshallingContext parser) throws JiBXException {
		// A null object means nothing has been allocated yet, so the chosen binder creates and
		// reads it. Otherwise the caller already owns an instance and only its children are read;
		// that instance must be an AbstractTopic or the cast throws.
		if (object == null) {
			IUnmarshaller binder;
			
			// le premier binder de topic (index 18 à 32) présent à la position courante est utilisé
			if ((binder = IndexedContext.getUnmarshaller(parser, 18)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 19)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 20)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 21)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 22)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 23)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 24)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 25)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 26)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 27)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 28)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 29)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 30)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 31)).isPresent(parser)) {}
			else if ((binder = IndexedContext.getUnmarshaller(parser, 32)).isPresent(parser)) {}
			else {
				// No binder matched, so the exception carries the parser's position description to
				// locate the unexpected element.
				final UnmarshallingContext reader = (UnmarshallingContext) parser;
				throw new JiBXException(reader.buildPositionString());
			}	
	
			// The selected binder both creates the object and consumes the whole element.
			object = binder.unmarshal(null, parser);
		} else {
			((AbstractTopic)object).readChildren((UnmarshallingContext)parser);
		}

		return object;
	}
}
