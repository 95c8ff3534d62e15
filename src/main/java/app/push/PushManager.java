/*
 * Contract for a push manager that runs as a portal task and can be suspended, resumed and
 * refiltered by keyword list. It nests the broker factory, the value listener and the trigger-name
 * matcher types that implementations use.
 */
package app.push;

import app.broker.core.Broker;
import app.broker.filter.NameMatcher;
import app.font2.Font;

import portal.config.PortalConfig;

import java.util.List;

public interface PushManager extends PortalConfig.Task {
    interface RequestFactory {
        Broker create(String path, Font criteria, NameMatcher nameMatcher);
    }

    interface ValueListener {
        void onValue(String name);
    }

    /**
     * Decides whether a trigger name is accepted.
     */
    interface Matcher {
        boolean matches(String entryName);
    }

    void resume();

    void setFilter(List keywordFilters);

    void suspend();

}
