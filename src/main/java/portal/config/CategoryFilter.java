/*
 * Turns comma-separated category id lists from the configuration into rules for what is shown and
 * what is clickable on the map and in AR. The two show filters are built from the model's feature
 * collection: they hold the ids of tables that are not listed and whose feature index array is
 * null or non-empty. Click and show lists are also kept as plain int arrays and checked with
 * isAllowed. The constructor needs model.getFeatureCollection() to be non-null.
 */
package portal.config;

import app.font2.Font;
import app.font2.Table;
import filter.FilterContext.BitSetIndexFilter;
import filter.FilterContext.IndexPredicate;
import filter.FilterContext.SortedIndexArrayFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class CategoryFilter
{
	public IndexPredicate showOnMapFilter, showOnArFilter;
	public int[] clickOnMapIds, clickOnArIds, showOnMapIds, showOnArIds;

	public CategoryFilter(PortalConfig model)
	{
		this.showOnMapFilter = buildFilter(model, "catIdsToAvoidShowOnMap", null);
		this.showOnArFilter = buildFilter(model, "catIdsToAvoidShowOnAR", null);
		this.clickOnMapIds = parseIds("catIdsToAvoidClickOnMap", model);
		this.clickOnArIds = parseIds("catIdsToAvoidClickOnAR", model);
		this.showOnMapIds = parseIds("catIdsToAvoidShowOnMap", model);
		this.showOnArIds = parseIds("catIdsToAvoidShowOnAR", model);
	}

	/**
	 * Returns null when the key is missing or empty. For example, "3,7,12" gives {3,7,12}, and
	 * "3,,7" gives {3,7} because StringTokenizer skips empty tokens. A token with spaces, such as
	 * " 7", makes parseInt throw NumberFormatException.
	 */
	public static int[] parseIds(String key, PortalConfig model)
	{
		String propVal = model.getConfigValue(key);
		int[] ids = null;
		if ((propVal == null) || (propVal.length() == 0))
		{
			ids = null;
		}
		else
		{
			StringTokenizer tok = new StringTokenizer(propVal, ",");
			ids = new int[tok.countTokens()];

			for (int i = 0; tok.hasMoreTokens(); i++)
			{
				ids[i] = Integer.parseInt(tok.nextToken());
			}
		}
		return ids;
	}

	/**
	 * A null or empty list allows everything. Otherwise the id is blocked on a match: 7 against
	 * {3,7} gives false.
	 */
	public static boolean isAllowed(int index, int[] filteredEntities)
	{
		if ((filteredEntities == null) || (filteredEntities.length == 0))
		{
			return true;
		}
		for (Integer element : filteredEntities)
		{
			if (element == index)
			{
				return false;
			}
		}
		return true;
	}

	public final IndexPredicate buildFilter(PortalConfig model, String key, String name)
	{
		Font featureCollection = model.getFeatureCollection();
		Table[] tables = featureCollection.getTablesFor(featureCollection.getFontId());
		List result = new ArrayList();
		String cats = name != null ? model.getConfigValue(key + "." + name) : model
			.getConfigValue(key);
		Map categoriesMap = new HashMap();
		if ((cats != null) && (cats.length() != 0))
		{
			for (StringTokenizer tok = new StringTokenizer(cats, ","); tok.hasMoreTokens();)
			{
				String catId = tok.nextToken();
				if (!catId.equals(","))
					categoriesMap.put(catId, catId);
			}
		}
		for (int i = 0; i < tables.length; i++)
		{
			// Ids are compared as text, so table 7 is excluded by "7" but not by " 7" or "07".
			if (!categoriesMap.containsKey(Integer.toString(tables[i].getTableId())))
			{
				int[] fIndexes = tables[i].getFeatureIndexes();
				// A table whose index array is null is kept; one with an empty array is dropped.
				if ((fIndexes == null) || (fIndexes.length != 0))
					result.add(tables[i]);
			}
		}
		int size = result.size(), index[] = new int[size];
		for (int i = 0; i < result.size(); i++)
			index[i] = ((Table) result.get(i)).getTableId();
		IndexPredicate filter = null;
		// When no table remains, a freshly built BitSetIndexFilter is returned in place of an
		// empty array filter.
		if (size != 0)
			filter = new SortedIndexArrayFilter(index);
		else
			filter = new BitSetIndexFilter();
		return filter;
	}

	public IndexPredicate getShowOnMapFilter()
	{
		return this.showOnMapFilter;
	}

	public boolean isClickableOnAr(int index)
	{
		return isAllowed(index, this.clickOnArIds);
	}

	public boolean isClickableOnMap(int index)
	{
		return isAllowed(index, this.clickOnMapIds);
	}
}
