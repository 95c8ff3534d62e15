/*
 * Shared helpers for player pages, turning KML document data and player parameters into values and
 * JavaScript snippets for slideshows, media entries, menus and info links. The instance keeps a
 * little state: loadInfo sets currentInfo and hasInfo through findInfo, and isPresent and
 * getInfoUrl read them back. For slideshows, buildSlideshow gets a parameter set for each mini or
 * maxi style naming diaporama.swf. It builds resolved slide lists with buildSlidesWithTitles and
 * the delay with getPauseDelay, and buildJsVariables then writes the result as JS variable
 * declarations. Menu and link helpers read the request context from the PortalConfig in the
 * ObjectCollection, while loadSubPlaylist follows a feature list's first label through the broker
 * to another document.
 */
package app.game.dragdrop;

import portal.config.PortalConfig;
import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.font2.Table;
import app.kml.feature.FeatureList;
import app.kml.feature.FeatureLookup;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.feature.Style;
import app.kml.feature.TextProvider;
import briravio.player.params.ParamParser;
import briravio.player.params.ParameterSet;
import briravio.player.params.impl.IntParameter;
import briravio.player.params.impl.ItemListParameter;
import briravio.player.params.impl.ConfigParameter;
import briravio.player.params.impl.PlayerParameterSet;
import briravio.player.params.impl.SimpleListParameter;
import app.resource.ResourceRoot;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.render.size.SizeFinder;
import app.map.render.Translator;
import app.poi3.PoiKeys;
import app.poi.scroll.ScrollPositionCache;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class SlideshowBase implements StyleSource {
    public static final PortalConfig.Key key = new PortalConfig.Key();

    /**
     * Returned by isEnabled; it starts false.
     */
    public boolean enabled = false;
    /**
     * Set only by loadInfo, always together with currentInfo.
     */
    public boolean hasInfo = false;
    public boolean initialized = false;
    /**
     * Info found by the last loadInfo call, or null; getInfoUrl reads it.
     */
    public FoiInfo currentInfo = null;
        
    // diaporamas
    static public class Slide {
        public String title = null;
        public String legend = null;
        
        public int index;
        public int position;
        public int total;
    }

    /**
     * Result of buildSlideshow. hasSlides and hasFullscreen are true only when the matching list
     * is non-null and non-empty, and delay stays at 3000 ms unless getPauseDelay replaces it.
     */
    static public class Slideshow {
        public boolean hasSlides = false;
        public boolean hasFullscreen = false;
        public List<Slide> slides = null;
        public int delay = 3000;
        public List<Slide> fullSlides = null;        
    }
    
    /**
     * Adapte l'espace avant la ponctuation double selon la langue :
     * supprimé en anglais, insécable sinon.
     */
    public static String fixFrenchPunctuation(final String text) {
        // Null and empty text are returned unchanged.
        if (text == null || text.length() == 0) {
            return text;
        }
        String replacer1 = " :";
        String replacer2 = " ?";
        String replacer3 = " !";
        String replacer4 = " ;";
        String replacer5 = ":";
        String replacer6 = "?";
        String replacer7 = "!";
        String replacer8 = ";";
        String lang = Translator.getLanguage().toUpperCase();

        // Only a single ordinary space before the mark is matched. In English "Prix :" becomes
        // "Prix:", while in any other language it becomes "Prix&nbsp;:", which makes the output
        // HTML text.
        if ("EN".equals(lang)) {
            replacer5 = ":";
            replacer6 = "?";
            replacer7 = "!";
            replacer8 = ";";
        } else {
            replacer5 = "&nbsp;:";
            replacer6 = "&nbsp;?";
            replacer7 = "&nbsp;!";
            replacer8 = "&nbsp;;";
        }

        // Fix french punctuation
        String fixedText = text.replace(replacer1, replacer5);
        fixedText = fixedText.replace(replacer2, replacer6);
        fixedText = fixedText.replace(replacer3, replacer7);
        fixedText = fixedText.replace(replacer4, replacer8);
        return fixedText;
    }

    /**
     * Builds one Slide per imageFlash item, keeping the raw item as the title. It returns null
     * when the parameter is missing or empty. Every slide shares the same position and total from
     * SizeFinder.
     */
    public static List<Slide> buildSlides(final ParameterSet param) {
        ItemListParameter list = (ItemListParameter)param.findParameter("imageFlash");
        if (null == list)
            return null;
        if (0 == list.size()) {
            return null;
        }
        List<Slide> slides = new LinkedList<>();
        int index = 1;
        int[] sizes = SizeFinder.getSize(param);
        SimpleListParameter legends = (SimpleListParameter)param.findParameter("legends");
        for (@SuppressWarnings("unchecked")
		final
        Iterator<String> i = list.iterator(); i.hasNext();) {
            Slide s = new Slide();
            s.title = i.next();
            // The legend is taken from the same position as the image, and only when a legends
            // list is present and non-empty.
            if (legends != null && legends.size() != 0) {
                s.legend = legends.getValueAt(index-1);
            }
            s.index = index; ++index;
            s.position = sizes[1];
            s.total = sizes[0];
            slides.add(s);
        }
        return slides;
    }

    /**
     * Maps a fixed set of 14 slot codes to 1 and code 324 to 2. Any other value gives -1, which
     * isTypeSupported reads as unsupported.
     */
    public static int resolveTrackType(final int slot) {
        switch (slot) {
            case 40:
            case 30:
            case 60:
            case 80:
            case 90:
            case 141:
            case 150:
            case 151:
            case 155:
            case 158:
            case 360:
            case 320:
            case 375:
            case 555:
                return 1;
            case 324:
                return 2;
            default:
        }
        return -1;
    }

    /**
     * Covers the same 15 codes as resolveTrackType, and several codes share an index: 40, 30, 80
     * and 155 all give 3. Unknown codes give -1, which isSlotSupported reads as unsupported.
     */
    public static int resolveSlotIndex(final int slot) {
        switch (slot) {
            case 40:
            case 30:
                return 3;
            case 90:
                return 4;
            case 60:
            case 151:
            case 158:
                return 7;
            case 150:
                return 2;
            case 375:
            case 555:
                return 5;
            case 80:
            case 155:
                return 3;
            case 141:
                return 13;
            case 360:
                return 12;
            case 324:
                return 17;
            case 320:
                return 11;
            default:
                return -1;
        }
    }

    /**
     * Plain holder built by buildMedia. width and height are 0 and legend is null when the style
     * URL gives no size.
     */
    public static class MediaInfo {

        public MediaInfo(final String url, final boolean autoPlay, final int delay, final String legend, final int width, final int height) {
            super();
            this.url = url;
            this.autoPlay = autoPlay;
            this.delay = delay;
            this.legend = legend;
            this.width = width;
            this.height = height;
        }
        public String url;
        public boolean autoPlay;
        public int delay;
        public String legend;
        public int width;
        public int height;
    }

    /**
     * Returns null when the style is missing or has empty text. A style without a URL gives a
     * plain entry with no autoplay and no delay.
     */
    public static MediaInfo buildMedia(final KmlDocument document, final int index) {
        Style style = document.getStyle(index);
        if (style == null || style.getText() == null || style.getText().length() <= 0) {
            return null;
        }
        final String url = style.getUrl();
        if (null == url || 0 == url.length()) {
            return new MediaInfo(style.getText(),false, 0, null, 0, 0);
        }
        PlayerParameterSet param = new PlayerParameterSet();
        // The result of matches is not checked. A null size from getWidthAndHeight falls back to
        // the plain entry, even when other settings were parsed.
        param.matches(url);
        int[] sizes = param.getWidthAndHeight();
        MediaInfo media;
        if (sizes != null) {
            // A delay below 1000 is taken as seconds: 5 becomes 5000 ms, while 2500 stays 2500 ms.
            // Unlike getPauseDelay, exactly 1000 stays 1000 ms here.
            media = new MediaInfo(style.getText(),
                param.isAutomatic(), (param.getDelay() < 1000 ? param.getDelay() * 1000 : param.getDelay()),
                param.getLegend(),
                sizes[0], sizes[1]);
        } else {
            media = new MediaInfo(style.getText(), false, 0, null, 0, 0);
        }
        return media;
    }

    /**
     * @param url the given url
     *
     * @return the given url with a http prefix
     */
    public String ensureHttpPrefix(String url) {
        final String httpPrefix = "http://";
        final String httpsPrefix = "https://";
        url = url.trim();
        if (!url.toLowerCase().startsWith(httpPrefix) && !url.toLowerCase().startsWith(httpsPrefix)) {
            url = httpPrefix + url;
        }
        return url;
    }

    /**
     * @return true if the slide show is enabled for this player
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return true if the slide show has info available
     */
    public boolean isPresent() {
        return hasInfo;
    }

    /**
     * @param trackType the track type
     *
     * @return true if the track type is supported
     */
    public boolean isTypeSupported(final int trackType) {
        // True for the 15 codes that resolveTrackType knows.
        return (resolveTrackType(trackType) != -1);
    }

    /**
     * @param slot the slot
     *
     * @return true if the slot is supported
     */
    public boolean isSlotSupported(final int slot) {
        return (resolveSlotIndex(slot) != -1);
    }   
    
    /**
     * @return toujours true
     */
    public boolean isAlwaysAllowed(final ObjectCollection objectCollection) {
        return true;
    }

    /**
     * @return toujours true
     */
    public boolean isRoomAllowed(final ObjectCollection objectCollection) {
        final String context = (String) ((PortalConfig) objectCollection.find(PortalConfig.class)).getAttribute(PoiKeys.contextKey);
        return true;
    }

    /**
     * @return true si on doit cacher l'objet pour une salle donnée
     */
    public boolean isOtherRoom(String objRoom, final ObjectCollection objectCollection) {
        // With no context, nothing is hidden. With a context, an object is hidden unless its room
        // equals the context: with context "r1", room "r2" or a null room gives true, and room
        // "r1" gives false.
        final String context = (String) ((PortalConfig) objectCollection.find(PortalConfig.class)).getAttribute(PoiKeys.contextKey);
        if (context == null)
            return false;
        return objRoom == null || !context.equals(objRoom);
    }

    /**
     * @param document The KML document.
     * @param slot The slot to lookup.
     *
     * @return 1 if info was found for the slot, 0 otherwise
     */
    public int loadInfo(final KmlDocument document, final int slot) {
        // Each call replaces the previous info, so a slot with no info clears it and getInfoUrl
        // then returns "".
        currentInfo = findInfo(document, slot);
        hasInfo = (currentInfo != null);
        return (hasInfo ? 1 : 0);
    }

    /**
     * @param duration in millisecond
     *
     * @return duré au format mm:ss
     */
    public String formatDuration(int duration) {
        // -1 is the FoiInfo default for an unknown duration.
        if (duration == -1) {
            return "?";
        }
        DecimalFormat nf = new DecimalFormat("00");

        // Seconds are the total seconds minus whole minutes: 125000 gives 2 minutes and 125 - 120
        // = 5 seconds, so "02:05". Minutes are not capped, so 6000000 gives "100:00".
        return nf.format(TimeUnit.MILLISECONDS.toMinutes(duration)) + ":"
            + nf.format(TimeUnit.MILLISECONDS.toSeconds(duration)
            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Inner class, so each instance needs an enclosing SlideshowBase; buildMediaEntry creates
     * them.
     */
    public class MediaEntry {
        public MediaEntry(final String url, final boolean autoPlay, final int delay, final String description) {
            super();
            this.url = url;
            this.autoPlay = autoPlay;
            this.delay = delay;
            this.description = description;
        }
        public String url;
        public boolean autoPlay;
        public int delay;
        public String description;
    }

    /**
     * Builds the media entry of the style at the given index.
     */
    public MediaEntry buildMediaEntry(final KmlDocument document, final int index, final boolean isFirst) {
        // The first entry always autoplays with a 3000 ms delay, whatever its settings say, but it
        // keeps the parsed legend. Later entries use the parsed automatic flag and delay.
        Style style = document.getStyle(index);
        if (style == null || style.getText() == null || style.getText().length() <= 0) {
            return null;
        }
        final String url = style.getUrl();
        if (null == url || 0 == url.length()) {
            return new MediaEntry(style.getText(), isFirst, (isFirst ? 3000 : 0), null);
        }
        ConfigParameter.Settings2 param = ParamParser.parseSettings(url);
        if (param != null) {
            // A delay below 1000 is read as seconds, so 4 becomes 4000 ms.
            return new MediaEntry(style.getText(), (isFirst ? true : param.automatic),
                (isFirst ? 3000 : (param.delay < 1000 ? param.delay * 1000 : param.delay)), param.legend);
        }
        // Settings that fail to parse are treated like a missing URL: no legend, and autoplay only
        // for the first entry.
        return new MediaEntry(style.getText(), isFirst, (isFirst ? 3000 : 0), null);
    }

    /**
     * Builds the goBack url, keeping the room id and azimuth when given.
     */
    public String buildGoBackUrl(final Map<?, ?> paramMap) {
        // The TS timestamp makes each URL different. Azimuth is only looked at when roomId is
        // present: {roomId=5, azimuth=90} gives "goBack?TS=<millis>&roomId=5&azimuth=90", while
        // {azimuth=90} alone gives "goBack?TS=<millis>".
        String rst = "";
        String c = (String) paramMap.get("roomId");
        if (null == c || 0 == c.length()) {
            return (new FoiInfo("goBack?TS=" + System.currentTimeMillis()).url);
        } else {
            rst += "&roomId=" + c;
        }
        c = (String) paramMap.get("azimuth");
        if (null == c || 0 == c.length()) {
            return (new FoiInfo("goBack?TS=" + System.currentTimeMillis() + rst).url);
        } else {
            rst += "&azimuth=" + c;
        }
        return (new FoiInfo("goBack?TS=" + System.currentTimeMillis() + rst).url);
    }

    /**
     * Builds the slides of a diaporama, with the image paths resolved against the resource root.
     */
    public final List<Slide> buildSlidesWithTitles(final ParameterSet param, final ResourceRoot root) {
        // Unlike buildSlides, titles are resolved against the root, and slides whose path resolves
        // to null are dropped.
        final List<Slide> rst = new LinkedList<>();
        final ItemListParameter imgs = (ItemListParameter) param.findParameter("imageFlash");
        if (null == imgs) {
            System.err.println("WTF diaporama sans param listImg imageFlash");
            return null;
        }
        if (imgs.size() == 0) {
            System.err.println("WTF diaporama param listImg imageFlash vide");
            return null;
        }
        int[] sizes = SizeFinder.getSize(param);
        int iter = 1;
        SimpleListParameter legends = (SimpleListParameter) param.findParameter("legends");
        for (Iterator<?> i = imgs.iterator(); i.hasNext();) {
            Slide s = new Slide();
            s.title = root.resolve((String) i.next(), true);
            if (legends != null && legends.size() != 0) {
                s.legend = legends.getValueAt(iter-1);
            }
            // The index advances even for dropped slides, so each slide keeps its original
            // position and its legend stays aligned with its image.
            s.index = iter; ++iter;
            s.position = sizes[1];
            s.total = sizes[0];
            if (s.title != null) {
                rst.add(s);
            }
        }
        // Returns null rather than an empty list when no image resolved, so callers test for null.
        return rst.size() == 0 ? null : rst;
    }

    public Slideshow buildSlideshow(final Style mini, final Style maxi, final ObjectCollection objects) {
        ParameterSet param = null;
        ParameterSet fparam = null;
        ResourceRoot root = (ResourceRoot) objects.find(ResourceRoot.class);
        ResourceProvider provider = (ResourceProvider) objects.find(ResourceProvider.class);

        final Slideshow rst = new Slideshow();
        // Only a style whose text is exactly "diaporama.swf" produces slides. Its parameters come
        // from provider.getMovie and must match the style URL, or the whole slideshow is null.
        if (mini != null && mini.getText() != null && mini.getText().length() != 0) {
            if (mini.getText().equals("diaporama.swf")) {
                param = provider.getMovie(mini.getText());
                if (!param.matches(mini.getUrl())) {
                    return null;
                }
                rst.slides = buildSlidesWithTitles(param, root);
            }
        }
        // The pause is read from the thumbnail parameters only when there is more than one slide.
        // The fullscreen parameters never change the delay.
        if (rst.slides != null && rst.slides.size() > 1) {
            rst.delay = getPauseDelay(param);
        }
        rst.hasSlides = (rst.slides != null && rst.slides.size() > 0);
        if (maxi != null && maxi.getText() != null && maxi.getText().length() != 0) {
            if (maxi.getText().equals("diaporama.swf")) {
                fparam = provider.getMovie(maxi.getText());
                if (!fparam.matches(maxi.getUrl())) {
                    return null;
                }
                rst.fullSlides = buildSlidesWithTitles(fparam, root);
                rst.hasFullscreen = (rst.fullSlides != null && rst.fullSlides.size() > 0);
            }
        }
        return rst;
    }

    /**
     * With a null slideshow, only hasFS and hasDiapo are written, both false.
     */
    public String buildJsVariables(final Slideshow ss) {
        final StringBuffer rst = new StringBuffer();
        rst.append("var hasFS = ").append((ss != null && ss.hasFullscreen) ? "true" : "false").append(";");
        rst.append("var hasDiapo = ").append(ss == null ? "false" : ss.hasSlides ? "true" : "false").append(";");

        if (ss == null) {
            return rst.toString();
        }

        // These lines declare the variables the page scripts use, for example "var swiperThumb;var
        // diapoDelai = 3000;".
        rst.append("var swiperThumb;");
        rst.append("var diapoDelai = ").append(ss.delay).append(";");
        // hasFullscreen is true only with a non-empty fullSlides list, so each loop below writes
        // at least one element.
        if (ss.hasFullscreen) {
            rst.append("var swiperFull;");
            rst.append("var checkIfCurrentSlideIsLastSlide = 0;");
            rst.append("var isFullLegendeDisplayed = true;");
            rst.append("var isFullLegendeToggleClicked = false;");
            rst.append("var isFullDiaporamaBeingDisplayed = false;");

            // Traductions
            rst.append("var buttonLegendeText = \"" + escapeJs(Translator.translate("diapo.legend")) + "\";");

            // Builds new Array(titles, legends, sizes) as three parallel arrays indexed by slide.
            // Two slides a and b give new Array(["a","b"],["",""],[[w,h],[w,h]]);.
            rst.append("var img_fullscreen = new Array([\"");
            for (Iterator<?> i = ss.fullSlides.iterator(); i.hasNext();) {
                final Slide s = (Slide) i.next();
                rst.append(escapeJs(s.title));
                if (i.hasNext()) {
                    rst.append("\",\"");
                }
            }
            rst.append("\"],[\"");

            for (Iterator<?> i = ss.fullSlides.iterator(); i.hasNext();) {
                final Slide s = (Slide) i.next();
                String legend = s.legend;
                // A null legend is written as "" so the legend array stays the same length as the
                // titles.
                if (legend == null) {
                    legend = "";                    
                }
                rst.append(escapeJs(legend));
                if (i.hasNext()) {
                    rst.append("\",\"");
                }
            }
            rst.append("\"],");

            rst.append("[");
            for (Iterator<?> i = ss.fullSlides.iterator(); i.hasNext();) {
                rst.append("[");
                final Slide s = (Slide) i.next();
                // Each pair is written total first, then position, which are the first and second
                // SizeFinder entries.
                rst.append(s.total).append(",").append(s.position);
                rst.append("]");
                if (i.hasNext()) {
                    rst.append(",");
                }
            }
            rst.append("]");

            rst.append(");");
        }
        return rst.toString();
    }

    /**
     * @return the pause between images in ms; values up to 1000 are taken as seconds
     */
    public final int getPauseDelay(final ParameterSet param) {
        final IntParameter delay = (IntParameter) param.findParameter("nPauseImage");
        // A missing value or 0 gives 3000 ms. From 1 to 1000 the value counts as seconds, so 5
        // becomes 5000 and 1000 becomes 1000000, and above 1000 it is taken as milliseconds.
        if (delay == null || delay.getIntValue() == 0) {
            return 3000;
        }
        return (delay.getIntValue() <= 1000) ? delay.getIntValue() * 1000 : delay.getIntValue();
    }

    /**
     * @return the phone number with only its digits and a leading '+', for a tel: link
     */
    public String cleanPhoneNumber(final String number) {
        // Character.isDigit also accepts non-ASCII digits. "+33 (0)1 23" becomes "+330123", and
        // "(+33)" keeps its '+' because nothing was appended before it.
        final StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); ++i) {
            final char c = number.charAt(i);
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String trimValue(final String value) {
        return value.trim();
    }

    /**
     * Target URL of an info page, plus a duration that stays -1 when the text is null, empty or
     * not an integer, so "abc" gives -1 and formatDuration shows "?".
     */
    public static class FoiInfo {
        public FoiInfo(String url) {
            this.url = url;
            duration = -1;
        }

        public FoiInfo(String url, String duration) {
            this.url = url;
            this.duration = -1;
            try {
                if (duration != null && duration.length() != 0) {
                    this.duration = Integer.parseInt(duration);
                }
            } catch (NumberFormatException nfe) {}
        }

        public String url;
        public int duration;
    }

    /*
     * Loads the document referenced by the first item of the feature list at the given index.
     */
    public KmlDocument loadSubPlaylist(final KmlDocument document, final int index, final RoutableBroker broker) {
        // Returns null when the list is missing or empty, the first item is null, or the lookup
        // fails. Only the first item's label is used.
        FeatureList list = document.getFeatureListAt(index);
        KmlDocument docu = null;
        if (list == null || list.size() == 0) {
            return null;
        }
        TextProvider provider = list.getItem(0);
        if (provider != null) {
            Metadata metadata = null;
            try {
                metadata = broker.lookup(provider.getLabel());
            } catch (BrokerException ex) {
                ex.printStackTrace();
            }
            if (metadata != null) {
                docu = metadata.getDocument();
            }
        }
        return docu;
    }
    
    public String getMenuItemClass(final ObjectCollection objectCollection) {
        return "main_menu_item";
    }

    public String getMenuItemBaseClass(final ObjectCollection objectCollection) {
        final String context = (String) ((PortalConfig) objectCollection.find(PortalConfig.class)).getAttribute(PoiKeys.contextKey);
        return "main_menu_item";
    }
    
    
    /**
     * Context "map" with methodName "map" gives the active class. Any other context gives the
     * plain class.
     */
    public String getMenuItemClassFor(final String methodName, final ObjectCollection objectCollection) {
        final String context = (String) ((PortalConfig) objectCollection.find(PortalConfig.class)).getAttribute(PoiKeys.contextKey);        
        if(context != null && methodName != null && context.equals(methodName))
            return "main_menu_item main_menu_item_active";        
        // Ajout du style main_menu_item_disabled si le bouton est désactivé,
        // c'est-à-dire s'il n'y a pas de contexte
        return "main_menu_item" + ((context == null) ? " main_menu_item_disabled" : "");
    }
    
    public String getInfoLink(final ObjectCollection objectCollection) {
        final String context = (String) ((PortalConfig) objectCollection.find(PortalConfig.class)).getAttribute(PoiKeys.contextKey);        
        if(context != null)
            return "javascript:jsGo.go('getInfoFoi\u003fid=" + escapeJs(context) + "')";
        return "javascript:jsGo.go('getInfoFoi\u003fid=10-homepage')";
    }
    
    public String getInfoUrl() {
        // Returns "" until loadInfo has found info.
        return (currentInfo != null) ? currentInfo.url : "";
    }

    public FoiInfo findInfo(final KmlDocument docu, final int slot) {
        FeatureList list = docu.getFeatureListAt(slot);
        if (list == null || list.size() == 0) {
            return null;
        }
        // The first label becomes id and later labels become id1, id2 and so on. Labels A, B and C
        // give "getInfoFoi?id=A&id1=B&id2=C&TS=<millis>", and the list value becomes the duration.
        TextProvider provider = list.getItem(0);
        if (provider != null) {
            String title = provider.getLabel();
            if (list.size() > 1) {
                for (int i = 1; i < list.size(); ++i) {
                    title += "&id" + i + "=" + list.getItem(i).getLabel();
                }
            }
            return new FoiInfo("getInfoFoi\u003fid=" + title + "&TS=" + System.currentTimeMillis(), list.getValue());
        }
        return null;
    }    
    
    /**
     * @param zfoi the key to look up.
     *
     * @return the scroll position, shifted by the vposdown parameter, or -1 without cache.
     */
    public float getPlaybackPosition(final String zfoi, final ObjectCollection objectCollection) {
        final ScrollPositionCache cache = (ScrollPositionCache) objectCollection.find(ScrollPositionCache.class);
        if (cache == null) {
            return -1.0f;
        }
        // The cached position is shifted by the vposdown value from the Map in the collection, so
        // 120 with "15" gives 135.
        float pos = cache.getScrollTo(zfoi);
        Map<?,?> amap = (Map<?,?>) objectCollection.find(Map.class);
        String vpos = (String) amap.get("vposdown");
        if (vpos != null && vpos.length() != 0) {
            pos += Float.parseFloat(vpos);
        }
        return pos;
    }
  
    /**
     * @param slides the list of slides.
     *
     * @return the position of the first slide as a percentage of its total.
     */    
    public int getPercentage(final List<Slide> slides) {
        // Integer division truncates: position 1 with total 3 gives 33.
        return slides.get(0).position * 100 / slides.get(0).total;
    } 
    
    /** return the slug of a given string **/
    public String toSlug(String stringInput) {
        // Trims first, so the result has no leading or trailing hyphen. Only ASCII space (char 32)
        // becomes a hyphen (char 45), and case is kept: " Ma page " becomes "Ma-page".
        stringInput = stringInput.trim();
        char[] newInput = new char[stringInput.length()];
        char c;
        for (int i = 0; i < newInput.length; ++i) {
            c = stringInput.charAt(i);
            if (c == ((char) 32)) {
                c = (char) 45;
            }
            newInput[i] = c;
        }
        return String.valueOf(newInput);
    }
    
    /**
     * Passes the Table found in the collection to FeatureLookup.lookupTextAt along with the index
     * and half.
     */
    public String getThumbnailUrl(final KmlDocument document, final int index, final int half, final ObjectCollection objectCollection) {
        final Table table = (Table) objectCollection.find(Table.class);
        return FeatureLookup.lookupTextAt(document, table, index, half);
    }

    private static String escapeJs(final String value) {
        if (value == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            final char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c < 0x20 || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                    || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
