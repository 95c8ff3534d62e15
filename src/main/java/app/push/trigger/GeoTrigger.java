package app.push.trigger;

import app.core.data.geo.ElevatedShape;
import app.core.data.geo.ExtentShape;
import app.core.data.geo.Shape;
import app.core.data.geo.Vector4Shape;
import app.core.data.geo.VectorShape;
import app.kml.geometry.Container;
import app.kml.geometry.Elevated;
import app.kml.geometry.Extent2D;
import app.kml.geometry.Styled;
import app.kml.geometry.Vector3D;
import app.kml.geometry.Vector4D;
import app.events.Event;
import app.events.ValueChangeEvent;
import app.state.Position;
import app.state.PositionStateHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * {@link Trigger} réactif aux événements de {@link PositionStateHolder}.
 * <br>
 * En rapport avec la géométrie géographique de la pastille, il en contrôle l'état <em>raised</em>.
 *
 */
public class GeoTrigger extends TriggerBase implements Event {

	public final PositionStateHolder geoContext;

	public final List<Shape> shapes;

	public GeoTrigger(PositionStateHolder geographicContext, Styled geometry) {
		super(false);
		Objects.requireNonNull(geographicContext, "geographicContext is null");
		Objects.requireNonNull(geometry, "geometry is null");

		// Génère la liste des formes liées
		this.geoContext = geographicContext;
		this.shapes = this.collectShapes(new ArrayList<Shape>(), geometry);
	}
	
	// ---------------------------------------------------------
	// -------------------- E V E N T   H A N D L I N G --------
	// ---------------------------------------------------------
	
	@Override
	public void onValueChanged(ValueChangeEvent event) {
		if ("position".equals(event.getPropertyName())) {
			this.updateRaised();
		}
	}
	
	// ---------------------------------------------------------
	// ----------------- S T A T E   M A N A G E M E N T -------
	// ---------------------------------------------------------
	
	@Override
	public boolean computeRaised() {
		boolean raised;
		if (this.shapes == null) {
			raised = true;
		} else {
			Position contextPosition = this.geoContext.getPosition();
			// Levé dès qu'une forme contient la position courante
			Iterator<Shape> it = this.shapes.iterator();
			boolean hasContainment = false;
			while (!hasContainment && it.hasNext()) {
				Shape s = it.next();
				if (s.intersects(contextPosition.getX(), contextPosition.getY(), contextPosition.getZ())) {
					hasContainment = s.contains(contextPosition.getX(), contextPosition.getY(), contextPosition.getZ());
				}
			}
			raised = hasContainment;
		}
		return raised;
	}

	public final List<Shape> collectShapes(List<Shape> res, Styled geometry) {
		if (geometry != null) {
			Shape shape = null;
			if (geometry instanceof Elevated) {
				Elevated s = (Elevated) geometry;
				shape = new ElevatedShape(s.getX(), s.getY(), s.getAltitude(), s.getBounds());
				res.add(shape);
			} else if (geometry instanceof Vector3D) {
				Vector3D s = (Vector3D) geometry;
				shape = new VectorShape(
						s.getX(), s.getY(),
						s.getOffsetX(),
						s.getOffsetZ(), s.getOffsetY(),
						s.getBounds());
				res.add(shape);
			} else if (geometry instanceof Extent2D) {
				Extent2D s = (Extent2D) geometry;
				shape = new ExtentShape(
						s.getX(), s.getY(), s.getZ(),
						s.getWidth(), s.getHeight(),
						s.getBounds());
				res.add(shape);	
			} else if (geometry instanceof Vector4D) {
				Vector4D s = (Vector4D) geometry;
				shape = new Vector4Shape(
						s.getX(), s.getY(), s.getZ(),
						s.getScaleX(), s.getScaleZ(), s.getScaleY(), s.getScaleW(),
						s.getBounds());
				res.add(shape);
			} else if (geometry instanceof Container) {
				// Parcours d'une liste de formes
				Container geom = (Container) geometry;
				for (int nI = 0; nI < geom.getChildCount(); nI++) {
					this.collectShapes(res, geom.getChild(nI));
				}
			} else {
				// Type de géométrie inconnu
				throw new IllegalStateException("Geometry has an unknown type : " + geometry.getType());
			}
		}
		return res == null || res.isEmpty() ? null : res;
	}

	// ---------------------------------------------------------
	// ---------------------- S E T T E R S --------------------
	// ---------------------------------------------------------
	
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled != this.isEnabled()) {
			super.setEnabled(enabled);
			if (this.isEnabled()) {
				// Activation
				this.geoContext.onAdded(this);
			} else {
				// Désactivation
				this.geoContext.onRemoved(this);
			}
		}
	}
	
}
