package subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a timed-text subtitle file made of SRT-style blocks separated by blank lines:
 * <pre>
 * 1
 * 00:00:01,000 --> 00:00:03,500
 * text, on one or more lines
 * </pre>
 */
public class RegExpLoader {

    private static final Pattern INDEX = Pattern.compile("\\d+");
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3}).*");

    /**
     * @param charsetName the file's encoding, UTF-8 when empty
     * @return the subtitles in the order of the file
     */
    public List<Subtitle> load(String charsetName, InputStream input) throws IOException, SubtitleParseException {
        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, charsetName.length() == 0 ? "UTF-8" : charsetName));
        try {
            final List<Subtitle> subtitles = new ArrayList<Subtitle>();
            int lineNumber = 0;
            String line = reader.readLine();
            if (line != null && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            while (line != null) {
                lineNumber++;
                if (line.trim().length() == 0) {
                    line = reader.readLine();
                    continue;
                }
                if (!INDEX.matcher(line.trim()).matches()) {
                    throw new SubtitleParseException("line " + lineNumber + ": subtitle number expected, found \"" + line + "\"");
                }
                line = reader.readLine();
                lineNumber++;
                final Matcher timing = line == null ? null : TIMING.matcher(line.trim());
                if (timing == null || !timing.matches()) {
                    throw new SubtitleParseException("line " + lineNumber + ": \"hh:mm:ss,mmm --> hh:mm:ss,mmm\" expected, found \"" + line + "\"");
                }
                final int start = toMillis(timing, 1);
                final int end = toMillis(timing, 5);
                if (end < start) {
                    throw new SubtitleParseException("line " + lineNumber + ": the subtitle ends before it starts");
                }
                final StringBuilder text = new StringBuilder();
                while ((line = reader.readLine()) != null && line.trim().length() != 0) {
                    lineNumber++;
                    if (text.length() != 0) {
                        text.append('\n');
                    }
                    text.append(line);
                }
                subtitles.add(new Subtitle(start, end, text.toString()));
            }
            return subtitles;
        } finally {
            reader.close();
        }
    }

    private static int toMillis(Matcher m, int group) {
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }
}
