/*
 * Reads player settings from a "::"-separated string into a Settings2 record, by position rather
 * than by key: each token loses a fixed-length prefix and is then read as a flag, an integer, a
 * flag and free text. Values do not arrive through setValue; callers construct the parameter, call
 * parse, then read settings.
 */
package briravio.player.params.impl;

import briravio.player.params.Parameter;
import java.util.StringTokenizer;

/**
 * Parameter holding the player's configuration settings, parsed from
 * a "::"-separated string.
 */
public class ConfigParameter extends BaseParameter {


    /**
     * Inner (non-static) class, so each instance is tied to an enclosing ConfigParameter; the
     * defaults stand for fields that parse leaves untouched.
     */
    public class Settings2 {
        public boolean automatic = false;
        public int delay = -1;
        public boolean fullscreen = false;
        public String legend = "";

        public Settings2() {
        }

        public Settings2(boolean automatic, int delay, boolean fullscreen, String legend) {
            this.automatic = automatic;
            this.delay = delay;
            this.fullscreen = fullscreen;
            this.legend = legend;
        }

        public Settings2 copy() {
            return new Settings2(this.automatic, this.delay, this.fullscreen, this.legend);
        }
    }

    public Settings2 settings;
    public boolean parsed = false;

    public ConfigParameter() {
        this.settings = new Settings2();
        parsed = false;
    }

    /**
     * Copies the record, so the new parameter and the caller's Settings2 do not share state.
     */
    public ConfigParameter(Settings2 settings) {
        this.settings = settings.copy();
        parsed = true;
    }

    /**
     * Creates a copy of this parameter.
     *
     * @return The copy.
     */
    public Parameter copy() {
        return new ConfigParameter(settings);
    }

    /**
     * Not supported for this parameter type.
     *
     * @param newValue An analog to a parameter value.
     * @return Always false.
     */
    public boolean setValue(String newValue) {
        return false;
    }

    public boolean parse(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }

        // StringTokenizer treats each ':' as a delimiter and skips empty tokens, so a single ':'
        // also splits, and a legend stops at its first colon.
        StringTokenizer st = new StringTokenizer(value, "::");
        String curr;
        String eval;

        // automatic flag
        if (!st.hasMoreTokens()) {
            return false;
        }
        curr = st.nextToken();
        // A token shorter than the 10-character prefix throws StringIndexOutOfBoundsException
        // rather than returning false.
        eval = curr.substring(10);
        if (eval.equalsIgnoreCase("true")) {
            settings.automatic = true;
        } else if (eval.equalsIgnoreCase("false")) {
            settings.automatic = false;
        } else {
            return false;
        }

        // delay=10000
        if (!st.hasMoreTokens()) {
            return false;
        }
        curr = st.nextToken();
        // For "delay=10000", cutting 6 characters leaves "10000".
        eval = curr.substring(6);
        try {
            settings.delay = Integer.valueOf(eval);
        } catch (NumberFormatException e) {
            return false;
        }

        // fullscreen flag, true when missing
        if (!st.hasMoreTokens()) {
            // Two tokens are enough; parse returns here without setting parsed.
            settings.fullscreen = true;
            return true;
        }
        curr = st.nextToken();
        eval = curr.substring(11);
        if (eval.equalsIgnoreCase("true")) {
            settings.fullscreen = true;
        } else if (eval.equalsIgnoreCase("false")) {
            settings.fullscreen = false;
        } else {
            return false;
        }

        // legend=Penicillin
        if (!st.hasMoreTokens()) {
            settings.legend = "";
        } else {
            curr = st.nextToken();
            // For "legend=Penicillin", cutting 7 characters leaves "Penicillin".
            eval = curr.substring(7);
            settings.legend = eval;
        }

        parsed = true;
        return true;
    }

}
