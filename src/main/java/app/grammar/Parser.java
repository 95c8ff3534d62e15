/*
 * Contract for a grammar-driven parser that builds an object result from a stream or reader,
 * exposes indexed nodes and rules, and tests whether text is accepted.
 */
package app.grammar;

import java.io.InputStream;
import java.io.Reader;

public interface Parser {

    Object parseStream(
        final InputStream _inStream,
        final String mediaType
                      ) throws ParserException;

    Object getNode(int key);

    int getSize();

    boolean accepts(
        final String _text,
        final String markupName
                   ) throws ParserException;

    Rule getRule(int key);

    Object parseReader(final Reader in) throws ParserException;
}
