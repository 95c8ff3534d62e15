/*
 * Builds the full HTML page for one point of interest from a KmlDocument and hands it back as a
 * TextElement. The single style method reads three feature lists, two styles and five numbered
 * contact features from the document. It turns the lists into items through inherited helpers and
 * gets a slideshow and several script fragments from those helpers as well. It then appends the
 * head, header, slideshow, contact block, three item lists, bottom buttons, navigation menu and
 * closing scripts to one StringBuffer in a fixed order. Some script blocks are emitted only when
 * their data exists, and the final jQuery ready handler guards those variables with typeof checks
 * so the page still loads without them.
 */
package app.game.dragdrop;

import app.broker.Provider;
import app.broker.core.RoutableBroker;
import app.camera.AudioVibrationPlayer;
import app.font.FontSizeController;
import app.kml.feature.Feature;
import app.kml.feature.KmlDocument;
import app.kml.feature.Style;
import app.map.render.Translator;
import app.resource.ResourceRoot;
import app.resource.file.FileRoot;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import map.feature.FeatureList;
import portal.config.PortalConfig;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Renderer for the point-of-interest page; all list building, script generation and navigation
 * checks are inherited methods called through this, and this class only arranges their output into
 * markup.
 */
public class PoiPageRenderer extends PoiRefreshScripts {
    public PoiPageRenderer() {
    }

