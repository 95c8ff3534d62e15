package app.grammar;

/**
 * Interface ParserConfig is the environment a ParserFactory hands to its parsers.
 */
public interface ParserConfig
{
}
