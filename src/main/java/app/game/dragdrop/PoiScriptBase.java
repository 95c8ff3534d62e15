/*
 * Turns a list of KML documents into page list items and renders the JavaScript that drives them.
 * buildItems classifies each document by the first target id of its type's registry table: 600
 * becomes an AudioItem, 700 a VideoItem, and anything else a PoiItem. A PoiItem gets its icon, CSS
 * class, display text and info link from the helper methods here. The build*Js and has* methods
 * then read those item lists to emit JavaScript array literals and to report which players a page
 * needs. Services are looked up on each call from the ObjectCollection passed in, or from
 * PortalConfig attributes.
 */
package app.game.dragdrop;

import app.broker.core.RoutableBroker;
import app.font2.Table;
import app.kml.feature.Feature;
import app.kml.feature.FeatureLookup;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.feature.Style;
import app.map.render.Translator;
import app.media.DurationSource;
import briravio.player.params.ParameterSet;
import app.resource.ResourceRoot;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.visited.VisitedStore;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import map.feature.FeatureList;
import portal.config.ParamKeys;
import portal.config.PortalConfig;

public abstract class PoiScriptBase extends SlideshowBase {
  /**
   * List entry for an audio document. As filled by buildItems, audioUrl keeps the unresolved media
   * URL and url holds the resolved one; index numbers audio items from 0 and names the element
   * audio_player_<index>.
   */
  public class AudioItem extends Item {
    public String audioUrl;
    public boolean autoplay;
    public int autoplayDelay;
    public int index;

    public AudioItem(String id, int index, String audioUrl, String url, boolean autoplay, int autoplayDelay, String audioName, boolean visited,
        String description) {
      this.id = id;
      this.index = index;
      this.audioUrl = audioUrl;
      this.url = url;
      this.autoplay = autoplay;
      this.autoplayDelay = autoplayDelay;
      this.title = audioName;
      // A null description becomes an empty string here, whereas PoiItem turns an empty
      // description into null.
      this.description = description == null ? "" : description;
      this.visited = visited;
      // -1f means no saved scroll position; buildScrollScript renders that value as
      // hasPosToScrollTo false.
      this.scrollPosition = -1f;
      if (visited)
        this.cssClasses += " already_visited";
    }
  }

  /**
   * Common fields read by the script builders. cssClasses starts empty, and the subclass
   * constructors append " already_visited", leading space included, for visited entries.
   */
  public abstract class Item {
    public String id;
    public String url;
    public String title;
    public String description;
    public boolean visited;
    public float scrollPosition;
    public boolean selected;
    public String cssClasses = "";
  }

  public class PoiItem extends Item {
    public String label;
    public String icon;

    /**
     * Short form: description and icon stay null, visited and selected stay false, and
     * scrollPosition is 0 rather than -1f.
     */
    public PoiItem(String id, String url, String label) {
      this.id = id;
      this.url = url;
      this.title = label;
    }

    public PoiItem(String id, String url, String icon, String label, String description, boolean visited, String listClass) {
      this.id = id;
      this.url = url;
      this.icon = icon;
      this.title = label;
      // Both null and empty descriptions end up as null.
      this.description = description == null || description.length() == 0 ? null : description;
      this.visited = visited;
      this.scrollPosition = -1f;
      this.label = null;
      this.selected = false;
      // getListClass returns null when no class is configured, and that null becomes an empty
      // class string here.
      this.cssClasses = listClass == null ? "" : listClass;
      if (visited)
        this.cssClasses += " already_visited";
    }
  }

  /**
   * Entry for a video document. buildItems fills playerId with the unresolved media URL, which is
   * emitted as videoPlayerId, and numbers index separately from the audio items.
   */
  public class VideoItem extends Item {
    public String subtitle = ""; // Subtitle (or description) of the video
    public int index;
    public String duration;
    public String playerId;
    public boolean autoplay;
    public int mediaType;
    public int width;
    public int height;
    public String fallbackUrl;

    public VideoItem(String id, int index, String playerId, String url, String duration, boolean autoplay, int mediaType, String videoName,
        boolean visited, int width, int height, String description, String subtitle) {
      this.id = id;
      this.index = index;
      this.playerId = playerId;
      this.url = url;
      this.duration = duration;
      this.autoplay = autoplay;
      this.mediaType = mediaType;
      this.title = videoName;
      this.description = description == null ? "" : description;
      this.visited = visited;
      this.width = width;
      this.height = height;
      this.scrollPosition = -1f; // No scrollposition by default
      this.fallbackUrl = null;
      if (visited)
        this.cssClasses += " already_visited";

      // A null subtitle becomes empty, so buildVideoJs writes an empty subtitle instead of the
      // text null.
      this.subtitle = subtitle == null ? "" : subtitle;
    }
  }

