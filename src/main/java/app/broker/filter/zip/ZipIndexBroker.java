/*
 * Fills per-level metadata maps from XML header entries inside a zip archive. The constructor
 * stores the name filter and then calls the superclass init itself, while the overriding init does
 * nothing. load walks the archive's entries and keeps each XML file under headersPath whose name
 * passes the filter. It parses each kept file with the active KmzReader and stores the result by
 * name in the map for that file's level.
 */
package app.broker.filter.zip;

import app.base.RegistryElement;
import app.broker.core.Broker;
import app.broker.filter.NameMatcher;
import app.cache.zip.ZipCache;
import app.font2.Font;
import app.kml.feature.KmzReader;
import app.kml.feature.Metadata;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipIndexBroker extends ZipCache implements Broker  {
	
	public NameMatcher nameFilter;
	 
	public ZipIndexBroker(String id, Font registry, NameMatcher nameFilter) {
		super(id, registry);
		this.nameFilter = nameFilter;
		super.init(id, registry);
	}

	@Override
	public void init(String id, Font registry) {
		// Does nothing; the constructor calls the superclass version once the name filter is set
	}

	@Override
	public void load(){
		ZipFile zipFile = this.zipFile;
		if (zipFile == null)
			return;
		KmzReader parser = null;
		Enumeration<?> iterator = zipFile.entries();
		while (iterator.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) iterator.nextElement();
			if (!entry.isDirectory()) {	
				if(entry.getName().startsWith(headersPath) && entry.getName().endsWith(".xml")){
					String headerEntry = entry.getName().substring(headersPath.length());
					int index = headerEntry.indexOf("/");
					// Trimmed names look like "3/roads.xml": the level is "3" and the filter sees
					// "roads". A null filter accepts every entry.
					if(nameFilter == null || nameFilter.accepts(headerEntry.substring(index+1,headerEntry.length()-4))){
						int level = Integer.valueOf(headerEntry.substring(0,index));
						Map<String,Metadata> tree = (Map<String, Metadata>) levels.get(level);
						// Levels with no map in levels are skipped.
						if (tree == null)
							continue;
						try {
							parser = KmzReader.getActive();
							Metadata header = parser.readArchiveStream(this.zipFile.getInputStream(entry));
							if (header != null) {
								// A later header with the same name replaces the earlier one.
								tree.put(header.getName(), header);
							} 
						} catch (RegistryElement.ClassLoadException e) {
							e.printStackTrace();
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
				}
			}
		}
	}
}
