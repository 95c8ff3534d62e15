package portal.config;

import app.location.gps.LocationProvider;

import com.briravio.portal.geotransform.IGeoTransformer;

public class GeoTransformerContext extends AbstractContext
{
	public GeoTransformerProvider transformerProvider;

	public interface Marker
	{
	}

	/**
	 * Something that provides the IGeoTransformer in use for this configuration.
	 */
	public interface GeoTransformerProvider
	{
		public IGeoTransformer getGeoTransformer();
	}

	public Marker marker;

	/**
	 * Main constructor
	 * @param mapContext - the map context
	 * @param marker - a marker
	 * @param transformerProvider - will be called to get transformers
	 */
	public GeoTransformerContext(LocationProvider mapContext, Marker marker, GeoTransformerProvider transformerProvider)
	{
		super(mapContext, null);
		this.marker = marker;
		this.transformerProvider = transformerProvider;
	}

    @Override
    public IGeoTransformer getGeoTransformer() {
         return this.transformerProvider.getGeoTransformer();
    }
}
