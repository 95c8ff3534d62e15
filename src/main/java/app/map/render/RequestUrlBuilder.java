/*
 * Builds a request URL by appending query parameters to the given URL: pid, lang, the history
 * marker, gb and onresume first, then numbered ids shifted down by one, then labels from one
 * feature list picked through the search table, then whatever is left in the edit context's
 * property map. A clone of that map tracks which keys remain, and each step removes the keys it
 * wrote so the final loop does not repeat them.
 */
package app.map.render;

import app.font2.ClassDef;
import app.font2.Table;
import app.kml.feature.FeatureList;
import app.kml.feature.KmlDocument;
import app.kml.feature.TextProvider;
import app.ui.resource.ObjectCollection;
import portal.history.UrlHistory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class RequestUrlBuilder
    extends RequestBase
{
  public RequestUrlBuilder()
  {
  }

  public String buildUrl(KmlDocument kml, ObjectCollection editContext, String requestUrl)
  {
    Map propMap = (Map)editContext.find(Map.class);
    // The found map must be a HashMap for this cast; removals act on the shallow clone, leaving
    // propMap intact.
    HashMap<String, String> params = (HashMap<String, String>)((HashMap<String, String>) propMap).clone();
    Locale locale = new Locale((String) propMap.get("lang"));
    String gb_param = (String) propMap.get("gb");
    String onresume_param = (String) propMap.get("onresume");

    requestUrl += (requestUrl.indexOf("?") == -1 ? "?" : "&") + "pid=" + kml.getName2() + "&" +
        "lang" + "=" + locale.getLanguage().toUpperCase(java.util.Locale.US) + "&" + UrlHistory.hNoParam +
        (gb_param != null ? "&gb=" + encode(gb_param) : "") +
        (onresume_param != null ? "&onresume=" + encode(onresume_param) : "");
    
    params.remove("id");
    params.remove("pid");
    params.remove("lang");
    params.remove("h");
    params.remove("gb");
    params.remove("onresume");

    // id1 is sent as "id", id2 as "id1", and so on
    int index = 1;
    String id = (String) propMap.get("id" + index);
    while ( (id != null) && (id.length() > 0) ) {
      // id1 goes out as "id", id2 as "id1", id3 as "id2"; the loop stops at the first missing or
      // empty idN.
      String key = "id" + (index == 1 ? "" : (index - 1) + "");
      requestUrl += "&" + key + "=" + encode(id);
      params.remove(key);
      params.remove("id" + index);
      index++;
      id = (String) propMap.get("id" + index);
    }

    Table searchTable = (Table) editContext.find(Table.class);
    int[] targetIds = searchTable.getTargetIds();
    if ( (targetIds != null) &&
         (targetIds.length != 0) ) {
      // Only the first target id is used and the language is fixed at 1, so keys read ql1_0, ql1_1
      // and so on, skipping items with null or empty labels.
      int targetClass = targetIds[0];
      int targetLanguage = 1;
      ClassDef classDef = searchTable.findClassDef(targetClass, targetLanguage);
      if (classDef != null) {
        FeatureList featureList = kml.getFeatureListAt(classDef.getFormat());
        for (int i = 0; i < featureList.size(); i++) {
          TextProvider s = null;
          if ( ( (s = featureList.getItem(i)) != null) && (s.getLabel() != null) &&
               (s.getLabel().length() != 0)) {
            requestUrl += (requestUrl.indexOf("?") == -1 ? "?" : "&") + "ql" + targetLanguage + "_" + i + "=" +
                encode(s.getLabel());
            params.remove("ql" + targetLanguage + "_" + i);
          }
        }
      }
    }

    Set keys = params.keySet();
    Iterator iter = keys.iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      String value = params.get(key);
      // TS and null values are never forwarded; order follows HashMap iteration.
      if ((value != null) && (! "TS".equals(key))) {
        requestUrl += (requestUrl.indexOf("?") == -1 ? "?" : "&") + key + "=" + encode(value);
      }
    }
    return requestUrl;
  }

  /** a parameter's value as it goes in the url, spaces as %20 */
  public static String encode(String value)
  {
    try {
      // URLEncoder writes spaces as "+"; a literal "+" was already encoded as %2B, so only spaces
      // become %20.
      return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      return value;
    }
  }
}
