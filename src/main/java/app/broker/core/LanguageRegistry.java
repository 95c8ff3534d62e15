package app.broker.core;

/**
 * The language a broker serves, labeled by its code (e.g. "FR").
 */
public class LanguageRegistry implements Labeled {

	public String language;

	public LanguageRegistry(String language) {
		this.language = language;
	}

	@Override
	public String getLabel() {
		return language;
	}
}
