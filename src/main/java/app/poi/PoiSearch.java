/*
 * Builds a point-of-interest search: the source is filtered by the categories in the shared
 * categoryIds, turned into a broker by the given factory, and wrapped in a minute-based updater
 * whose broker serves both results and requests.
 */
package app.poi;

import portal.config.PathConfig;
import app.broker.core.BrokerFactory;
import app.broker.core.LanguageRegistry;
import app.broker.core.RoutableBroker;
import app.broker.core.ServiceBroker;
import cache.file.FileCacheFactory;
import filter.FilterContext;
import app.font2.Font;
import app.font2.FontSource;
import app.font2.IntMatcher;
import app.request.RequestInfo;
import app.scheduler.TaskSequencer;
import app.scheduler.task.MinuteUpdate;
import app.wrapper.TaskWrapper;

import java.util.Locale;

public class PoiSearch {
    public TaskWrapper session;
    public Font poiSource;
    /**
     * Shared by every instance and set by PoiPlugin.handle; null means no category restriction.
     */
    public static int[] categoryIds;

    /**
     * Keeps an item index when the source covers it under at least one listed category; with an
     * empty array nothing matches.
     */
    public static class CategoryFilter implements IntMatcher {
        public Font source;

        public CategoryFilter(final Font source) {
            this.source = source;
        }

        @Override
        public boolean matches(final int index) {
            if (categoryIds == null) {
                return true;
            }
            for (int i = 0; i < categoryIds.length; i++) {
                if (this.source.covers(categoryIds[i], index)) {
                	return true;
                }
            }
			return false;
        }
    }

    public PoiSearch(final PathConfig pathConfig, final Font poiSource,
                     final Locale locale, final BrokerFactory options, 
                     final TaskSequencer cache, final int updateCycleMinute, final int updateHour) {
        this.poiSource = FontSource.getCurrent().applyFilter(poiSource, new CategoryFilter(poiSource), PoiConstants.maxItems);
		// A null factory falls back to a file cache factory; the language is upper-cased with
		// Locale.US so that, for example, "fr" becomes "FR" whatever the default locale.
		final ServiceBroker basicISP = (options == null ? new FileCacheFactory() : options)
				.create("pois", pathConfig.getBasePrefix(), pathConfig.getNcPath(), this.poiSource,
						new LanguageRegistry(locale.getLanguage().toUpperCase(Locale.US)));
        this.session = new MinuteUpdate(basicISP, cache, updateCycleMinute, updateHour);
    }

    public RoutableBroker getResults() {
        return this.session.getBroker();
    }

    /**
     * Each call builds a new request on the current broker and source settings; PoiPlugin passes
     * null filteredIds when no ids are configured.
     */
    public RequestInfo createRequest(float requestDistance, int position, final int[] filteredIds) {
        return new RequestInfo("poi.type", requestDistance, position, this.getResults(), this.poiSource
                .getSettings(), new FilterContext.IndexArrayFilter(filteredIds));
    }
}
