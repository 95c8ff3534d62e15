/*
 * Holds, in final fields, a label, a float priority, an integer code, a broker, a filter set and
 * an index predicate callback for one request; it only stores them and does no checks.
 */
package app.request;

import app.broker.core.Broker;
import filter.FilterContext;
import filter.FilterSet;

public class RequestInfo {
	 public final String label;

	 public final float priority;

	 public final int code;
	 
	 public final Broker broker;

     public final FilterSet handler;
     
     public final FilterContext.IndexPredicate callback;

     public RequestInfo(String label, float priority, int code, Broker broker, FilterSet handler, FilterContext.IndexPredicate callback) {
        this.label = label;
        this.priority = priority;
        this.code = code;
        this.broker = broker;
        this.handler = handler;
        this.callback = callback;
     }
}
