package core.engine.startup.app.pages;

import app.startup.FeatureLinkServlet;

/**
 * The answer page of a quiz (/getQuizzAnswer?id=QUIZ&answer=good|bad1|bad2): the quiz feature
 * styled by its own category's style (QuizPageStyle, or ResultPageStyle for the explained quiz),
 * which gets the "answer" parameter with the others and writes the verdict on it.
 */
public class QuizzAnswerServlet extends FeatureLinkServlet {
}
