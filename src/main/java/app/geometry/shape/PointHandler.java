package app.geometry.shape;

import xml.codec.core.Acceptor;
import xml.codec.core.Decoder;
import xml.codec.core.Parser;
import xml.codec.core.ParserException;
import xml.codec.core.handler.ElementHandler;

public class PointHandler implements Decoder, Acceptor {

  /*--Decoder----------------------------------------------*/

  @Override
  public final Object decode(Object object, Parser parser)
      throws ParserException {
    Point2 shape = null;
    //create the shape
    if (object == null) {
      shape = Point2.create((ElementHandler) parser);
    } else {
      shape = ((Point2) object);
    }
    //read the shape
    ElementHandler context = (ElementHandler) parser;
    context.beginElement(null, "Point");
    shape.readProperties(context);
    context.beginContent(null, "Point");
    shape.readPosition(context);
    context.endElement(null, "Point");
    return shape;
  }

  /*--Acceptor---------------------------------------------*/

  @Override
  public final boolean accepts(Parser parser) throws ParserException {
    return parser.isElement(null, "Point");
  }

}
