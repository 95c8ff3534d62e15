package app.grammar;

public interface Rule
{
    public boolean matches(Parser p)
        throws ParserException;

    /** Evaluates a rule on an input object and returns the result.
     *
     * @param x the input object.
     * @return the result of rule's evaluation.
     */
    public Object evaluate(Object x, Parser p)
        throws ParserException;

}
