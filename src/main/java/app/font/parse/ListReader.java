/*
 * Static helpers that fill a Vector with repeated sibling elements. Each helper loops while the
 * next element is present and appends what it unmarshals. It pushes the list as the tracked object
 * for the loop and pops it afterwards, so readers nested inside see the list on the context stack.
 */
package app.font.parse;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.util.Vector;
import app.grammar.IndexedContext;

public abstract class ListReader {

	public static Vector newList(UnmarshallingContext p) {
		return new Vector();
	}
	
	public static void readInputs(Vector v, UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(v);
		// Slot 4 of the handler list that LoaderConfig builds is PropertyHandler; slots 5, 6 and 0
		// below hold ContentCodec, QualifiedLinkHandler and CategoryCodec.
		while(IndexedContext.getUnmarshaller(p, 4).isPresent(p))
			v.add( IndexedContext.getUnmarshaller(p, 4).unmarshal(null, p) );
		p.popObject();
	}
	
	public static void readLookaheads(Vector v, UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(v);
		while(IndexedContext.getUnmarshaller(p, 5).isPresent(p))
			v.add( IndexedContext.getUnmarshaller(p, 5).unmarshal(null, p) );
		p.popObject();
	}
	
	public static void readOutputs(Vector v, UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(v);
		while(IndexedContext.getUnmarshaller(p, 6).isPresent(p))
			v.add( IndexedContext.getUnmarshaller(p, 6).unmarshal(null, p) );
		p.popObject();
	}
	
	public static void readCategories(Vector v, UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(v);
		while(IndexedContext.getUnmarshaller(p, 0).isPresent(p))
			v.add( IndexedContext.getUnmarshaller(p, 0).unmarshal(null, p) );
		p.popObject();
	}
	
	public static void readOptions(Vector v, UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(v);
		// Option and operator lists are read from element text directly, not through a registered
		// handler.
		while(p.isAt(null, "option"))
			v.add( p.parseElementText(null, "option") );
		p.popObject();
	}
	
	public static void readOperators(Vector v, UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(v);
		while(p.isAt(null, "operator"))
			v.add( Operator.fromName( p.parseElementText(null, "operator") ) );
		p.popObject();
	}

}
