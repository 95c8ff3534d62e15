/*
 * Base class for multi-part geometries. Children live in the shared members Vector: visit appends
 * to it and getChild reads from it by index. Only the two-argument constructor creates the Vector,
 * so the no-argument constructor leaves members null until a subclass assigns it.
 */
package app.geometry.shape;

import app.kml.geometry.Container;
import app.kml.geometry.NodeVisitor;
import app.kml.geometry.Styled;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.MutableGeometry;
import java.util.Vector;

public abstract class CompositeGeometry extends AbstractGeometry implements Container, NodeVisitor{
	public CompositeGeometry(){
	}

	public CompositeGeometry(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
		members = new Vector();
	}

	public Vector members;

	@Override
	public Styled getChild(int index) {
		return (Styled) members.get(index);
	}

	@Override
	public Geometry3D getBounds() {
		int count = getChildCount();
		if (count <= 0)
			return null;
		// The first child's bounds are widened in place through their editor and then returned.
		// For children A, B and C, the result is A's box extended by B's box and then by C's box.
		Geometry3D boundingBox = getChild(0).getBounds();
		MutableGeometry editor = boundingBox.getGeometryEditor();
		for (int index = 1; index < count; index++)
			editor.extendBy(getChild(index).getBounds());
		return boundingBox;
	}

	@Override
	public int getChildCount() {
		return members.size();
	}

	@Override
	public NodeVisitor getVisitor() {
		return this;
	}

	@Override
	public void visit(Styled child) {
		members.add(child);
	}
}
