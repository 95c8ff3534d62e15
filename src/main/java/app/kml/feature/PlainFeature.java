/*
 * A Feature subtype that declares no members of its own.
 */
package app.kml.feature;

public interface PlainFeature
        extends Feature {
}
