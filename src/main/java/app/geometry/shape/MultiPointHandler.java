package app.geometry.shape;

import xml.codec.core.Acceptor;
import xml.codec.core.Decoder;
import xml.codec.core.Parser;
import xml.codec.core.ParserException;
import xml.codec.core.handler.ElementHandler;

public class MultiPointHandler implements Decoder, Acceptor {

  /*--Decoder----------------------------------------------*/

  @Override
  public final Object decode(Object object, Parser parser)
      throws ParserException {
    MultiPoint shape = null;
    //create the shape
    if (object == null) {
      shape = MultiPoint.create((ElementHandler) parser);
    } else {
      shape = ((MultiPoint) object);
    }
    //read the shape
    ElementHandler context = (ElementHandler) parser;
    context.beginElement(null, "MultiPoint");
    shape.readProperties(context);
    context.beginContent(null, "MultiPoint");
    shape.readMembers(context);
    context.endElement(null, "MultiPoint");
    return shape;
  }

  /*--Acceptor---------------------------------------------*/

  @Override
  public final boolean accepts(Parser parser) throws ParserException {
    return parser.isElement(null, "MultiPoint");
  }

}
