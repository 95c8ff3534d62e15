/*
 * Reconciles three item lists by their visited flags and emits a refreshPage JavaScript function
 * that reloads a document's info page. The items list decides whether removedItems and allItems
 * are emptied or trimmed, and both are changed in place.
 */
package app.game.dragdrop;

import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import java.util.Iterator;
import java.util.List;
import portal.history.UrlHistory;

public abstract class PoiRefreshScripts extends PoiScriptBase {

  /* Clears the other two lists unless every item is visited. Otherwise, when
   * removedItems holds an unvisited item, clears allItems and trims removedItems
   * to its visited prefix plus the first unvisited item.
   */
  public void syncItemLists(List<Item> items, List<Item> removedItems, List<Item> allItems) {
	boolean canRemovedItems = true;
    for (Iterator<Item> iter = items.iterator(); iter.hasNext();) {
      Item item = iter.next();
      if (!item.visited) {
    	canRemovedItems = false;
        break;
      }
    }
    if(!canRemovedItems){
        allItems.clear();
        removedItems.clear();
        return;
    }
    
    // Nothing to do when every removed item is visited.
    boolean hasUnvisitedInAll = false;
    for (Iterator<Item> iter = removedItems.iterator(); iter.hasNext();) {
      Item item = iter.next();
      if (!item.visited) {
    	hasUnvisitedInAll = true;
        break;
      }
    }
    if(!hasUnvisitedInAll){
        return;
    }

    allItems.clear();
    // Ends as the number of leading visited entries in removedItems minus one, so nbVisited + 1 is
    // the length of that visited prefix.
    int nbVisited = -1;
    for (Iterator<Item> iter = removedItems.iterator(); iter.hasNext();) {
      Item item = iter.next();
      if (item.visited){
    	nbVisited++;
      }else{
    	break;
      }
    }
    // i never changes, so each pass drops the last element until the size is at most i + 1.
    // Example: [V,V,U,U,V] gives nbVisited 1 and i 2, leaving [V,V,U]; [U,V] gives i 0 and leaves
    // [U].
    for(int i = nbVisited+1; removedItems.size() > 1 && i < removedItems.size() - 1;){
        removedItems.remove(removedItems.size() - 1);
    } 
  }
  
  private static String escapeJs(String value) {
    String text = String.valueOf(value);
    StringBuilder out = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\') {
        out.append("\\\\");
      } else if (c < 0x20 || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
        out.append(String.format("\\u%04x", (int) c));
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }

  public String buildRefreshScript (KmlDocument metaDoc, ObjectCollection objects) {
	  // TS holds the current time in milliseconds, so each generated script requests a distinct
	  // URL.
	  StringBuffer refreshJs = new StringBuffer();
	  refreshJs.append("function refreshPage() {").append(
			  "javascript:jsGo.go('getInfoFoi?id=" + escapeJs(metaDoc.getHref()) + "&TS=" + System.currentTimeMillis() 
			  + "&" + UrlHistory.hNoParam + "')").append("}");
	  return refreshJs.toString();
  }
}
