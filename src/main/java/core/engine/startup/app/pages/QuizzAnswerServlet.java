package core.engine.startup.app.pages;

import app.startup.FeatureLinkServlet;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;

/**
 * The answer page of a quiz (/getQuizzAnswer?id=QUIZ&answer=good|bad1|bad2): the quiz feature
 * styled by the result style, whose answers the quiz page (QuizScripts) reads from the same
 * style's fields; the "answer" parameter goes to the style with the others.
 */
public class QuizzAnswerServlet extends FeatureLinkServlet {

    /** Id of the quiz result style (the answers' fields, the answer page). */
    public static final int resultStyleId = 360;

    @Override
    public StyleSource selectStyle(ResourceProvider resProvider, int[] keys, ObjectCollection context) {
        return resProvider.getItem(resultStyleId);
    }
}