    /**
     * Produces the page in a single pass: gather data, derive flags, optionally play a sound, then
     * append markup top to bottom. The provider must be a KmlDocument and the marker an
     * ObjectCollection, or the casts throw ClassCastException. The collection must also hold a
     * PortalConfig, a ResourceProvider and a Map of request parameters, which are dereferenced
     * without null checks. Only the FontSizeController lookup is allowed to come back null.
     */
    @Override
    public StyleToken style(Provider provider, StyleSource.ResourceMarker marker) {
        ObjectCollection collection = (ObjectCollection) marker;
        // The criteria source from the portal configuration is shared by all three FeatureList
        // instances built below.
        RoutableBroker criteriaSource = ((PortalConfig) collection.find(PortalConfig.class)).getCriteriaSource();
        KmlDocument document = (KmlDocument) provider;
        // Feature list slots 1, 2 and 3 of the document become three separate lists. They share
        // the document name and criteria source and are rendered later as three consecutive list
        // blocks.
        FeatureList firstFeatures = new FeatureList(document.getName2(), document.getFeatureListAt(1), criteriaSource);
        FeatureList secondFeatures = new FeatureList(document.getName2(), document.getFeatureListAt(2), criteriaSource);
        FeatureList moreFeatures = new FeatureList(document.getName2(), document.getFeatureListAt(3), criteriaSource);
        // Styles 1 and 2 are not used directly; they only feed buildSlideshow further down.
        Style firstStyle = document.getStyle(1);
        Style secondStyle = document.getStyle(2);
        // Each list is turned into Item objects. Later code tells AudioItem, VideoItem and PoiItem
        // entries apart with instanceof, and any other Item subtype renders nothing.
        List<PoiScriptBase.Item> items = this.buildItems(firstFeatures, collection);
        List<PoiScriptBase.Item> secondItems = this.buildItems(secondFeatures, collection);
        List<PoiScriptBase.Item> moreItems = this.buildItems(moreFeatures, collection);
        // All three item lists are passed together, after all of them are built and before any is
        // rendered, so whatever syncItemLists changes is what the markup shows.
        this.syncItemLists(items, secondItems, moreItems);
        // initialized is an inherited field. It is set only after the lists are built and synced
        // and before loadInfo runs on slot 4 of the document; keep that order if these calls are
        // moved.
        this.initialized = true;
        this.loadInfo(document, 4);
        // Audio and video presence is judged from the first two lists only. This matches the third
        // list, which renders PoiItem entries and nothing else.
        boolean hasAudio = this.hasAnyAudio(items, secondItems);
        boolean hasVideo = this.hasAnyVideo(items, secondItems);
        // Features 1 to 5 are optional. Each flag becomes 1 only when the feature exists and its
        // text is non-null and non-empty. Whitespace-only text still counts, so an address of " "
        // sets hasAddress to 1 and renders an empty-looking line.
        Feature infoFeature = document.getFeatureById(1);
        int hasInfo = infoFeature != null && infoFeature.getText() != null && infoFeature.getText().length() != 0 ? 1 : 0;
        Feature addressFeature = document.getFeatureById(2);
        int hasAddress = 0;
        if (addressFeature != null && addressFeature.getText() != null && addressFeature.getText().length() != 0) {
            hasAddress = 1;
        }

        Feature phoneFeature = document.getFeatureById(3);
        int hasPhone = 0;
        if (phoneFeature != null && phoneFeature.getText() != null && phoneFeature.getText().length() != 0) {
            hasPhone = 1;
        }

        Feature websiteFeature = document.getFeatureById(4);
        int hasWebsite = 0;
        if (websiteFeature != null && websiteFeature.getText() != null && websiteFeature.getText().length() != 0) {
            hasWebsite = 1;
        }

        Feature emailFeature = document.getFeatureById(5);
        int hasEmail = 0;
        if (emailFeature != null && emailFeature.getText() != null && emailFeature.getText().length() != 0) {
            hasEmail = 1;
        }

        // A null title would be appended as the literal text null, because StringBuffer.append
        // writes that for a null String. A null description skips its block entirely.
        String title = document.getTitle();
        String description = document.getDescription();
        if (hasInfo != 0) {
            infoFeature.getText();
        }

        // The document name is used by the third menu entry's class and link checks. The same
        // name, read again through getName2, is embedded in the audio and video onclick calls.
        String name = document.getName2();
        // The string returned here is shown as the page subtitle, but only when it is non-blank
        // after trimming.
        String subtitle = this.getThumbnailUrl(document, 30, 7, collection);
        ResourceProvider resourceProvider = (ResourceProvider) collection.find(ResourceProvider.class);
        // The layout object resolves every CSS and JavaScript path on the page, always with true
        // as the second argument.
        ResourceRoot resourceRoot = (ResourceRoot) resourceProvider.getLayout();
        // May be null; the body class then falls back to fontSize_M.
        FontSizeController fontSizeController = (FontSizeController) collection.find(FontSizeController.class);

        // The slideshow may be null. Every later use checks for null before reading hasSlides or
        // hasFullscreen.
        SlideshowBase.Slideshow diaporama = this.buildSlideshow(firstStyle, secondStyle, collection);
        // Request parameters are read as strings, and a parameter counts as present only when it
        // is non-null and non-empty.
        Map params = (Map) collection.find(Map.class);
        String onResume = (String) params.get("onresume");
        boolean hasOnResume = onResume != null && onResume.length() != 0;
        String pushed = (String) params.get("pushed");
        boolean isPushed = pushed != null && pushed.length() != 0;
        String gb = (String) params.get("gb");
        boolean hasGb = gb != null && gb.length() != 0;
        // a pushed page that is not a resume or a go-back plays the notification sound
        if (isPushed && !hasOnResume && !hasGb) {
            // The same layout object is cast here to FileRoot, so on this path it must be both a
            // ResourceRoot and a FileRoot. For example, parameters with pushed=1 and no onresume
            // or gb lead here, while pushed=1 together with gb=x do not.
            FileRoot fileRoot = (FileRoot) resourceProvider.getLayout();
            String soundPath = fileRoot.absolutePath(resourceProvider.getDefaultSound());
            AudioVibrationPlayer.playStatic(soundPath);
        }

        // The stored playback position for this document becomes the scroll script on the next
        // lines.
        float position = this.getPlaybackPosition(document.getName2(), collection);
        StringBuffer html = new StringBuffer();
        html.append("<!doctype html>\n");
        html.append("<html>\n");
        html.append("<head>\n");
        html.append("<meta charset=\"UTF-8\">\n");
        html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n");
        html.append("<link type=\"text/css\" href=\"");
        html.append(resourceRoot.resolve("/css/main.min.css", true));
        html.append("\" rel=\"stylesheet\">\n");
        // Emitted on every page. The ready handler at the end reads hasPosToScrollTo and
        // posToScrollTo with no typeof guard, unlike hasDiapo and audios, whose defining blocks
        // are conditional.
        html.append("<script>");
        html.append(this.buildScrollScript(position));
        html.append("</script>\n");
        // Slideshow variables are written only when there are slides. The ready handler checks
        // typeof hasDiapo, so leaving this block out is handled, and diapoDelai and hasFS are read
        // only inside that guarded branch.
        if (diaporama != null && diaporama.hasSlides) {
            html.append("<script>");
            html.append(this.buildJsVariables(diaporama));
            html.append("</script>");
        }

        // The inline audio data comes before the audio library script in the next block, and both
        // depend on the same flag. The ready handler then checks that audios is defined and
        // non-empty before starting the players.
        if (hasAudio) {
            html.append("<script>");
            html.append(this.buildAllAudioJs(items, secondItems, collection));
            html.append("</script>");
        }

        if (hasAudio) {
            html.append("<script type=\"text/javascript\" src=\"");
            html.append(resourceRoot.resolve("/js/generated/briravio_audio.min.js", true));
            html.append("\"></script>");
        }

        // The refresh script is always emitted, ahead of the library files.
        html.append("<script>");
        html.append(this.buildRefreshScript(document, collection));
        html.append("</script>\n");
        // Load order matters here: jQuery comes first because jquery.tap extends it and the
        // closing ready handler calls $. The application bundle loads last.
        html.append("<script type=\"text/javascript\" src=\"");
        html.append(resourceRoot.resolve("/js/jquery.min.js", true));
        html.append("\"></script>\n");
        html.append("<script type=\"text/javascript\" src=\"");
        html.append(resourceRoot.resolve("/js/swiper.min.js", true));
        html.append("\"></script>\n");
        html.append("<script type=\"text/javascript\" src=\"");
        html.append(resourceRoot.resolve("/js/jquery.tap.min.js", true));
        html.append("\"></script>\n");
        html.append("<script type=\"text/javascript\" src=\"");
        html.append(resourceRoot.resolve("/js/generated/briravio.min.js", true));
        html.append("\"></script>\n");
        html.append("</head>\n");
        // The id id_page_poi is passed as a literal string to openDiaporamaFullscreen,
        // closeDiaporamaFullscreen, initDiaporamaThumb, displayBottomButtonWrapperScroll,
        // bindLongDescription and scrollToPos, so all of them must change with it.
        html.append("<body id=\"id_page_poi\" class=\"");
        // For example, with no font controller and language FR, the class is "fontSize_M page_poi
        // body_fr body_with_bottom_button_wrapper".
        html.append((fontSizeController != null ? fontSizeController.getBodyClass() : "fontSize_M") + " page_poi body_" + Translator.getLanguage().toLowerCase() + " body_with_bottom_button_wrapper");
        html.append("\" ontouchstart=\"\">\n");
        html.append("<div class=\"main_content\">\n");
        html.append("<div class=\"header_wrapper\">\n");
        html.append("<div class=\"application_logo  slideup-simple-target\"></div>\n");
        html.append("<div class=\"page_title_container\">\n");
        html.append("<div class=\"page_title\">");
        html.append(title);
        html.append("</div>\n");
        if (subtitle != null && subtitle.trim().length() != 0) {
            html.append("<div class=\"page_subtitle\">");
            html.append(subtitle);
            html.append("</div>");
        }

        html.append("</div>\n");
        // The slideshow sits inside the header wrapper, after the title container closed on the
        // line above.
        if (diaporama != null && diaporama.hasSlides) {
            html.append("<div class=\"swiper-container\" style=\"");
            // The container's bottom padding is the percentage that getPercentage returns for the
            // whole slide list, written as a CSS value followed by %.
            html.append("padding-bottom: " + this.getPercentage(diaporama.slides) + "%;");
            html.append("\">\n");
            html.append("<div class=\"swiper-wrapper\">\n");
            Iterator slideIterator = diaporama.slides.listIterator();

            while (slideIterator.hasNext()) {
                // Each slide gets a caption block only when its legend is non-empty, and its title
                // field is used as the image source.
                SlideshowBase.Slide slide = (SlideshowBase.Slide) slideIterator.next();
                html.append("<div class=\"swiper-slide\">\n");
                if (slide.legend != null && slide.legend.length() != 0) {
                    html.append("<div class=\"swiper-legende\">\n");
                    html.append("<div class=\"swiper-legende-text\">");
                    html.append(slide.legend);
                    html.append("</div>\n");
                    html.append("</div>");
                }

                html.append("<img src=\"");
                html.append(slide.title);
                html.append("\">");
                html.append("</div>\n");
            }

            html.append("</div>\n");
            // Pagination and the fullscreen button start hidden through display_none. The button
            // opens the fullscreen container that is emitted after the menu when hasFullscreen is
            // set.
            html.append("<div class=\"swiper-pagination  display_none\">\n");
            html.append("<div class=\"clear\"></div>\n");
            html.append("</div>\n");
            html.append("<a class=\"button_image  display_none\" href=\"javascript:openDiaporamaFullscreen('id_page_poi');\">\n");
            html.append("</a>\n");
            html.append("</div>");
        }

        // Closes header_wrapper; main_content stays open until all three lists are done.
        html.append("</div>\n");
        // Only null is checked here, so an empty description still produces an empty div.
        if (description != null) {
            html.append("<div class=\"description\">");
            html.append(description);
            html.append("</div>");
        }

        // The contact wrapper appears only if at least one of the four contact flags is set. The
        // info feature's flag does not take part.
        if (hasAddress != 0 || hasPhone != 0 || hasWebsite != 0 || hasEmail != 0) {
            html.append("<div class=\"poi_info_wrapper\">\n");
            if (hasAddress != 0) {
                html.append("<div class=\"poi_info_line  poi_info_line_localisation\">\n");
                html.append("<div class=\"poi_info_title\">");
                html.append(Translator.translate("poi.address"));
                html.append("</div>\n");
                html.append("<div class=\"poi_info_text\">");
                // The address is shown as plain text, not as a link.
                html.append(addressFeature.getText());
                html.append("</div>\n");
                html.append("</div>");
            }

            if (hasPhone != 0) {
                html.append("<div class=\"poi_info_line  poi_info_line_phone\">\n");
                html.append("<div class=\"poi_info_title\">");
                html.append(Translator.translate("poi.phone"));
                html.append("</div>\n");
                html.append("<a class=\"poi_info_text\" href=\"");
                // The link target uses the cleaned number while the visible text keeps the
                // original, so a number written with spaces or dots displays as written but dials
                // the cleaned form.
                html.append("tel:" + this.cleanPhoneNumber(phoneFeature.getText()));
                html.append("\">");
                html.append(phoneFeature.getText());
                html.append("</a>\n");
                html.append("</div>");
            }

            if (hasWebsite != 0) {
                html.append("<div class=\"poi_info_line  poi_info_line_website\">\n");
                html.append("<div class=\"poi_info_title\">");
                html.append(Translator.translate("poi.website"));
                html.append("</div>\n");
                html.append("<a class=\"poi_info_text\" href=\"");
                // The website text goes through ensureHttpPrefix twice, so the link target and the
                // visible text are always the same string.
                html.append(this.ensureHttpPrefix(websiteFeature.getText()));
                html.append("\">");
                html.append(this.ensureHttpPrefix(websiteFeature.getText()));
                html.append("</a>\n");
                html.append("</div>");
            }

            if (hasEmail != 0) {
                html.append("<div class=\"poi_info_line  poi_info_line_email\">\n");
                html.append("<div class=\"poi_info_title\">");
                html.append(Translator.translate("poi.email"));
                html.append("</div>\n");
                html.append("<a class=\"poi_info_text\" href=\"");
                // Only the mailto target is trimmed; the visible address is shown as stored.
                html.append("mailto:" + this.trimValue(emailFeature.getText()));
                html.append("\">");
                html.append(emailFeature.getText());
                html.append("</a>\n");
                html.append("</div>");
            }

            html.append("</div>");
        }

        // First list block. Each item is tested against AudioItem, VideoItem and PoiItem with
        // separate if statements, not else-if, so an item matching none of them adds no markup.
        if (items != null && items.size() != 0) {
            html.append("<div class=\"liste colonnes-1\">\n");
            if (items.size() != 0) {
                Iterator iterator = items.listIterator();
                while (iterator.hasNext()) {
                    PoiScriptBase.Item item = (PoiScriptBase.Item) iterator.next();
                    if (item instanceof PoiScriptBase.AudioItem) {
                        html.append("<div class=\"liste_item_container\">\n");
                        PoiScriptBase.AudioItem audioItem = (PoiScriptBase.AudioItem) item;
                        if (audioItem.description != null) {
                            html.append("<div class=\"description\">");
                            html.append(audioItem.description);
                            html.append("</div>");
                        }

                        // The container id audio_player_ followed by the index must be unique on
                        // the page, because the same pattern is used in the second list.
                        html.append("<div id=\"");
                        html.append("audio_player_" + audioItem.index);
                        html.append("\" class=\"");
                        html.append("audio_player_container " + item.cssClasses);
                        html.append("\">\n");
                        html.append("<div class=\"liste_item_highlight\"></div>\n");
                        html.append("<div class=\"icon_visited\"></div>\n");
                        html.append("<a class=\"audio_player_play_button_container\" onclick=\"");
                        PoiScriptBase.AudioItem audio = (PoiScriptBase.AudioItem) item;
                        // For example, index 2 and document name poi12 produce
                        // playPausePlayerAudioWithScroll(2,'poi12'); the name sits inside single
                        // quotes in the attribute.
                        html.append("javascript:playPausePlayerAudioWithScroll(" + audio.index + ",'" + document.getName2() + "');");
                        html.append("\">\n");
                        html.append("<div class=\"audio_player_play_pause_button\">\n");
                        html.append("</div>\n");
                        html.append("</a>\n");
                        html.append("<div class=\"audio_player_info_container\">\n");
                        html.append("<div class=\"audio_player_title\">");
                        html.append(audio.title);
                        html.append("</div>\n");
                        html.append("<div class=\"audio_player_progressbar_wrapper\">\n");
                        html.append("<div class=\"audio_player_progressbar_total\">\n");
                        html.append("<div class=\"audio_player_progressbar_current\">\n");
                        html.append("</div>\n");
                        // The progress range from 0 to 100 and the 00:00 total are only starting
                        // values. The ready handler calls initPlayerAudio and bindProgressbarTap
                        // only when audios is non-empty.
                        html.append("<input type=\"range\" class=\"audio_player_progressbar\" value=\"0\" max=\"100\" min=\"0\" step=\"1\">\n");
                        html.append("</div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"audio_player_time_wrapper\">\n");
                        html.append("<span class=\"audio_player_time_total\">00:00</span>\n");
                        html.append("</div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"audio_player_icon\"></div>\n");
                        html.append("</div> \n");
                        html.append("</div>");
                    }

                    if (item instanceof PoiScriptBase.VideoItem) {
                        html.append("<div class=\"liste_item_container\">\n");
                        PoiScriptBase.Item videoEntry = (PoiScriptBase.VideoItem) item;
                        if (videoEntry.description != null) {
                            html.append("<div class=\"description\">");
                            html.append(videoEntry.description);
                            html.append("</div>");
                        }

                        html.append("<a class=\"");
                        html.append("liste_item liste_button_action_video " + item.cssClasses);
                        html.append("\" onclick=\"");
                        PoiScriptBase.VideoItem video = (PoiScriptBase.VideoItem) item;
                        // The anchor itself is passed as the first argument, followed by the video
                        // index and the quoted document name.
                        html.append("javascript:camPlayVideoWithScroll(this," + video.index + ",'" + document.getName2() + "');");
                        html.append("\">\n");
                        html.append("<div class=\"liste_item_graphics_container\">\n");
                        html.append("<div class=\"liste_item_icone\">\n");
                        html.append("</div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_text\">\n");
                        html.append("<div class=\"liste_item_text_line\">");
                        html.append(video.title);
                        html.append("</div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_highlight\"></div>\n");
                        html.append("<div class=\"icon_visited\"></div>\n");
                        html.append("</a>\n");
                        html.append("</div>");
                    }

                    if (item instanceof PoiScriptBase.PoiItem) {
                        html.append("<div class=\"liste_item_container\">\n");
                        PoiScriptBase.Item poiEntry = (PoiScriptBase.PoiItem) item;
                        if (poiEntry.description != null) {
                            html.append("<div class=\"description\">");
                            html.append(poiEntry.description);
                            html.append("</div>");
                        }

                        html.append("<a id=\"");
                        // The anchor id comes from the item id, giving liste_item_ followed by
                        // that id.
                        html.append("liste_item_" + poiEntry.id);
                        html.append("\" class=\"");
                        html.append("liste_item " + item.cssClasses);
                        html.append("\" onclick=\"");
                        PoiScriptBase.Item poi = (PoiScriptBase.PoiItem) item;
                        // The item's url is written raw into the onclick attribute, so it has to
                        // be script text rather than a plain address.
                        html.append(poi.url);
                        html.append("\">\n");
                        html.append("<div class=\"liste_item_graphics_container\">\n");
                        html.append("<div class=\"liste_item_icone\"></div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_text\">\n");
                        if (poi.title != null) {
                            html.append("<div class=\"liste_item_text_line\">");
                            html.append(poi.title);
                            html.append("</div>");
                        }

                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_highlight\"></div>\n");
                        html.append("<div class=\"icon_visited\"></div>\n");
                        html.append("</a>\n");
                        html.append("</div>");
                    }
                }
            }

            html.append("</div>");
        }

