package app.grammar;

public interface ParserFactory
{
    ParserConfig getEnvironment();

    Parser getGrammar();
}