  /**
   * Emits "var audios = [...];" with one object per AudioItem in allItems, in list order, skipping
   * other types. A list with no audio yields "var audios = [];". wasVisited is false when no
   * VisitedStore is registered; otherwise the store is asked about audioUrl.
   */
  public String buildAudioJs(List<Item> allItems, ObjectCollection objects) {
    VisitedStore visited = (VisitedStore) objects.find(VisitedStore.class);
    StringBuffer audioJs = new StringBuffer();
    audioJs.append("var audios = [");
    boolean isFirst = true;
    for (ListIterator<Item> iter = allItems.listIterator(); iter.hasNext();) {
      PoiScriptBase.Item item = iter.next();
      if (item instanceof AudioItem) {
        PoiScriptBase.AudioItem audioItem = (PoiScriptBase.AudioItem) item;
        // isFirst puts a comma before every entry except the first.
        if (isFirst)
          isFirst = false;
        else
          audioJs.append(",");
        audioJs.append("{\"audioPlayerId\" : \"").append("audio_player_").append(audioItem.index).append("\", \"audioUrl\" : \"").append(
            escapeJs(audioItem.audioUrl)).append("\", \"autoplayAudio\" : ").append(audioItem.autoplay ? "true" : "false").append(
            ", \"autoplayDelay\" : ").append(audioItem.autoplayDelay).append(", \"wasVisited\" : ").append(
            (visited != null && visited.isContentVisited(audioItem.audioUrl)) ? "true" : "false").append("}");
      }
    }
    audioJs.append("];");
    return audioJs.toString();
  }
  
  /**
   * Writes items and then allItems into one array. isFirst is shared by both loops, so the comma
   * is still placed correctly at the join. An item held in both lists is written twice.
   */
  public String buildAllAudioJs(List<Item> items, List<Item> allItems, ObjectCollection objects) {
	    VisitedStore visited = (VisitedStore) objects.find(VisitedStore.class);
	    StringBuffer audioJs = new StringBuffer();
	    audioJs.append("var audios = [");
	    boolean isFirst = true;
	    for (ListIterator<Item> iter = items.listIterator(); iter.hasNext();) {
	      PoiScriptBase.Item item = iter.next();
	      if (item instanceof AudioItem) {
	        PoiScriptBase.AudioItem audioItem = (PoiScriptBase.AudioItem) item;
	        if (isFirst)
	          isFirst = false;
	        else
	          audioJs.append(",");
	        audioJs.append("{\"audioPlayerId\" : \"").append("audio_player_").append(audioItem.index).append("\", \"audioUrl\" : \"").append(
	            escapeJs(audioItem.audioUrl)).append("\", \"autoplayAudio\" : ").append(audioItem.autoplay ? "true" : "false").append(
	            ", \"autoplayDelay\" : ").append(audioItem.autoplayDelay).append(", \"wasVisited\" : ").append(
	            (visited != null && visited.isContentVisited(audioItem.audioUrl)) ? "true" : "false").append("}");
	      }
	    } 
	    Iterator <Item> iterator = allItems.listIterator();
	 	while (iterator.hasNext()) {
	 		PoiScriptBase.Item item = iterator.next();
	 		if (item instanceof AudioItem) {
	 			PoiScriptBase.AudioItem audioItem = (PoiScriptBase.AudioItem) item;
	 				if (isFirst)
	 					isFirst = false;
	 				else
	 					audioJs.append(",");
	 		audioJs.append("{\"audioPlayerId\" : \"").append("audio_player_").append(audioItem.index).append("\", \"audioUrl\" : \"").append(
	 		   escapeJs(audioItem.audioUrl)).append("\", \"autoplayAudio\" : ").append(audioItem.autoplay ? "true" : "false").append(
	 		   ", \"autoplayDelay\" : ").append(audioItem.autoplayDelay).append(", \"wasVisited\" : ").append(
	 		   (visited != null && visited.isContentVisited(audioItem.audioUrl)) ? "true" : "false").append("}");
	 		}
	     }
	 	audioJs.append("];");
	 	return audioJs.toString();
	   }
		
