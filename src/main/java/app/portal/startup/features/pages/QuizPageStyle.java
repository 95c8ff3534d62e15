package app.portal.startup.features.pages;

import app.broker.Provider;
import app.game.dragdrop.QuizAnswers;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;

/**
 * The quiz page (category 60): its question and its answers, each a link to getQuizzAnswer.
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
}
