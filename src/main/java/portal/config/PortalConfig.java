package portal.config;

import app.broker.core.RoutableBroker;
import app.font2.Font;
import app.location.gps.LocationProvider;
import app.position.PositionSource;
import app.position.SourceResolver;
import app.scheduler.TaskSequencer;
import portal.ids.IdGenerator;

import com.briravio.portal.geotransform.IGeoTransformer;

import java.io.InputStream;
import java.util.Map;

public interface PortalConfig
{
	public static final class Key
	{
		public final String token;

		public Key()
		{
			this.token = IdGenerator.nextIdString();
		}
	}

	public static class ConfigException extends Exception
	{
		public ConfigException(int errorCode)
		{
			super(new Throwable(PortalConfig.class.getName() + "-" + errorCode));
		}

		public ConfigException(Throwable cause)
		{
			super(cause);
		}
	}

	// declaration order sets the generated ids
	public static final String defaultMarker = IdGenerator.nextIdString();
	public static final Key keyHolder = new Key();
	public static final String defaultValue = IdGenerator.nextIdString();

	public static class ConfigThread extends Thread implements Listener
	{
		public Listener task;

		public ConfigThread(Task task, String name)
		{
			super(task, name);
			this.task = task;
		}
	}

	public interface Hook extends Lifecycle
	{

	}

	/**
	 * A lifecycle element for use in the context
	 */
	public interface Lifecycle
	{
		/**
		 * Activate an object against the given configuration.
		 */
		public void activate(PortalConfig model) throws ConfigException;

	}

	/**
	 * A listener registered with addErrorListener
	 */
	public interface Listener
	{

	}

	public interface Task extends Listener, Runnable
	{

	}

	public PositionSource getMapContextBase();

	public LocationProvider getMapContext();

	public String getConfigValue(String key);

	public Object getAttribute(Key key);

	/**
	 * The cache
	 */
	public TaskSequencer getCache();

	public RoutableBroker getCriteriaSource();

	public void shutdown();

	/**
	 * Load the configuration, merging in the properties file at lfPropertiesPath
	 */
	public void load(Map config, String propertiesPrefix, InputStream menuStream, String lfRoot, String lfPropertiesPath) throws ConfigException;

	/**
	 * The collection loaded from the stream given to load.
	 */
	public Font getFeatureCollection();

	/**
	 * Register a lifecycle object to be started by calling start.
	 */
	public void addLifecycle(Lifecycle lifecycle);

	/**
	 * Return the data source, created on first use.
	 */
	public SourceResolver getDataSource();

	public void setAttribute(Key key, Object value);

	public void addErrorListener(Listener listener);

	public String getVersion();

	/**
	 * Activate the registered lifecycle objects.
	 */
	public void start();

	/**
	 * An IGeoTransformer to use
	 */
	public IGeoTransformer getGeoTransformer();

	/**
	 * Registers a thread to start when the configuration starts.
	 */
	public void registerThread(ConfigThread thread);
}
