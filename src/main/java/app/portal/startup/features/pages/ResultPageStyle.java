package app.portal.startup.features.pages;

import app.broker.Provider;
import app.game.dragdrop.QuizScripts;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;

/**
 * The quiz page with explained answers (category 360): each answer links to getQuizzAnswer and carries the text
 * shown once it is chosen. The answer page (getQuizzAnswer, with the "answer" chosen) writes the verdict, as the quiz
 * page does, and shows the chosen answer's text.
 */
public class ResultPageStyle extends QuizScripts {

	@Override
	public StyleToken style(final Provider provider, final StyleSource.ResourceMarker marker) {
		final ObjectCollection objects = (ObjectCollection) marker;
		final KmlDocument doc = (KmlDocument) provider;
		final StringBuffer b = new StringBuffer();
		PageWriter.open(b, objects, "id_page_quiz", fixFrenchPunctuation(doc.getName()),
				new String[] {"/js/generated/briravio.min.js"}, null);
		if (doc.getDescription() != null) {
			b.append("<div class=\"quiz_question\">").append(fixFrenchPunctuation(doc.getDescription())).append("</div>\n");
		}
		final String answer = new QuizPageStyle().writeVerdict(b, objects);
		final String[][] answers = buildQuizAnswers(doc, marker);
		b.append("<div class=\"quiz_answers\">\n");
		for (int i = 0; i < answers.length; i++) {
			b.append("<a class=\"quiz_answer\" href=\"javascript:jsGo.go('").append(answers[i][0]).append("')\">")
					.append(fixFrenchPunctuation(answers[i][1])).append("</a>\n");
			if (answers[i][2] != null) {
				b.append("<div class=\"quiz_explanation").append(answers[i][0].endsWith("&answer=" + answer) ? "" : " display_none")
						.append("\">").append(fixFrenchPunctuation(answers[i][2])).append("</div>\n");
			}
		}
		b.append("</div>\n");
		PageWriter.close(b, null, null);
		return new TextElement(b.toString(), provider);
	}
}