        // Second list block. It repeats the first block's markup for all three item types, so any
        // markup change in one must be copied to the other to keep the lists alike.
        if (secondItems != null && secondItems.size() != 0) {
            html.append("<div class=\"liste colonnes-1\">\n");
            if (secondItems.size() != 0) {
                Iterator iterator = secondItems.listIterator();
                while (iterator.hasNext()) {
                    PoiScriptBase.Item item = (PoiScriptBase.Item) iterator.next();
                    if (item instanceof PoiScriptBase.AudioItem) {
                        html.append("<div class=\"liste_item_container\">\n");
                        PoiScriptBase.AudioItem audioItem = (PoiScriptBase.AudioItem) item;
                        if (audioItem.description != null) {
                            html.append("<div class=\"description\">");
                            html.append(audioItem.description);
                            html.append("</div>");
                        }

                        html.append("<div id=\"");
                        html.append("audio_player_" + audioItem.index);
                        html.append("\" class=\"");
                        html.append("audio_player_container " + item.cssClasses);
                        html.append("\">\n");
                        html.append("<div class=\"liste_item_highlight\"></div>\n");
                        html.append("<div class=\"icon_visited\"></div>\n");
                        html.append("<a class=\"audio_player_play_button_container\" onclick=\"");
                        PoiScriptBase.AudioItem audio = (PoiScriptBase.AudioItem) item;
                        html.append("javascript:playPausePlayerAudioWithScroll(" + audio.index + ",'" + document.getName2() + "');");
                        html.append("\">\n");
                        html.append("<div class=\"audio_player_play_pause_button\">\n");
                        html.append("</div>\n");
                        html.append("</a>\n");
                        html.append("<div class=\"audio_player_info_container\">\n");
                        html.append("<div class=\"audio_player_title\">");
                        html.append(audio.title);
                        html.append("</div>\n");
                        html.append("<div class=\"audio_player_progressbar_wrapper\">\n");
                        html.append("<div class=\"audio_player_progressbar_total\">\n");
                        html.append("<div class=\"audio_player_progressbar_current\">\n");
                        html.append("</div>\n");
                        html.append("<input type=\"range\" class=\"audio_player_progressbar\" value=\"0\" max=\"100\" min=\"0\" step=\"1\">\n");
                        html.append("</div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"audio_player_time_wrapper\">\n");
                        html.append("<span class=\"audio_player_time_total\">00:00</span>\n");
                        html.append("</div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"audio_player_icon\"></div>\n");
                        html.append("</div> \n");
                        html.append("</div>");
                    }

                    if (item instanceof PoiScriptBase.VideoItem) {
                        html.append("<div class=\"liste_item_container\">\n");
                        PoiScriptBase.Item videoEntry = (PoiScriptBase.VideoItem) item;
                        if (videoEntry.description != null) {
                            html.append("<div class=\"description\">");
                            html.append(videoEntry.description);
                            html.append("</div>");
                        }

                        html.append("<a class=\"");
                        html.append("liste_item liste_button_action_video " + item.cssClasses);
                        html.append("\" onclick=\"");
                        PoiScriptBase.VideoItem video = (PoiScriptBase.VideoItem) item;
                        html.append("javascript:camPlayVideoWithScroll(this," + video.index + ",'" + document.getName2() + "');");
                        html.append("\">\n");
                        html.append("<div class=\"liste_item_graphics_container\">\n");
                        html.append("<div class=\"liste_item_icone\"></div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_text\">\n");
                        html.append("<div class=\"liste_item_text_line\">");
                        html.append(video.title);
                        html.append("</div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_highlight\"></div>\n");
                        html.append("<div class=\"icon_visited\"></div>\n");
                        html.append("</a>\n");
                        html.append("</div>");
                    }

                    if (item instanceof PoiScriptBase.PoiItem) {
                        html.append("<div class=\"liste_item_container\">\n");
                        PoiScriptBase.Item poiEntry = (PoiScriptBase.PoiItem) item;
                        if (poiEntry.description != null) {
                            html.append("<div class=\"description\">");
                            html.append(poiEntry.description);
                            html.append("</div>");
                        }

                        html.append("<a id=\"");
                        html.append("liste_item_" + poiEntry.id);
                        html.append("\" class=\"");
                        html.append("liste_item " + item.cssClasses);
                        html.append("\" onclick=\"");
                        PoiScriptBase.Item poi = (PoiScriptBase.PoiItem) item;
                        html.append(poi.url);
                        html.append("\">\n");
                        html.append("<div class=\"liste_item_graphics_container\">\n");
                        html.append("<div class=\"liste_item_icone\"></div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_text\">\n");
                        if (poi.title != null) {
                            html.append("<div class=\"liste_item_text_line\">");
                            html.append(poi.title);
                            html.append("</div>");
                        }

                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_highlight\"></div>\n");
                        html.append("<div class=\"icon_visited\"></div>\n");
                        html.append("</a>\n");
                        html.append("</div>");
                    }
                }
            }

