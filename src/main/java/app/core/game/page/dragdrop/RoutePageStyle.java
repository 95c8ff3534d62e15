/*
 * Builds the complete HTML page for one route and returns it as a text element. The KML document
 * supplies the route's name, description, features and styles. The marker object serves as a
 * lookup context for configuration, layout, font size, map and download manager collaborators.
 * Download state and the started-route attribute decide which scripts, action buttons and POI list
 * are emitted. The markup is built in one buffer in document order: head, header with slideshow
 * and route facts, action buttons, bottom navigation, main menu, hidden popups and a final ready
 * handler that calls into the loaded scripts.
 */
package app.core.game.page.dragdrop;

import app.font.FontSizeController;
import app.poi3.PoiKeys;
import portal.config.PortalConfig;
import app.resource.ResourceRoot;
import app.broker.Provider;
import app.broker.core.RoutableBroker;
import app.kml.feature.KmlDocument;
import app.kml.feature.Style;
import app.font2.Table;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import app.map.render.Translator;
import app.game.dragdrop.PoiScriptBase;
import app.game.dragdrop.RouteInfoFormatter;
import app.game.dragdrop.SlideshowBase;
import map.feature.FeatureList;
import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

	/**
	 * Overrides the inherited style hook so that a route document renders as a detail page,
	 * reusing the inherited helpers for items, texts, scripts and links.
	 */
	public class RoutePageStyle extends RouteInfoFormatter {


		

		/********************************************** 
		 * 
		 * StyleMethod
		 * 
		 **********************************************/
		
		@Override
		public StyleToken style(Provider provider, StyleSource.ResourceMarker style) {
			
			// The marker must also be an ObjectCollection, otherwise this cast throws
			// ClassCastException; every collaborator below is fetched from it by class.
			ObjectCollection objectContext = (ObjectCollection)style;
			PortalConfig config =
					(PortalConfig)objectContext.find(PortalConfig.class);
				// The same broker is handed to both feature lists so the line features and the POI
				// features are resolved against one criteria source.
				RoutableBroker broker = config.getCriteriaSource();
			
			// The provider is read as the route's KML document here and is passed again,
			// unchanged, to the returned TextElement.
			KmlDocument kmlDocument = (KmlDocument)provider;
			
			Table table = (Table)objectContext.find(Table.class);
			// Without target ids no page is produced and the caller receives null; this check runs
			// before the layout and font lookups.
			if (table.getTargetIds() == null) return null;
			ResourceProvider rprovider = (ResourceProvider)objectContext.find(ResourceProvider.class);
			ResourceRoot resources = (ResourceRoot)rprovider.getLayout();
			
			FontSizeController fsc = (FontSizeController)objectContext.find(FontSizeController.class);
			
			/* Featurelistes */
			FeatureList features = new FeatureList(
 					kmlDocument.getName2(), kmlDocument.getFeatureListAt(1), broker);
			// Feature list index 2 holds the POIs and is narrowed by the shared route filter,
			// while index 1 is used unfiltered; styles 1 and 2 below pair with these same indexes.
			FeatureList poiFeatures = new FeatureList(
 					kmlDocument.getName2(), kmlDocument.getFeatureListAt(2), broker, 
 					RouteInfoFormatter.routeFilter);
			
			/* Styles */	
			Style plStyle = kmlDocument.getStyle(1);
			Style poiStyle = kmlDocument.getStyle(2);
				
			/* items */
			List<PoiScriptBase.Item> items = buildItems(features, objectContext);
			// Raw list of POI items: its size gives the step count, and its elements are cast back
			// to PoiScriptBase.Item when the list is rendered.
			List poiitems = buildPoiItems(poiFeatures, objectContext);
			
			// Inherited state is reset on every call before any inherited check or builder reads
			// it.
			this.hasInfo = false;
			this.enabled = true;
			boolean hasAudio = hasAudio(items);
			boolean hasVideo = hasVideo(items);
			String routeDuration = getDurationText(kmlDocument, table);
			String distance = getDistanceText(kmlDocument, table);
			String length = getLengthText(kmlDocument, table);
			// With four POI items and a translation of "steps" this yields "4&nbsp;steps", which
			// keeps the number and the word on one line.
			String etapes = String.valueOf(poiitems.size()) 
					+ "&nbsp;" +Translator.translate("route.steps");
			
			/* Returning link - go-back */
			Map map = (Map)objectContext.find(Map.class);
			
			String name = kmlDocument.getName();
			
			// Shown as the page subtitle only when it is non-null and not blank.
			String id = getRouteId(kmlDocument, objectContext);
			// The document description is later appended unescaped inside the description block,
			// so any markup it holds is rendered as HTML.
			String location = kmlDocument.getDescription();
			
			// The secondary name is used as the key for the third main-menu item, not as visible
			// text.
			String description = kmlDocument.getName2();
			
			String startInfo = getRouteName(kmlDocument, table);
			String start = getNameOrDefault(kmlDocument, table);
			boolean routeEnabled = isRouteEnabled(kmlDocument, table);
			
			StringBuffer b = new StringBuffer();

			// May be null; every slideshow block below checks for null before reading hasSlides or
			// hasFullscreen.
			SlideshowBase.Slideshow slideshow = buildSlideshow(plStyle, poiStyle, objectContext);
			
			// Fichier de la route téléchargeable en cour de téléchargement ou déjà téléchargé ?!
			String resourceName = kmlDocument.getName2();
			// route démarrée, null sinon
			String startedRouteName = (String)config.getAttribute(PoiKeys.contextKey);
			
			// The visible name is escaped separately for the download script, which receives it as
			// a quoted argument.
			String displayableFileName = kmlDocument.getName();
			
			// remplacement des ' par \'
			StringBuffer displayPath = new StringBuffer(displayableFileName);
			
			// Two passes are needed because replacing ' with \' in one loop would find the same
			// quote again at every indexOf and never end.
			String escapeSequence = "\'";
			String urlNewLineTag = "#&!@#";			
			int statusPos;
			// Pass one swaps each quote for the five-character marker, e.g. "l'eau" becomes
			// "l#&!@#eau".
			while ((statusPos = displayPath.indexOf(escapeSequence)) != -1) {
				displayPath.replace(statusPos, statusPos + 1, urlNewLineTag);
			}
			// Pass two replaces each five-character marker with backslash-quote, so "l#&!@#eau"
			// becomes "l\'eau"; a marker already present in the name would also turn into \'.
			while ((statusPos = displayPath.indexOf(urlNewLineTag)) != -1) {
				displayPath.replace(statusPos, statusPos + 5, "\\'");
			}
			
			//!\ - remplace les différentes occurence de caractère ' en \'
			displayableFileName = displayPath.toString();
			
			IRoutesDownloadManager downloader =
					(IRoutesDownloadManager)objectContext.find(IRoutesDownloadManager.class);
			
			// Both flags are keyed on the secondary name, the same key used for the started-route
			// check and the playback lookup.
			boolean isDownloaded = downloader.isRouteDownloaded(resourceName);
			boolean isDownloading = downloader.isDownloading(resourceName);
			// True only when the context holds a started route and its name equals this document's
			// secondary name; a null attribute means no route has been started.
			boolean hasStartedYaller = startedRouteName != null && startedRouteName.equals(kmlDocument.getName2());
			
			/* Expected size if downloaded */
			String totalSizeString = null;
			// The size text is fetched only for routes not yet downloaded; for a downloaded route
			// it stays null.
			if (!isDownloaded) {
				totalSizeString = downloader.getDownloadStatus(resourceName);
			}
			
			/* Direction */
			double coords[] = getCoordinates(kmlDocument, objectContext);
			// A null result means the nav button is never emitted, so the coordinate array is only
			// indexed when it is present.
			boolean hasYaller = coords != null;
			
			/* Playback DATA */
			float playbackStartPosition = getPlaybackPosition(kmlDocument.getName2(), objectContext);

			// Head order matters: the stylesheet comes first, then the inline scripts that define
			// page variables, then the library files that use them.
			b.append("<!doctype html>\n");
			b.append("<html>\n");
			b.append("<head>\n");
			b.append("<meta charset=\"UTF-8\">\n");
			b.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n");
			b.append("<link type=\"text/css\" href=\"");
			b.append(resources.resolve("/css/main.min.css", true));
			b.append("\" rel=\"stylesheet\">\n");
			
			/* Scripts */
			b.append("<script>");
			// Emitted unconditionally, unlike the slideshow and audio scripts, and the ready
			// handler at the end reads hasPosToScrollTo without a typeof guard.
			b.append(buildScrollScript(playbackStartPosition));
			b.append("</script>\n");
			if (slideshow != null && slideshow.hasSlides) {
				b.append("<script>");
					b.append(buildJsVariables(slideshow));
				b.append("</script>");
			}
			b.append("<script>");
				// Always defined as a literal true or false so the ready handler can test it
				// directly.
				b.append("var isDownloadingRouteContent = " +
						(isDownloading ? "true" : "false") + ";");
			b.append("</script>\n");
			
			// Exactly one of the download script and the select-route script is emitted, chosen by
			// isDownloaded.
			if (!isDownloaded) {
				b.append("<script>");
					b.append(buildDownloadScript(resourceName, displayableFileName));
				b.append("</script>");
			}
			
			if (isDownloaded) {
				b.append("<script>");
					b.append(buildSelectRouteScript(resourceName));
				b.append("</script>");
			}
			
			// The inline audio data comes before the audio library file, so the player script
			// loads after the data it works on.
			if (hasAudio) {
				b.append("<script>");
					b.append(buildAudioJs(items, objectContext));
				b.append("</script>");
			}
			if (hasAudio) {
				b.append("<script type=\"text/javascript\" src=\"");
				b.append(resources.resolve("/js/briravio_audio.min.js", true));
				b.append("\"></script>");
			}
			b.append("<script type=\"text/javascript\" src=\"");
			b.append(resources.resolve("/js/jquery.min.js", true));
			b.append("\"></script>\n");
			b.append("<script type=\"text/javascript\" src=\"");
			b.append(resources.resolve("/js/swiper.min.js", true));
			b.append("\"></script>\n");
			b.append("<script type=\"text/javascript\" src=\"");
			b.append(resources.resolve("/js/generated/briravio.min.js", true));
			b.append("\"></script>\n");
			b.append("<script type=\"text/javascript\" src=\"");
			b.append(resources.resolve("/js/jquery.tap.min.js", true));			
			b.append("\"></script>\n");
			b.append("</head>\n");
			
			/* Body */
			b.append("<body id=\"id_page_itineraire\" class=\"");
			// With no font controller and language "FR" this yields "fontSize_M page_itineraire
			// body_fr  body_with_bottom_button_wrapper"; the doubled spaces do not affect class
			// matching.
			b.append(	""	+ ((fsc != null) ? fsc.getBodyClass() : "fontSize_M") + " "
						+ "page_itineraire "
						+ " "
						+ "body_"
						+ Translator.getLanguage().toLowerCase() 
						+ " "
						+ " body_with_bottom_button_wrapper");
			b.append("\" ontouchstart=\"\">\n");
				
			/* Page */
			b.append("<div class=\"main_content\">\n");
			
			/* Titre de la route */
			b.append("<div class=\"header_wrapper\">\n");
				b.append("<div class=\"application_logo  slideup-simple-target\"></div>\n");
			
				b.append("<div class=\"page_title_container\">\n");
					b.append("<div class=\"page_title\">");
						// The route name is appended without HTML escaping.
						b.append(name);
					b.append("</div>\n");
				
					if (id != null && id.trim().length() != 0) {
						b.append("<div class=\"page_subtitle\">");
							b.append(id);
						b.append("</div>");
					}
				b.append("</div>\n");
				
				/* Diaporama */
				if (slideshow != null && slideshow.hasSlides) {
					// The container's bottom padding is a percentage computed from the slide list.
					b.append("<div class=\"swiper-container\" style=\"");
						b.append("padding-bottom: " +
								getPercentage(slideshow.slides) + "%;");
					b.append("\">\n");
					b.append("<div class=\"swiper-wrapper\">\n");
											
						// Slides
						Iterator iter = slideshow.slides.listIterator();
						// Each slide becomes one swiper slide: a legend block only when the legend
						// is non-empty, and an image whose source is the slide's title field.
						while (iter.hasNext()) {
							SlideshowBase.Slide slide = (SlideshowBase.Slide)iter.next();
							b.append("<div class=\"swiper-slide\">\n");
								// Legende
								String legend = slide.legend;
								if (legend != null && 
									legend.length() != 0) {
									b.append("<div class=\"swiper-legende\">\n");
										b.append("<div class=\"swiper-legende-text\">");
											b.append(slide.legend);
										b.append("</div>\n");
									b.append("</div>");
								}							
								b.append("<img src=\"");
									b.append(slide.title);
								b.append("\">");
							b.append("</div>\n");
						} 
					
						b.append("</div>\n");
					
						b.append("<div class=\"swiper-pagination  display_none\">\n");
							b.append("<div class=\"clear\"></div>\n");
						b.append("</div>\n");
					
						b.append("<a class=\"button_image  display_none\" href=\"javascript:openDiaporamaFullscreen('id_page_itineraire');\">\n");
						b.append("</a>\n");
					b.append("</div>");
				}
				
				// The route facts block appears if any of these four values is non-null; length
				// takes part in this test but is not rendered inside the block.
				if (routeDuration != null ||
					distance != null ||
					length != null ||
					startInfo != null) {
					// Infos Parcours
					b.append("<div class=\"infos_parcours_wrapper\">\n");
						b.append("<div class=\"infos_parcours_line\">\n");
						
						if (routeDuration != null) {
							b.append("<div class=\"infos_parcours_time_wrapper\">\n");
								b.append("<div class=\"infos_parcours_time_icon\">\n");
								b.append("</div>\n");
								b.append("<div class=\"infos_parcours_time_text\">");
									b.append(routeDuration);
								b.append("</div>\n");
							b.append("</div>");
						}
						
						if (distance != null) {
							b.append("<div class=\"infos_parcours_distance_wrapper\">\n");
								b.append("<div class=\"infos_parcours_distance_icon\">\n");
								b.append("</div>\n");
								b.append("<div class=\"infos_parcours_distance_text\">");
									b.append(distance);
								b.append("</div>");
								
							b.append("</div>");
						}
						
						// Once the block is present, the step count is always shown, even when it
						// is zero.
						b.append("<div class=\"infos_parcours_stops_wrapper\">\n");
							b.append("<div class=\"infos_parcours_stops_icon\">\n");
							b.append("</div>\n");
							b.append("<div class=\"infos_parcours_stops_text\">");
								b.append(etapes);
							b.append("</div>\n");
						b.append("</div>\n");
						b.append("</div>\n");
					
						if (startInfo != null) {
							b.append("<div class=\"infos_parcours_line_start\">\n");
								b.append("<div class=\"infos_parcours_start_wrapper\">\n");
									b.append("<div class=\"infos_parcours_start_icon\">\n");
									b.append("</div>\n");
										b.append("<div class=\"infos_parcours_start_text\">");
											b.append(startInfo);
										b.append("</div>\n");
								b.append("</div>\n");
							b.append("</div>");
						}
					b.append("</div>");
				}
				
			b.append("</div>\n");
			
			/* Description */
			if (location != null) {
				b.append("<div class=\"description\">");
					b.append(location);
				b.append("</div>");
			}
			
			// The download button appears only for routes not yet downloaded and opens the hidden
			// download popup defined further down.
			if (!isDownloaded) {
				/* Téléchargement */
				b.append("<a class=\"button_action  button_action_download\" href=\"javascript:showPopupDownloadRoute();\">\n");
					b.append("<div class=\"button_action_icon\">\n");
					b.append("</div>\n");
									
					b.append("<div class=\"button_action_text button_action_text_download\">");
						b.append(Translator.translate("route.download"));
					b.append("</div>\n");

					b.append("<div class=\"button_action_text button_action_text_data\">");
					b.append(Translator.translate("route.downloadAmount") + 
							totalSizeString);
					b.append("</div>\n");
				b.append("</a>");
			}
			
			/* Téléchargement - barre de progression */
			/* display_none au lancement */
			b.append("<div class=\"progress_wrapper  display_none\">\n");
			
				b.append("<div class=\"downloading_progress_text_wrapper\">\n");
					b.append("<div class=\"downloading_progress_text\">");
						b.append(Translator.translate("route.downloadProgress"));
						b.append("</div>\n");
						b.append("<div class=\"downloading_progress_text_data\">\n");
							b.append("<div class=\"downloading_progress_text_current\">\n");							
								b.append("                        0\n");
								b.append("                        \n");
							b.append("</div>\n");
							
							b.append("<div class=\"downloading_progress_text_slash\">\n");
								b.append("                        /\n");
							b.append("                    ");
							b.append("</div>\n");
								
							b.append("<div class=\"downloading_progress_text_total\">");
							b.append(totalSizeString);
							b.append("</div>\n");
						b.append("</div>\n");
				b.append("</div>\n");
				
				b.append("<div class=\"downloading_progressbar_total\">\n");
					b.append("<div class=\"downloading_progressbar_current\">\n");
					b.append("</div>\n");
				b.append("</div>\n");
			b.append("</div>\n");
			
			// Selecting is offered only for a downloaded route that is not the started one.
			if (isDownloaded && !hasStartedYaller) {
				/* Sélection */
				b.append("<a class=\"button_action  button_action_start\" href=\"javascript:showPopupStartRoute();\">\n");
					b.append("<div class=\"button_action_icon\">\n");
					b.append("</div>\n");
					b.append("<div class=\"button_action_text\">");
						b.append(Translator.translate("route.select"));
					b.append("</div>\n");
				b.append("</a>");
			}
			
			// The nav button needs coordinates, a route not yet started and an enabled route, and
			// does not depend on download state; the second coordinate is written before the
			// first.
			if (hasYaller && !hasStartedYaller && routeEnabled) {
				/* Yaller */
				b.append("<a class=\"button_action  button_action_yaller\" href=\"");
				b.append("nav:" + coords[1] + "," + coords[0]);
				b.append("\">\n");
					b.append("<div class=\"button_action_icon\">\n");
					b.append("</div>\n");
					b.append("<div class=\"button_action_text\">");
						b.append(start);
					b.append("</div>\n");
					b.append("<div class=\"button_action_text\">");
						b.append(Translator.translate("route.yaller.explication"));
					b.append("</div>\n");
				b.append("</a>");
			}
			
			// The POI list is shown only when the route is both downloaded and started; items that
			// are not PoiItem instances are skipped without output.
			if (isDownloaded && hasStartedYaller) {
				// Liste des Pois contenus dans la route
				b.append("<div class=\"liste liste_etapes colonnes-2\">\n");
				if (poiitems.size() != 0) {
					Iterator iterator = poiitems.listIterator();
					while (iterator.hasNext()) {
						PoiScriptBase.Item item = (PoiScriptBase.Item)iterator.next();
						if (item instanceof PoiScriptBase.PoiItem) {
							b.append("<a id=\"");
							// Each entry gets an id built from the POI id, and the item's url is
							// placed in the onclick handler.
							b.append("liste_item_" + ((PoiScriptBase.PoiItem)item).id);
							b.append("\" class=\"");
							b.append("liste_item " + item.cssClasses);
							b.append("\" onclick=\"");
							b.append(((PoiScriptBase.PoiItem)item).url);
							b.append("\">\n");
								b.append("<div class=\"liste_item_graphics_container\">\n");
									b.append("<div class=\"liste_item_icone\"></div>\n");
									b.append("<div class=\"liste_item_image\"");
									// A background image style is written only when the item has
									// an icon; otherwise the image div is left bare.
									if (((PoiScriptBase.PoiItem)item).icon != null) {
										b.append(" style=\"");
											b.append("background-image: url(" +
												((PoiScriptBase.PoiItem)item).icon + ");");
										b.append("\"");
									}
									b.append(">\n");
									b.append("</div>\n");
								b.append("</div>\n");
									
								b.append("<div class=\"liste_item_text\">\n");
									if (((PoiScriptBase.PoiItem)item).title != null) {
										b.append("<div class=\"liste_item_text_line\">");
										b.append(((PoiScriptBase.PoiItem)item).title);
											b.append("</div>");
									}
								b.append("</div>\n");	
						
								b.append("<div class=\"liste_item_highlight\"></div>\n");
								b.append("<div class=\"icon_visited\"></div>\n");
							b.append("</a>");
						}
					}
				}
				b.append("</div>");
			}
				
				
			// Closes the main content container opened before the header.
			b.append("</div>\n");
			
			/* Navigation bas */
			if (isEnabled() || isPresent()) {
				b.append("<div class=\"bottom_button_wrapper\">\n");
					if (isEnabled()) {	
						b.append("<a class=\"bottom_button  bottom_button_retour\" href=\"");
							// The back URL goes inside single quotes in a JavaScript call, so a
							// quote in it would end the string early.
							b.append("javascript:jsGo.go('" +
								buildGoBackUrl(map) + "')");
						b.append("\">");
						b.append("<span>"+Translator.translate("poi.back")+"</span>");
						b.append("</a>");
					}
						
					if (isPresent()) {
						b.append("<a class=\"bottom_button  bottom_button_continuer\" href=\"");
							b.append("javascript:jsGo.go('" +
								getInfoUrl() + "')");
						b.append("\">");
						b.append("<span>"+Translator.translate("poi.next")+"</span>");
						b.append("</a>");
					}
				
				b.append("</div>");
			}
				
			// Menu principal	
			b.append("<nav class=\"main_menu  main_menu_3 \">\n");
				b.append("<a class=\"");
				b.append(getMenuItemClass(objectContext));
				b.append("\"");
				if (isAlwaysAllowed(objectContext)) {
					b.append(" href=\"");
					b.append("javascript:jsGo.go('getInfoFoi?id=10-homepage')");
					b.append("\"");
				}
				b.append(">\n");
					b.append("<div class=\"main_menu_item_icon\"></div>\n");
					b.append("<span>");
						b.append(Translator.translate("menu.home.title"));
					b.append("</span>\n");
				b.append("</a>\n");
					
				b.append("<a class=\"");
				b.append(getMenuItemBaseClass(objectContext));
				b.append("\"");
				if (isRoomAllowed(objectContext)) {
					b.append(" href=\"");
					b.append("javascript:jsGo.go('getMapPage')");
					b.append("\"");
				}
				b.append(">\n");
					b.append("<div class=\"main_menu_item_icon\"></div>\n");
					b.append("<span>");
						b.append(Translator.translate("menu.steps.title"));
					b.append("</span>\n");

				b.append("</a>\n");
				
				b.append("<a class=\"");
				// The third entry's class and link depend on the secondary name captured earlier.
				b.append(getMenuItemClassFor(description, objectContext));
				b.append("\"");
				if (isOtherRoom(description, objectContext)) {
					b.append(" href=\"");
					b.append("" + getInfoLink(objectContext) + "");
					b.append("\"");
				}
				b.append(">\n");
					b.append("<div class=\"main_menu_item_icon\"></div>\n");
					b.append("<span>");
						b.append(Translator.translate("menu.map.title"));
					b.append("</span>\n");

				b.append("</a>\n");
				b.append("<div class=\"clear\"></div>\n");
			b.append("</nav>\n");
			
			/* DIAPORAMA - Fullscreen */	
			if (slideshow != null && slideshow.hasFullscreen) {
				b.append("<div class=\"swiper-container-full  swiper-container-full-hidden\">\n");
					b.append("<div class=\"swiper-wrapper\"></div>\n");
					b.append("<div class=\"swiper-pagination\"></div>\n");
				
					b.append("<a class=\"button_image  button_image--close\" href=\"javascript:closeDiaporamaFullscreen('id_page_itineraire');\">\n");
					b.append("</a>\n");
				b.append("</div>");
			}
			
			/* POPUPS */
			
			/* POPUP pour téléchargement des routes */
			b.append("<div class=\"popup  popup_download  display_none\">\n");
				b.append("<div class=\"popup_content\">\n");
				
					b.append("<div class=\"popup_title\">");
						b.append(Translator.translate("route.downloadPopupTitle"));
					b.append("</div>\n");
					b.append("<div class=\"popup_description\">");
						// The visible route name is inserted in double quotes without escaping,
						// followed by the size text in parentheses.
						b.append(Translator.translate("route.downloadPopupDescription") +
								 "\"" + kmlDocument.getName() + "\"&nbsp;" + 
								 "(" + totalSizeString + ")");
					b.append("</div>\n");
					
					b.append("<div class=\"popup_button_wrapper\">\n");
						b.append("<a class=\"popup_button  popup_button_cancel\" href=\"javascript:hidePopupDownloadRoute();\">\n");
							b.append("<span>");
								b.append(Translator.translate("route.download.cancel"));
							b.append("</span>\n");
						b.append("</a>\n");
							
						b.append("<a class=\"popup_button  popup_button_download\" href=\"javascript:startDownloadRoute();\">\n");
							b.append("<span>");
								b.append(Translator.translate("route.download.start"));
							b.append("</span>\n");
						b.append("</a>\n");
					b.append("</div>\n");
							
				b.append("</div>\n");
			b.append("</div>\n");
			
			/* POPUP pour démarrage d'une route */
			b.append("<div class=\"popup  popup_start  display_none\">\n");
				b.append("<div class=\"popup_content\">\n");
				
			
					b.append("<div class=\"popup_title\">");
						b.append(Translator.translate("route.startWarningTitle"));
					b.append("</div>\n");
					b.append("<div class=\"popup_description\">");
						b.append(Translator.translate("route.startWarningText"));
					b.append("</div>\n");
					
					b.append("<div class=\"popup_button_wrapper\">\n");
						b.append("<a class=\"popup_button  popup_button_start\" href=\"javascript:startRoute();\">\n");
							b.append("<span>");
								b.append(Translator.translate("route.start"));
							b.append("</span>\n");
						b.append("</a>\n");
					b.append("</div>\n");
				b.append("</div>\n");
			b.append("</div>\n");
			
			/* Scripts */
			if (hasVideo) {
				b.append("<script type=\"text/javascript\" language=\"JavaScript\">");
					b.append(buildVideoJs(items));
				b.append("</script>");
			}
			if (hasVideo) {
				b.append("<script type=\"text/javascript\" src=\"");
				b.append(resources.resolve("/js/generated/briravio_video.min.js", true));
				b.append("\"></script>");
			}
			// Runs after the document is ready: the slideshow and audio setup are guarded by
			// typeof because their variables exist only when their scripts were emitted, while the
			// download and scroll flags are always defined.
			b.append("<script>\n");
			b.append("        $(document).ready(function () {\n");
			b.append("            preventGhostClick(500);\n");
			b.append("            if (typeof hasDiapo != 'undefined' && hasDiapo)\n");
			b.append("                initDiaporamaThumb('id_page_itineraire', diapoDelai, hasFS);\n");
			b.append("            if (isDownloadingRouteContent)\n");
			b.append("                showPopupIsDownloadingRoute();\n");
			b.append("            displayBottomButtonWrapperScroll('id_page_itineraire');\n");
			b.append("            if (hasPosToScrollTo)\n");
			b.append("                scrollToPos('id_page_itineraire', posToScrollTo);\n");
			b.append("            if (typeof audios != 'undefined' && audios.length != 0) {\n");
			b.append("                initPlayerAudio();\n");
			b.append("                bindProgressbarTap();\n");
			b.append("            }\n");
			b.append("        });\n");
			b.append("    </script>\n");

			b.append("</body>\n");

			b.append("</html>\n");
			
			// Wraps the finished markup together with the original provider.
			return new TextElement(b.toString(), provider);

		}
		
	}
