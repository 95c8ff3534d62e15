package app.portal.startup.features.pages;

import app.broker.Provider;
import app.game.dragdrop.SlideshowBase;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;

import java.util.Iterator;

/**
 * The slideshow page (category 555): the slides of its first style, full screen with those of its second.
 */
public class SlidePageStyle extends SlideshowBase {

	@Override
	public StyleToken style(final Provider provider, final StyleSource.ResourceMarker marker) {
		final ObjectCollection objects = (ObjectCollection) marker;
		final KmlDocument doc = (KmlDocument) provider;
		loadInfo(doc, 1);
		final Slideshow slideshow = buildSlideshow(doc.getStyle(1), doc.getStyle(2), objects);
		final StringBuffer b = new StringBuffer();
		PageWriter.open(b, objects, "id_page_diaporama", fixFrenchPunctuation(doc.getName()),
				new String[] {"/js/swiper.min.js", "/js/generated/briravio.min.js"}, buildJsVariables(slideshow));
		if (slideshow != null && slideshow.hasSlides) {
			b.append("<div class=\"swiper-container\" style=\"padding-bottom: ").append(getPercentage(slideshow.slides)).append("%;\">\n");
			b.append("<div class=\"swiper-wrapper\">\n");
			for (Iterator<Slide> i = slideshow.slides.iterator(); i.hasNext();) {
				final Slide slide = i.next();
				b.append("<div class=\"swiper-slide\"><img src=\"").append(slide.title).append("\">");
				if (slide.legend != null && slide.legend.length() != 0) {
					b.append("<div class=\"swiper-slide-legende\">").append(slide.legend).append("</div>");
				}
				b.append("</div>\n");
			}
			b.append("</div>\n</div>\n");
		}
		if (doc.getDescription() != null) {
			b.append("<div class=\"description\">").append(fixFrenchPunctuation(doc.getDescription())).append("</div>\n");
		}
		PageWriter.close(b, isPresent() ? getInfoUrl() : null,
				"$(document).ready(function () { if (typeof hasDiapo != 'undefined' && hasDiapo) initDiaporamaThumb('id_page_diaporama', diapoDelai, hasFS); });");
		return new TextElement(b.toString(), provider);
	}
}