  /**
   * Uses the first target id of the type's registry table, reached through PortalConfig's criteria
   * source, as the instance key for the list.class. property. A missing or empty value gives null.
   * An empty target id array throws ArrayIndexOutOfBoundsException.
   */
  public String getListClass(KmlDocument doc, ObjectCollection objects) {
	    PortalConfig config = (PortalConfig) objects.find(PortalConfig.class);
	    RoutableBroker broker = config.getCriteriaSource();
	    Table registryTable = broker.getRegistry().getTable(doc.getType());
	    int instance = registryTable.getTargetIds()[0];
	    ResourceProvider resources = (ResourceProvider) objects.find(ResourceProvider.class);
	    String url = resources.resolveProperty("list.class." , doc.getName2(), doc.getType(), instance);
	    if (url != null && url.length() != 0) {
	      return url;
	    } else {
	      return null;
	    }
  }

  /**
   * Checks the style at the slot index first, and the style at the track type only when the slot
   * style has no text. Slot text that is not a .jpg, .jpeg or .png name yields null with no
   * fallback. Example: "Photo.PNG" passes, because the test uses the lower-cased text.
   */
  public String getThumbnailUrl(KmlDocument doc, int targetId, ObjectCollection objects) {
      PortalConfig config = (PortalConfig) objects.find(PortalConfig.class);
      ResourceProvider resources = (ResourceProvider) config.getAttribute(ParamKeys.slotX);
      ResourceRoot root = (ResourceRoot) objects.find(ResourceRoot.class);
      String url = null;
      Style style = doc.getStyle(SlideshowBase.resolveSlotIndex(targetId));
      if (style != null && style.getText() != null && style.getText().length() != 0) {
        String slotStyleText = style.getText();
        if (!slotStyleText.toLowerCase().endsWith(".jpg") && !slotStyleText.toLowerCase().endsWith(".jpeg")
            && !slotStyleText.toLowerCase().endsWith(".png")) {
        } else {
          url = slotStyleText;
        }
      } else { // fallback to straight media url
        style = doc.getStyle(SlideshowBase.resolveTrackType(targetId));
        if (style != null && style.getText() != null && style.getText().length() != 0) {
          String styleText = style.getText();
          // For this slideshow movie, the thumbnail is the title of the first slide, taken only
          // when the movie parameters match the style URL.
          if (styleText.equals("diaporama.swf")) {
            ParameterSet params = resources.getMovie(styleText);
            if (params.matches(style.getUrl())) {
              List<Slide> slides = SlideshowBase.buildSlides(params);
              if (slides != null && slides.size() >= 1) {
                Slide first = slides.get(0);
                url = first.title;
              }
            }
          } else if (styleText.toLowerCase().endsWith(".jpg") || styleText.toLowerCase().endsWith(".jpeg")
              || styleText.toLowerCase().endsWith(".png")) {
            url = styleText;
          }
        }
      }
      // The chosen path is resolved through the ResourceRoot from objects; null is returned
      // unchanged.
      return url == null ? null : root.resolve(url, true);
  }

  /**
   * Order of choice: the list.priority.icon. property, then a thumbnail when the instance is type-
   * or slot-supported, then the list.icon. property, else null. The broker here comes straight
   * from the ObjectCollection, not from PortalConfig's criteria source.
   */
  public String getListIcon(KmlDocument doc, ObjectCollection objects) {
      RoutableBroker broker = ((RoutableBroker) objects.find(RoutableBroker.class));
      Table registryTable = broker.getRegistry().getTable(doc.getType());
      int instance = registryTable.getTargetIds()[0];
      PortalConfig config = (PortalConfig) objects.find(PortalConfig.class);
      ResourceProvider resources = (ResourceProvider) config.getAttribute(ParamKeys.slotX);
      String url = resources.resolveProperty("list.priority.icon.", doc.getName2(), doc.getType(), instance);
      if (url != null && url.length() != 0) {
        // Property values are resolved against the provider's layout, which is cast to
        // ResourceRoot.
        return ((ResourceRoot) resources.getLayout()).resolve(url, true);
      }
      if (isTypeSupported(instance) || isSlotSupported(instance)) {
        String thumb = getThumbnailUrl(doc, instance, objects);
        // A null thumbnail falls through to the plain list.icon. property.
        if (thumb != null) return thumb;
      }
      url = resources.resolveProperty("list.icon.", doc.getName2(), doc.getType(), instance);
      if (url != null && url.length() != 0)
        return ((ResourceRoot) resources.getLayout()).resolve(url, true);
      else
        return null;
  }
  
