/*
 * Builds file-store brokers: create derives a relative path from type, label and directory, then
 * constructs a FileCacheEntry that hands path and font to the page store, wraps the reference in a
 * DirectoryStore marker and keeps the label.
 */
package cache.file;

import app.broker.core.BrokerFactory;
import app.broker.core.Labeled;
import app.broker.core.Marker;
import app.broker.core.RoutableBroker;
import app.broker.core.ServiceBroker;
import app.font2.Font;

import java.io.File;

/**
 * Factory implementation for file store based services
 */
public class FileCacheFactory implements BrokerFactory {

    @Override
    public ServiceBroker create(String dirPath, String type, String ref, Font reg, 
            Labeled label) {
        return new FileCacheEntry(buildPath(dirPath, type, label), ref, reg, label);
    }
    
    /**
     * Joins type, label and dirPath in that order with the platform separator, dropping a null
     * label or dirPath; type "img", a label returning "a" and dirPath "x" give "img/a/x" on Unix.
     */
    public String buildPath(String dirPath, String type, Labeled label) {
    	return type+
    		(label!=null?File.separator+label.getLabel():"")+
    		(dirPath != null ? File.separator+dirPath : "");
    }

    public static class FileCacheBase extends FilePageStore implements RoutableBroker {
        
        public Marker directory;
        
        public FileCacheBase(String path, String ref, Font reg) {
            super(path, reg);
            this.directory =new DirectoryStore(ref);
        }
        
    }
    
    public static class FileCacheEntry extends FileCacheBase implements ServiceBroker {
        
        /**
         * The same label used in the path, so it may be null.
         */
        public Labeled info;
        
        public FileCacheEntry(String path, String ref, Font reg , Labeled info) {
            super(path, ref, reg);
            this.info = info;
        }
        
    }
    
}
