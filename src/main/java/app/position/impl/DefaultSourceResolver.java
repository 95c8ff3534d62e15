/*
 * Wraps one optional PositionSource so that any key resolves to a supplier whose source delegates
 * to it. getSupplier builds a fresh supplier on each call, and each supplier holds a fresh inner
 * source whose name field is set to the key. Position lists come from the wrapped source when it
 * is present and returns non-null; otherwise the result is an empty SimplePositionList named after
 * the wrapped source.
 */
package app.position.impl;

import app.position.PositionList;
import app.position.PositionSource;
import app.position.SourceResolver;
import app.position.SourceSupplier;

public class DefaultSourceResolver implements SourceResolver
{
    public PositionSource source;
    public String name;
    
    public DefaultSourceResolver(PositionSource source)
    {
        this.source = source; 
        // The name is cached once at construction, and a null source leaves it null.
        this.name = (source != null) ? source.getName() : null;
    }  

    public SourceSupplier getSupplier(String key)
    {
        return new DefaultSourceSupplier(key);
    }    
    
    public class DefaultSourceSupplier implements SourceSupplier
    {
        public DefaultPositionSource source;

        public DefaultSourceSupplier(String key)
        {
            this.source = new DefaultPositionSource();
            source.name = key;
        }
        
        public PositionSource getSource()
        {
            return source;
        }
    }
    
    public class DefaultPositionSource implements PositionSource
    {
        public String name;
        
        public String getName()
        {
            // Returns the resolver's cached name, not the key stored in this instance's own name
            // field.
            return DefaultSourceResolver.this.name;
        }        

        public PositionList getPositionList(int numPositions)
        {            
            // This refers to the outer resolver's wrapped source, because the inner class has no
            // field of that name.
            if (source != null)
            {
                PositionList list = source.getPositionList(numPositions);
                if (list != null)
                    return list;            
            }
            // Fallback for a null wrapped source or a null list: an empty list, so callers always
            // receive a list object.
            return new SimplePositionList(DefaultSourceResolver.this.name);
        }

        /**
         * Does nothing; the wrapped source is not stopped through this inner source.
         */
        public void stop()
        {

        }        
    }
}
