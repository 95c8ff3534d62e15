package app.grammar;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Unmarshalling context built from the unmarshaller instances of a binding table
 * (IfoisReader.SchemaConfig, FontLoader.LoaderConfig, CartoConfigReader.CartoBinding),
 * as the bindings hand-written in this tree expect: unmarshallers are reached by their
 * index in the table, and document roots by their element name.
 */
public class IndexedContext extends UnmarshallingContext
{
    public IndexedContext(int count, IUnmarshaller[] unmarshallers, String[] namespaces,
        String[] names, String[] idClasses)
    {
        super(count, new String[0], namespaces, names, idClasses, null);
        System.arraycopy(unmarshallers, 0, m_unmarshallers, 0, unmarshallers.length);
    }

    public IUnmarshaller getUnmarshaller(int index)
    {
        return m_unmarshallers[index];
    }

    public static IUnmarshaller getUnmarshaller(IUnmarshallingContext context, int index)
    {
        return ((IndexedContext) context).getUnmarshaller(index);
    }

    @Override
    public IUnmarshaller getUnmarshaller(String ns, String name) throws JiBXException
    {
        for (int i = 0; i < m_names.length; i++) {
            if (name.equals(m_names[i]) && (m_namespaces[i] == null
                ? ns == null || ns.length() == 0 : m_namespaces[i].equals(ns))) {
                return m_unmarshallers[i];
            }
        }
        return null;
    }
}
