/*
 * Generates JavaScript source text for a drag-and-drop puzzle page. buildPuzzleScript emits a
 * jQuery ready handler. That handler plays the first entry of `audios` when it is not empty, then
 * builds a Puzzle from the mini and maxi style images, a size parsed from the mini style's URL and
 * the text of features 2 and 3. buildAudioList emits the `audios` array that the handler reads. It
 * fills that array through getAudioFile, which takes the first style of a sub-playlist reached
 * through the broker. Strings placed inside quoted JS literals go through escapeJs.
 */
package app.game.dragdrop;

import app.broker.core.RoutableBroker;
import app.kml.feature.KmlDocument;
import app.kml.feature.Style;
import briravio.player.params.ParamParser;
import app.resource.ResourceRoot;
import app.ui.resource.ObjectCollection;

public abstract class PuzzleSlideshow extends SlideshowBase {
    /**
     * The Puzzle arguments are, in order: the resolved mini image path, the first two numbers
     * parsed from the mini URL, the raw text of features 2 and 3, and the resolved maxi image
     * path. The feature texts are inserted without quotes or escaping, so they must already be
     * valid JS expressions.
     */
    public String buildPuzzleScript(final KmlDocument document, final Style mini, final Style maxi, final ObjectCollection objs) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("$(document).ready(function () {");
        // The sound starts only when audios[0] is not the empty placeholder that buildAudioList
        // writes for a missing first track.
        buffer.append("    preventGhostClick(500);").append("    if (audios[0] !== '') {")
                .append("        playSound(audios[0]);").append("    }");
        ResourceRoot root = (ResourceRoot)objs.find(ResourceRoot.class);
        final int[] sizes = ParamParser.parseWidthAndHeight(mini.getUrl());  
        buffer.append("    let puzzle = new Puzzle('").append(escapeJs(root.resolve(mini.getText(),true))).
                append("', " + sizes[0] + ", " + sizes[1] + ", ").
                append(document.getFeatureById(2).getText()).append(", ").
                append(document.getFeatureById(3).getText()).append(",'").
                append(escapeJs(root.resolve(maxi.getText(),true))).                
                append("',Puzzle.trictrac_style);");
        buffer.append("});");
        return buffer.toString();        
    }
    
    /**
     * Returns style 1 of the document referenced by the feature list at index, or null when
     * loadSubPlaylist finds no document.
     */
    public final Style getAudioFile(final KmlDocument document, final int index, final RoutableBroker broker) {
        KmlDocument docuSon = loadSubPlaylist(document, index, broker);
        if(docuSon != null) {            
            return docuSon.getStyle(1);
        }
        return null;
    }
    
    /**
     * Each of slots 1 to 3 yields either the escaped style text or an empty string, so the array
     * always has three entries. For example, it produces var audios = ["a.mp3","",""]; when only
     * the first slot resolves.
     */
    public String buildAudioList(final KmlDocument document, final ObjectCollection objs) {
        ResourceRoot root = (ResourceRoot)objs.find(ResourceRoot.class);
        RoutableBroker broker = (RoutableBroker)objs.find(RoutableBroker.class);
        Style audio = getAudioFile(document, 1, broker);  
        String varAudio = "var audios = [";
        if(audio != null) {
            // The check uses the path resolved against the root, but the unresolved style text is
            // what gets written. The empty placeholder keeps the indexes of the later entries
            // aligned.
            if(root.resolve(audio.getText(),true) != null && root.resolve(audio.getText(),true).length() > 0) {
                varAudio += "\"" + escapeJs(audio.getText()) + "\",";
            }
            else {
                varAudio += "\"\",";
            }
        }
        else {
            varAudio += "\"\",";
        }
        audio = getAudioFile(document, 2, broker);  
        if(audio != null) {
            if(root.resolve(audio.getText(),true) != null && root.resolve(audio.getText(),true).length() > 0) {
                varAudio += "\"" + escapeJs(audio.getText()) + "\",";
            }
            else {
                varAudio += "\"\",";
            }
        }
        else {
            varAudio += "\"\",";
        }
        audio = getAudioFile(document, 3, broker);  
        if(audio != null) {
            if(root.resolve(audio.getText(),true) != null && root.resolve(audio.getText(),true).length() > 0) {
                varAudio += "\"" + escapeJs(audio.getText()) + "\",";
            }
            else {
                // The third entry is the last one, so it has no trailing comma.
                varAudio += "\"\"";
            }
        }
        else {
            varAudio += "\"\"";
        }     
        varAudio += "];";
        return varAudio;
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