    /**
     * Builds at most one item per feature, in feature order, and returns them in a LinkedList.
     */
    public List<Item> buildItems(FeatureList features, ObjectCollection objects) {
      PortalConfig config = (PortalConfig) objects.find(PortalConfig.class);
      RoutableBroker broker = config.getCriteriaSource();
      ResourceRoot root = (ResourceRoot) objects.find(ResourceRoot.class);
      VisitedStore visited = (VisitedStore) objects.find(VisitedStore.class);
      DurationSource durations = (DurationSource) objects.find(DurationSource.class);
      List<Item> items = new LinkedList<Item>();
      // j and k count audio and video items separately and advance only when an item is created.
      // Example: audio, poi, audio without URL, audio gives audio indices 0 and 1.
      for (int z = 0, j = 0, k = 0; z < features.getFeatureCount(); z++) {
        KmlDocument doc = (KmlDocument) features.getFeature(z);
        Table registryTable = broker.getRegistry().getTable(doc.getType());
        int instance = registryTable.getTargetIds()[0];
        Item item = null;
        boolean isAdded = false;
        switch (instance) {
          case 600:
            Feature firstFeature = doc.getFeatureById(1); // feature 1 holds the audio name
            // Falls back to the translated poi.audio label when feature 1 is missing or its text
            // is empty.
            String audioName = firstFeature != null ? firstFeature.getText() : Translator.translate("poi.audio");
            if (audioName.length() == 0)
              audioName = Translator.translate("poi.audio");
            MediaEntry audioEntry = buildMediaEntry(doc, 1, false);
            if (audioEntry != null && audioEntry.url != null) {
              String url = audioEntry.url;
              // The resolved URL keys the visited lookup and becomes the item url. The raw entry
              // URL is passed as audioUrl.
              url = root.resolve(url, true);
              boolean autoplay = audioEntry.autoPlay;
              int autoplayDelay = audioEntry.delay;
              boolean isVisited = visited != null ? visited.isContentVisited(url) : false;
              item = new AudioItem(doc.getName2(), j++, audioEntry.url, url, autoplay, autoplayDelay, audioName, isVisited, doc.getDescription());
              isAdded = true;
            }
            break;
          case 700:
              Feature firstFeature1 = doc.getFeatureById(1); // feature 1 holds the video name
              String videoName = firstFeature1 != null ? firstFeature1.getText() : Translator.translate("poi.video");
              if (videoName.length() == 0)
                videoName = Translator.translate("poi.video");
              MediaInfo videoInfo = SlideshowBase.buildMedia(doc, 1);
              if (videoInfo != null && videoInfo.url != null) {
                String url = videoInfo.url;
                url = root.resolve(url, true);
                boolean autoplay = videoInfo.autoPlay;
                // mediaType is filled from the delay field of the MediaInfo.
                int mediaType = videoInfo.delay;
                // The duration is looked up by the resolved URL and then formatted; without a
                // DurationSource it is "?".
                String executionTime = durations != null ? formatDuration(durations.getDuration(url)) : "?";
                boolean isVisited = visited != null ? visited.isContentVisited(url) : false;
                int width = videoInfo.width;
                int height = videoInfo.height;
                Style descriptionStyle = doc.getStyle(2); // style 2 holds the subtitle
                // Style 2 text is used only when non-empty; otherwise null is passed, and
                // VideoItem turns it into an empty subtitle.
                String videoDescription = descriptionStyle != null && descriptionStyle.getText() != null && descriptionStyle.getText().length() != 0 ? descriptionStyle.getText() : null;
                item = new VideoItem(doc.getName2(), k++, videoInfo.url, url, executionTime, autoplay, mediaType,
                    videoName, isVisited, width, height, doc.getDescription(), videoDescription);
                isAdded = true;
              }              
              break; 
          default:
            // The feature list name is passed as listUrl; when it is non-null, the link gets from
            // and vpos parameters.
            String docUrl = buildInfoUrl(doc.getMetadata(), features.getName(), objects);
            // This branch calls the VisitedStore directly, so one must be registered. It checks
            // the mark by document name, not by media URL.
            boolean isVisited = visited.isMarked(doc.getName2());
            String icon = getListIcon(doc, objects);
            String listClass = getListClass(doc, objects);
            item = new PoiItem(doc.getName2(), docUrl, icon, doc.getName(), getDisplayValue(doc, broker), isVisited, listClass);
            isAdded = true;
            break;
        }
        // isAdded stays false only for audio or video documents whose media entry or URL is
        // missing, so those are dropped.
        if (isAdded) {
          items.add(item);
        }
      }
      return items;
    }
  
  
  /**
   * Applies the default branch of buildItems to every feature whatever its type, so audio and
   * video documents also become PoiItems.
   */
  public List<PoiItem> buildPoiItems(FeatureList features, ObjectCollection objects) {
    PortalConfig config = (PortalConfig) objects.find(PortalConfig.class);
    RoutableBroker broker = config.getCriteriaSource();
    VisitedStore visited = (VisitedStore) objects.find(VisitedStore.class);
    List<PoiItem> items = new LinkedList<PoiItem>();
    for (int z = 0; z < features.getFeatureCount(); z++) {
      KmlDocument doc = (KmlDocument) features.getFeature(z);
      String url = buildInfoUrl(doc.getMetadata(), features.getName(), objects);
      boolean isVisited = visited.isMarked(doc.getName2());
      String icon = getListIcon(doc, objects);
      String displayPoi = doc.getName();
      String displayField = getDisplayValue(doc, broker);
      String listClass = getListClass(doc, objects);
      items.add(new PoiItem(doc.getName2(), url, icon, displayPoi, displayField, isVisited, listClass));
    }
    return items;
  }
  
