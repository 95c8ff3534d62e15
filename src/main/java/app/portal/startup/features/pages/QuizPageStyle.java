package app.portal.startup.features.pages;

import app.broker.Provider;
import app.game.dragdrop.QuizAnswers;
import app.kml.feature.KmlDocument;
import app.map.render.Translator;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import java.util.Map;

/**
 * The quiz page (category 60): its question and its answers, each a link to getQuizzAnswer. The answer page
 * (getQuizzAnswer, with the "answer" chosen) is the same page, the same answers, with the verdict on the answer.
 */
public class QuizPageStyle extends QuizAnswers {

	@Override
	public StyleToken style(final Provider provider, final StyleSource.ResourceMarker marker) {
		final ObjectCollection objects = (ObjectCollection) marker;
		final KmlDocument doc = (KmlDocument) provider;
		final StringBuffer b = new StringBuffer();
		PageWriter.open(b, objects, "id_page_quiz", fixFrenchPunctuation(doc.getName()),
				new String[] {"/js/generated/briravio.min.js"}, null);
		final String prompt = getQuizPrompt(doc, objects);
		if (prompt != null && prompt.length() != 0) {
			b.append("<div class=\"quiz_question\">").append(fixFrenchPunctuation(prompt)).append("</div>\n");
		}
		writeVerdict(b, objects);
		final String[][] answers = buildAnswers(doc, marker);
		b.append("<div class=\"quiz_answers\">\n");
		for (int i = 0; i < answers.length; i++) {
			b.append("<a class=\"quiz_answer\" href=\"javascript:jsGo.go('").append(answers[i][0]).append("')\">")
					.append(fixFrenchPunctuation(answers[i][1])).append("</a>\n");
		}
		b.append("</div>\n");
		PageWriter.close(b, null, null);
		return new TextElement(b.toString(), provider);
	}

	/**
	 * On the answer page, the verdict on the answer chosen (good, bad1 or bad2), in the guide's texts.
	 * @return the answer chosen, null on the quiz page
	 */
	String writeVerdict(final StringBuffer b, final ObjectCollection objects) {
		final String answer = (String) ((Map) objects.find(Map.class)).get("answer");
		if (answer != null) {
			final boolean good = isGoodAnswer(answer) == 1;
			b.append("<div class=\"quiz_verdict quiz_verdict_").append(good ? "good" : "bad" + scoreAnswer(answer)).append("\">")
					.append(Translator.translate(good ? "game.rightAnswer.text" : "game.searchAgain.text")).append("</div>\n");
		}
		return answer;
	}
}
