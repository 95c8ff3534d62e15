package cache;

/**
 * A cache whose entries a probe.CacheLogger can follow.
 */
public interface CacheSource {
}
