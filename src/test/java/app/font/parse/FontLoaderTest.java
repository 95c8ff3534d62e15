package app.font.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.font2.Font;
import app.font2.FontSource;
import app.font2.IntMatcher;
import org.junit.Test;

public class FontLoaderTest {

    @Test
    public void readsTheCriteriaIntoARuleTable() throws Exception {
        new FontLoader();

        Font font = FontSource.getCurrent().loadFromPath("stubs/content/conf/LocalCriteria.xml");

        RuleTable table = (RuleTable) font;
        assertEquals(3, table.categories.size());
        // leaves are root rules, a category holding categories is chained
        assertEquals(4, table.rootRules.size());
        assertNotNull(table.chainedRules.get(1));
        assertArrayEquals(new int[] {30, 7}, font.getTable(7).getTargetIds());
        assertEquals(3, ((OperatorCondition) font.getTable(7).getCoverage(0)).lookupMapping(7));
        assertTrue(font.covers(1, 7));
        assertFalse(font.covers(8, 7));
        assertEquals(2, font.getTablesFor(1).length);

        Font filtered = FontSource.getCurrent().applyFilter(font, new IntMatcher.SingleMatcher(8), 5);
        assertEquals(5, filtered.getFontId());
        assertEquals(1, filtered.getTablesFor(5).length);
        assertNull(filtered.getTable(7));
    }
}
