package app.geometry.shape;

import xml.codec.core.Acceptor;
import xml.codec.core.Decoder;
import xml.codec.core.Parser;
import xml.codec.core.ParserException;
import xml.codec.core.handler.ElementHandler;

public class PolygonHandler implements Decoder, Acceptor {

  /*--Decoder----------------------------------------------*/

  @Override
  public final Object decode(Object object, Parser parser)
      throws ParserException {
    Polygon shape = null;
    //create the shape
    if (object == null) {
      shape = Polygon.create((ElementHandler) parser);
    } else {
      shape = ((Polygon) object);
    }
    //read the shape
    ElementHandler context = (ElementHandler) parser;
    context.beginElement(null, "Polygon");
    shape.readProperties(context);
    context.beginContent(null, "Polygon");
    shape.readBoundaries(context);
    context.endElement(null, "Polygon");
    return shape;
  }

  /*--Acceptor---------------------------------------------*/

  @Override
  public final boolean accepts(Parser parser) throws ParserException {
    return parser.isElement(null, "Polygon");
  }

}
