package app.broker.filter;

public interface FilterPolicy extends NameMatcher {

	/**
	 * Return a flag indicating whether to accept the specified INT key.
	 */
	public boolean acceptsId(int id);
	
}
