package app.geometry.shape;

import xml.codec.core.Acceptor;
import xml.codec.core.Decoder;
import xml.codec.core.Parser;
import xml.codec.core.ParserException;
import xml.codec.core.handler.ElementHandler;

public class MultiPolygonHandler implements Decoder, Acceptor {

  /*--Decoder----------------------------------------------*/

  @Override
  public final Object decode(Object object, Parser parser)
      throws ParserException {
    MultiPolygon shape = null;
    //create the shape
    if (object == null) {
      shape = MultiPolygon.create((ElementHandler) parser);
    } else {
      shape = ((MultiPolygon) object);
    }
    //read the shape
    ElementHandler context = (ElementHandler) parser;
    context.beginElement(null, "MultiPolygon");
    shape.readProperties(context);
    context.beginContent(null, "MultiPolygon");
    shape.readMembers(context);
    context.endElement(null, "MultiPolygon");
    return shape;
  }

  /*--Acceptor---------------------------------------------*/

  @Override
  public final boolean accepts(Parser parser) throws ParserException {
    return parser.isElement(null, "MultiPolygon");
  }

}