            html.append("</div>");
        }

        // Third list block. Only PoiItem entries are rendered, and they always get the fixed class
        // liste_button_action_more instead of the item's own cssClasses. Audio or video items in
        // this list produce nothing.
        if (moreItems != null && moreItems.size() != 0) {
            html.append("<div class=\"liste colonnes-1\">\n");
            if (moreItems.size() != 0) {
                Iterator iterator = moreItems.listIterator();
                while (iterator.hasNext()) {
                    PoiScriptBase.Item item = (PoiScriptBase.Item) iterator.next();
                    if (item instanceof PoiScriptBase.PoiItem) {
                        html.append("<div class=\"liste_item_container\">\n");
                        PoiScriptBase.Item poi = (PoiScriptBase.PoiItem) item;
                        if (poi.description != null) {
                            html.append("<div class=\"description\">");
                            html.append(poi.description);
                            html.append("</div>");
                        }

                        html.append("<a id=\"");
                        html.append("liste_item_" + poi.id);
                        html.append("\" class=\"liste_item  liste_button_action_more\" onclick=\"");
                        html.append(poi.url);
                        html.append("\">\n");
                        html.append("<div class=\"liste_item_graphics_container\">\n");
                        html.append("<div class=\"liste_item_icone\"></div>\n");
                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_text\">\n");
                        if (poi.title != null) {
                            html.append("<div class=\"liste_item_text_line\">");
                            html.append(poi.title);
                            html.append("</div>");
                        }

                        html.append("</div>\n");
                        html.append("<div class=\"liste_item_highlight\"></div>\n");
                        html.append("<div class=\"icon_visited\"></div>\n");
                        html.append("</a>\n");
                        html.append("</div>");
                    }
                }
            }

            html.append("</div>");
        }

        // Closes main_content. The bottom buttons, menu, fullscreen container and trailing scripts
        // all sit outside it.
        html.append("</div>\n");
        // The wrapper is emitted only when at least one button will be shown. Back depends on
        // isEnabled and uses the request parameters; next depends on isPresent.
        if (this.isEnabled() || this.isPresent()) {
            html.append("<div class=\"bottom_button_wrapper\">\n");
            if (this.isEnabled()) {
                html.append("<a class=\"bottom_button  bottom_button_retour\" href=\"");
                // The go-back URL is placed inside single quotes in a javascript: href.
                html.append("javascript:jsGo.go('" + this.buildGoBackUrl(params) + "')");
                html.append("\">");
                html.append("<span>" + Translator.translate("poi.back") + "</span>");
                html.append("</a>");
            }

            if (this.isPresent()) {
                html.append("<a class=\"bottom_button  bottom_button_continuer\" href=\"");
                html.append("javascript:jsGo.go('" + this.getInfoUrl() + "')");
                html.append("\">");
                html.append("<span>" + Translator.translate("poi.next") + "</span>");
                html.append("</a>");
            }

            html.append("</div>");
        }

        // The menu always has three entries. An entry gets an href only when its permission check
        // passes; otherwise it is an anchor with a class and no target.
        html.append("<nav class=\"main_menu  main_menu_3 \">\n");
        html.append("<a class=\"");
        html.append(this.getMenuItemClass(collection));
        html.append("\"");
        if (this.isAlwaysAllowed(collection)) {
            html.append(" href=\"");
            // The home entry always points to the fixed homepage id, whatever document is shown.
            html.append("javascript:jsGo.go('getInfoFoi?id=10-homepage')");
            html.append("\"");
        }

        html.append(">\n");
        html.append("<div class=\"main_menu_item_icon\"></div>\n");
        html.append("<span>");
        html.append(Translator.translate("menu.home.title"));
        html.append("</span>\n");
        html.append("</a>\n");
        html.append("<a class=\"");
        html.append(this.getMenuItemBaseClass(collection));
        html.append("\"");
        // The second entry links to the map page but is labelled with the menu.steps.title
        // translation.
        if (this.isRoomAllowed(collection)) {
            html.append(" href=\"");
            html.append("javascript:jsGo.go('getMapPage')");
            html.append("\"");
        }

        html.append(">\n");
        html.append("<div class=\"main_menu_item_icon\"></div>\n");
        html.append("<span>");
        html.append(Translator.translate("menu.steps.title"));
        html.append("</span>\n");
        html.append("</a>\n");
        html.append("<a class=\"");
        // The third entry is the only one that depends on the current document name, both for its
        // class and for whether it links.
        html.append(this.getMenuItemClassFor(name, collection));
        html.append("\"");
        if (this.isOtherRoom(name, collection)) {
            html.append(" href=\"");
            html.append(this.getInfoLink(collection));
            html.append("\"");
        }

        html.append(">\n");
        html.append("<div class=\"main_menu_item_icon\"></div>\n");
        html.append("<span>");
        html.append(Translator.translate("menu.map.title"));
        html.append("</span>\n");
        html.append("</a>\n");
        html.append("<div class=\"clear\"></div>\n");
        html.append("</nav>\n");
        // The fullscreen slideshow shell starts hidden with an empty wrapper. Its close button
        // calls closeDiaporamaFullscreen with the page id.
        if (diaporama != null && diaporama.hasFullscreen) {
            html.append("<div class=\"swiper-container-full  swiper-container-full-hidden\">\n");
            html.append("<div class=\"swiper-wrapper\"></div>\n");
            html.append("<div class=\"swiper-pagination\"></div>\n");
            html.append("<a class=\"button_image button_image--close\" href=\"javascript:closeDiaporamaFullscreen('id_page_poi');\">\n");
            html.append("</a>\n");
            html.append("</div>");
        }

        // The video data and the video library sit at the end of the body, unlike the audio
        // scripts in the head. The inline data comes first in both cases.
        if (hasVideo) {
            html.append("<script type=\"text/javascript\" language=\"JavaScript\">");
            html.append(this.buildAllVideoJs(items, secondItems));
            html.append("</script>");
        }

        if (hasVideo) {
            html.append("<script type=\"text/javascript\" src=\"");
            html.append(resourceRoot.resolve("/js/generated/briravio_video.min.js", true));
            html.append("\"></script>");
        }

        // The ready handler runs in this order: ghost-click prevention with 500, then the guarded
        // slideshow init, bottom-button scrolling, guarded audio init, long-description binding
        // and finally the scroll restore. It needs jQuery, which was loaded in the head.
        html
                .append("<script>\n")
                .append("        $(document).ready(function () {\n")
                .append("            preventGhostClick(500);\n")
                .append("            if (typeof hasDiapo != 'undefined' && hasDiapo)\n")
                .append("                initDiaporamaThumb('id_page_poi', diapoDelai, hasFS);\n")
                .append("            displayBottomButtonWrapperScroll('id_page_poi');\n")
                .append("            if (typeof audios != 'undefined' && audios.length != 0) {\n")
                .append("                initPlayerAudio();\n")
                .append("                bindProgressbarTap();\n")
                .append("            }\n")
                .append("            bindLongDescription('id_page_poi');\n")
                .append("            if (hasPosToScrollTo)\n")
                .append("                scrollToPos('id_page_poi', posToScrollTo);\n")
                .append("        });\n")
                .append("    </script>\n")
                .append("</body>\n")
                .append("</html>\n");
        // The finished markup is wrapped together with the original provider, and that wrapper is
        // what the method returns.
        TextElement element = new TextElement(html.toString(), provider);
        return element;
    }
}
