/*
 * Builds the rows of a quiz from a document: a right answer and one or two wrong ones are read
 * from a registry table, and each row holds a request path tagged good or bad, the answer text and
 * a style text.
 */
package app.game.dragdrop;

import app.font2.Table;
import app.kml.feature.FeatureLookup;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource.ResourceMarker;
import java.util.Date;

public abstract class QuizScripts extends PoiScriptBase {
  public String[][] buildQuizAnswers(KmlDocument doc, ResourceMarker marker) {
    Table registryTable = (Table) ((ObjectCollection) marker).find(Table.class);
    String rightAnswer = FeatureLookup.lookupTextAt(doc, registryTable, 360, 1);
    String[] wrongAnswers = new String[2];
    wrongAnswers[0] = FeatureLookup.lookupTextAt(doc, registryTable, 360, 2);
    String wrongAnswer3 = FeatureLookup.lookupTextAt(doc, registryTable, 360, 3);
    int nbAnswers = 2;
    // A blank or missing third answer leaves the quiz with two rows; otherwise three.
    if (wrongAnswer3 == null || wrongAnswer3.length() == 0) {
    } else {
      wrongAnswers[1] = wrongAnswer3;
      nbAnswers++;
    }
    // Mix the answers
    double rnd = Math.random();
    String[][] answers = new String[nbAnswers][3];
    int countWrong = 0;
    for (int i = 0; i < nbAnswers; i++) {
      double dx = i;
      // Row i gets the right answer when rnd lies in (i/n, (i+1)/n]; with n=3 and rnd=0.5, that is
      // index 1.
      if (rnd > dx / nbAnswers && rnd <= (dx + 1) / nbAnswers) {
        answers[i][0] = "getQuizzAnswer?id=" + doc.getName2() + "&TS=" + new Date().getTime() + "&answer=good";
        answers[i][1] = rightAnswer;
        answers[i][2] = doc.getStyle(3) != null ? doc.getStyle(3).getText() : null;
      } else {
        // Wrong rows are tagged bad1, then bad2, in the order they are filled.
        answers[i][0] = "getQuizzAnswer?id=" + doc.getName2() + "&TS=" + new Date().getTime() + "&answer=bad"
            + (countWrong + 1);
        answers[i][1] = wrongAnswers[countWrong];
        // The first wrong row takes style 4 and the second takes style 5.
        if (countWrong == 0) {
          answers[i][2] = doc.getStyle(4) != null ? doc.getStyle(4).getText() : null;
        } else {
          answers[i][2] = doc.getStyle(5) != null ? doc.getStyle(5).getText() : null;
        }
        countWrong++;
      }
    }
    return answers;
  }
}
