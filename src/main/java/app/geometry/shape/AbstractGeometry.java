package app.geometry.shape;

import app.kml.geometry.Styled;

public abstract class AbstractGeometry implements Styled {
	public AbstractGeometry(String srsNameValue, String idValue){
		gmlId = idValue;
		srsName = srsNameValue;
	}

	public AbstractGeometry(){
	}

	public final void readIdentifiers(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		gmlId = parser.o(null, "gid", null);
		srsName = parser.o(null, "srsName", null);
		parser.M();
	}

	public String gmlId;
	public String srsName;
}
