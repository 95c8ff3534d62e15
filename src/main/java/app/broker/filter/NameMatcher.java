package app.broker.filter;

public interface NameMatcher {

	/**
	 * Return a flag indicating whether to accept the specified name.
	 */
	public boolean accepts(String name);
}
