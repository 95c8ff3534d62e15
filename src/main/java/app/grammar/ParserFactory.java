/*
 * Supplies JiBX marshalling and unmarshalling contexts; each call declares JiBXException.
 */
package app.grammar;

import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

public interface ParserFactory
{
    IMarshallingContext getEnvironment() throws JiBXException;

    IUnmarshallingContext getGrammar() throws JiBXException;
}
