/*
 * Builds a shuffled list of request-link and text pairs for a feature's quiz answers and caches it
 * by the feature's name2. scoreAnswer and isGoodAnswer turn the answer codes in those links into
 * numbers.
 */
package app.game.dragdrop;

import app.font2.Table;
import app.kml.feature.FeatureLookup;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource.ResourceMarker;
import java.util.HashMap;

public abstract class QuizAnswers extends PoiScriptBase {
	/**
	 * Shared static state; a stored entry makes later calls return the same order.
	 */
	public static HashMap<String, String[][]> answerCache = new HashMap<>();

	public String[][] buildAnswers(KmlDocument feature,
			ResourceMarker marker) {
		String[][] cachedAnswers = answerCache.get(feature.getName2());
		if (cachedAnswers != null) {
			return cachedAnswers;
		}

		String[][] answers;
		String good1 = feature.getFeatureById(1).getText();
		String[] bads = { feature.getFeatureById(2).getText(), null };
		// Caching needs the first wrong answer to be non-empty.
		boolean useCache = bads[0] != null && bads[0].length() != 0;
		int answerCount = 3;
		bads[1] = feature.getFeatureById(3).getText();
		// With no second wrong answer, only two slots are built and nothing is cached.
		if (bads[1] == null || bads[1].length() == 0) {
			answerCount--;
			bads[1] = "";
			useCache = false;
		}

		answers = new String[answerCount][2];

		double random = Math.random();
		int badIndex = 0;
		// The good answer goes in the slot whose interval holds random. For example, with three
		// slots and random 0.5, slot 1 is good, and slots 0 and 2 get bad1 and bad2.
		for (int i = 0; i < answerCount; i++) {
			if (random > (double) i / answerCount
					&& random <= (double) (i + 1) / answerCount) {
				answers[i][0] = "getQuizzAnswer?id=" + feature.getName2()
						+ "&answer=good";
				answers[i][1] = good1;
			} else {
				answers[i][0] = "getQuizzAnswer?id=" + feature.getName2()
						+ "&answer=bad" + (++badIndex);
				answers[i][1] = bads[badIndex - 1];
			}
		}
		if (useCache) {
			answerCache.put(feature.getName2(), answers);
		}
		return answers;
	}

	/**
	 * "bad1" yields 1; any other code, including "good", yields 2.
	 */
	public int scoreAnswer(String answer) {
		return answer.equalsIgnoreCase("bad1") ? 1 : 2;
	}

	public String getQuizPrompt(KmlDocument poi, ObjectCollection resources) {
		Table f = (Table) resources.find(Table.class);
		return FeatureLookup.lookupTextAt(poi, f, 60, 9);
	}

	public int isGoodAnswer(String answer) {
		return answer.equalsIgnoreCase("good") ? 1 : 0;
	}

}