  /**
   * Only the exact value -1f counts as no position. Example: 120.5f gives "var hasPosToScrollTo =
   * true; var posToScrollTo = '120.5';", and -1f gives false with '-1.0'.
   */
  public String buildScrollScript(float posToScrollTo) {
    StringBuffer scrollJs = new StringBuffer();
    scrollJs.append("var hasPosToScrollTo = ").append(posToScrollTo == -1f ? "false" : "true").append("; var posToScrollTo = '").append(
        posToScrollTo).append("';");
    return scrollJs.toString();
  }

  /**
   * Maps the first target id of the type's registry table to a fixed feature index for
   * FeatureLookup.lookupTextAt. Example: 375 reads index 9. Any id not listed returns null.
   */
  public String getDisplayValue(KmlDocument doc, RoutableBroker broker) {
    Table registryTable = broker.getRegistry().getTable(doc.getType());
    if (registryTable.getTargetIds()[0] == 30)
      return FeatureLookup.lookupTextAt(doc, registryTable, 30, 6);
    else if (registryTable.getTargetIds()[0] == 375)
      return FeatureLookup.lookupTextAt(doc, registryTable, 375, 9);
    else if (registryTable.getTargetIds()[0] == 60)
      return FeatureLookup.lookupTextAt(doc, registryTable, 60, 8);
    else if (registryTable.getTargetIds()[0] == 360)
      return FeatureLookup.lookupTextAt(doc, registryTable, 360, 10);
    else if (registryTable.getTargetIds()[0] == 321)
      return FeatureLookup.lookupTextAt(doc, registryTable, 321, 6);
    else if (registryTable.getTargetIds()[0] == 320)
      return FeatureLookup.lookupTextAt(doc, registryTable, 320, 13);
    else if (registryTable.getTargetIds()[0] == 322)
      return FeatureLookup.lookupTextAt(doc, registryTable, 322, 6);
    else if (registryTable.getTargetIds()[0] == 324)
      return FeatureLookup.lookupTextAt(doc, registryTable, 324, 5);
    else if (registryTable.getTargetIds()[0] == 153)
      return FeatureLookup.lookupTextAt(doc, registryTable, 153, 1);
    else
      return null;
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

  /**
   * Example: name p1, listUrl L, not yet marked gives
   * javascript:jsGo.go('getInfoFoi?id=p1&from=L&vposdown=200&vpos=' + currentScroll()).
   */
  public String buildInfoUrl(Metadata metadata, String listUrl, ObjectCollection objects) {
    VisitedStore visited = (VisitedStore) objects.find(VisitedStore.class);
    String url = "javascript:jsGo.go('getInfoFoi?id=" + escapeJs(metadata.getName());
    if (listUrl != null) {
      url += "&from=" + escapeJs(listUrl);
      if (!visited.isMarked(metadata.getName()))
        url += "&vposdown=200";
      // Closes the literal and concatenates currentScroll(), so the scroll offset is read when the
      // link runs, not when it is built.
      url += "&vpos=' + currentScroll())";
    } else {
      // Without a list URL the VisitedStore is never consulted.
      url += "')";
    }
    return url;
  }
  
  /**
   * Emits "var videosToPlay = [...];" with the escaped player id, width, height and escaped
   * subtitle for each VideoItem in allItems.
   */
  public String buildVideoJs(List<Item> allItems) {
    StringBuffer videoJs = new StringBuffer();
    videoJs.append("var videosToPlay = [");
    boolean isFirst = true;
    for (ListIterator<Item> iter = allItems.listIterator(); iter.hasNext();) {
      PoiScriptBase.Item item = iter.next();
      if (item instanceof VideoItem) {
        PoiScriptBase.VideoItem videoItem = (PoiScriptBase.VideoItem) item;
        if (isFirst)
          isFirst = false;
        else
          videoJs.append(",");
        videoJs.append("{\"videoPlayerId\" : \"").append(escapeJs(videoItem.playerId)).append("\", \"videoPlayerWidth\" : ").append(videoItem.width)
            .append(", \"videoPlayerHeight\" : ").append(videoItem.height).append(", \"subtitle\" : \"").append(escapeJs(videoItem.subtitle)).append("\"}");
      }
    }
    videoJs.append("];");
    return videoJs.toString();
  }

  /**
   * Covers items and then allItems with one shared isFirst flag. The array header and the first
   * keys are written without the spaces that buildVideoJs uses.
   */
  public String buildAllVideoJs(List<Item> items, List<Item>allItems) {
	StringBuffer videoJs = new StringBuffer();
	videoJs.append("var videosToPlay=[");
	boolean isFirst = true;
	for (ListIterator<Item> iter = items.listIterator(); iter.hasNext();) {
	  PoiScriptBase.Item item = iter.next();
	  if (item instanceof VideoItem) {
	    PoiScriptBase.VideoItem videoItem = (PoiScriptBase.VideoItem) item;
	    if (isFirst)
	      isFirst = false;
	    else
	      videoJs.append(",");
	    videoJs.append("{\"videoPlayerId\":\"").append(escapeJs(videoItem.playerId)).append("\",\"videoPlayerWidth\":").append(videoItem.width)
	    	.append(",\"videoPlayerHeight\":").append(videoItem.height).append(", \"subtitle\" : \"").append(escapeJs(videoItem.subtitle)).append("\"}");
	  }
	}
	
	for (Iterator<Item> iterator = allItems.listIterator(); iterator.hasNext();) {
		Item item = iterator.next();
		if (item instanceof VideoItem) {
			PoiScriptBase.VideoItem videoItem = (PoiScriptBase.VideoItem) item;
			if (isFirst)
				isFirst = false;
		    else
		      videoJs.append(",");
			videoJs.append("{\"videoPlayerId\":\"").append(escapeJs(videoItem.playerId)).append("\",\"videoPlayerWidth\":").append(videoItem.width)
		    	.append(",\"videoPlayerHeight\":").append(videoItem.height).append(", \"subtitle\" : \"").append(escapeJs(videoItem.subtitle)).append("\"}");
		}
	}
	videoJs.append("];");
	return videoJs.toString();
  }

  
  /**
   * Returns at the first AudioItem found; an empty list gives false.
   */
  public boolean hasAudio(List<Item> items) {
    for (Iterator<Item> iter = items.listIterator(); iter.hasNext();) {
      PoiScriptBase.Item item = iter.next();
      if (item instanceof PoiScriptBase.AudioItem) {
        return true;
      }
    }
    return false;
  }

  public boolean hasAnyAudio(List<Item> items, List<Item> allItems) {
    if (hasAudio(items))
      return true;
    if (hasAudio(allItems))
      return true;
    return false;
  }

  /**
   * A non-null detail item returns true before either list is scanned.
   */
  public boolean hasVideoOrDetail(VideoItem detailItem, List<Item> items, List<Item> allItems) {
    if (detailItem != null)
      return true;
    if (hasVideo(items))
      return true;
    if (hasVideo(allItems))
      return true;
    return false;
  }
  
  public boolean hasVideo(List<Item> items) {
    for (Iterator<Item> iter = items.listIterator(); iter.hasNext();) {
      PoiScriptBase.Item item = iter.next();
      if (item instanceof PoiScriptBase.VideoItem) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Passing null as the detail item reduces this to hasVideo on items or on allItems.
   */
  public boolean hasAnyVideo(List<Item> items, List<Item> allItems) {
    return hasVideoOrDetail(null, items, allItems);
  }
}
