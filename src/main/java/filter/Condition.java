/*
 * Defines the row-matching operators and the condition record that holds one of them. Each
 * operator carries a typed public operand and tests a single Feature, casting it to the feature
 * class it expects, while the string operators read the feature's text instead. A static table
 * groups ready-made operator instances into rows, and a condition stores the chosen operator along
 * with its value and settings. Operators keep state in their operand, so the operand must be
 * assigned before matches is called.
 */
package filter;

import app.kml.feature.BooleanFeature;
import app.kml.feature.Feature;
import app.kml.feature.FloatFeature;
import app.kml.feature.IntFeature;
import app.kml.feature.TimeSpanFeature;
import app.kml.feature.TimeStampFeature;

import java.util.Date;
import java.util.Locale;

public class Condition {

    /**
     * Each row lists operators by position: 0 less (or less-or-equal), 1 greater (or
     * greater-or-equal), 2 equals, 3 not equals, 4 contains, 5 case-insensitive equals, with null
     * where a row offers none. Int and float rows compare inclusively, while string and date rows
     * compare strictly. The instances are static and shared, so assigning an operand to one entry
     * changes it for every user of that entry. Rows 1, 2 and 9 hold separate but identical
     * operator sets.
     */
    public static final Operator[][] OPERATORS = new Operator[][]{
        {new IntLessEqOp(), new IntGreaterEqOp(), new IntEqualsOp(), new IntNotEqualsOp(), null, null}, // 0
        {new LessOp(), new GreaterOp(), new EqualsOp(), new NotEqualsOp(), new ContainsOp(),
        new EqualsIgnoreCaseOp()}, // 1
        {new LessOp(), new GreaterOp(), new EqualsOp(), new NotEqualsOp(), new ContainsOp(),
        new EqualsIgnoreCaseOp()}, // 2
        {new FloatLessEqOp(), new FloatGreaterEqOp(), new FloatEqualsOp(), new FloatNotEqualsOp(),
        null, null}, // 3
        {new DateLessFieldOp(), new DateGreaterFieldOp(), new DateEqualsFieldOp(),
        new DateNotEqualsFieldOp(), null, null}, // 4
        {null, null, new BooleanEqualsOp(), new BooleanNotEqualsOp(), null, null}, // 5
        {null, null, new EqualsOpC(), new NotEqualsOpC(), new ContainsOpC(), null}, // 6
        {new DateLessOp(), new DateGreaterOp(), new DateEqualsOp(), new DateNotEqualsOp(), null,
        null}, // 7
        {new LessOpAlt(), new GreaterOpAlt(), new EqualsOpD(), new NotEqualsOpD(),
        new ContainsOpD(), null}, // 8
        {new LessOp(), new GreaterOp(), new EqualsOp(), new NotEqualsOp(), new ContainsOp(),
        new EqualsIgnoreCaseOp()}, // 9
        {null, null, new EqualsOpB(), new NotEqualsOpB(), new ContainsOpB(), null}, // 10
        {null, null, new EqualsOpAlt(), new NotEqualsOpAlt(), new ContainsOpAlt(), null} // 11

    };
    public static int NO_INDEX = -2;
    /**
     * Left null, it makes ColumnCondition.matchesRow return false for every row.
     */
    public Operator operator = null;
    public String value = null;
    public int type = 6;
    public String pattern = null;
    public int index = NO_INDEX;
    public int count = 1;

    /**
     * Receives the feature looked up for a row and returns whether it satisfies the operator's
     * operand.
     */
    public interface Operator {

        public boolean matches(Feature value);
    }

    public static abstract class AbstractOperator implements Operator {
    }

    /**
     * Int operators cast the feature to IntFeature, so a feature of another class throws
     * ClassCastException.
     */
    public static abstract class IntOperator extends AbstractOperator {

        public int operand;
    }

    public static class IntEqualsOp extends IntOperator {

        public boolean matches(Feature f) {
            return ((IntFeature) f).getValue() == operand;
        }
    }

    public static class IntNotEqualsOp extends IntOperator {

        public boolean matches(Feature f) {
            return ((IntFeature) f).getValue() != operand;
        }
    }

    /**
     * Inclusive: with operand 5, the values 4 and 5 match and 6 does not.
     */
    public static class IntLessEqOp extends IntOperator {

        public boolean matches(Feature f) {
            return ((IntFeature) f).getValue() <= operand;
        }
    }

    public static class IntGreaterEqOp extends IntOperator {

        public boolean matches(Feature f) {
            return ((IntFeature) f).getValue() >= operand;
        }
    }

    public static abstract class BooleanOperator extends AbstractOperator {

        public boolean operand;
    }

    public static class BooleanEqualsOp extends BooleanOperator {

        public boolean matches(Feature f) {
            return ((BooleanFeature) f).getValue() == operand;
        }
    }

    public static class BooleanNotEqualsOp extends BooleanOperator {

        public boolean matches(Feature f) {
            return ((BooleanFeature) f).getValue() != operand;
        }
    }

    /**
     * Uses primitive floating-point semantics, so a NaN value fails equals, <= and >= and passes
     * not-equals.
     */
    public static abstract class FloatOperator extends AbstractOperator {

        public float operand;
    }

    public static class FloatEqualsOp extends FloatOperator {

        public boolean matches(Feature f) {
            return ((FloatFeature) f).getValue() == operand;
        }
    }

    public static class FloatNotEqualsOp extends FloatOperator {

        public boolean matches(Feature f) {
            return ((FloatFeature) f).getValue() != operand;
        }
    }

    public static class FloatLessEqOp extends FloatOperator {

        public boolean matches(Feature f) {
            return ((FloatFeature) f).getValue() <= operand;
        }
    }

    public static class FloatGreaterEqOp extends FloatOperator {

        public boolean matches(Feature f) {
            return ((FloatFeature) f).getValue() >= operand;
        }
    }

    /**
     * String operators compare the feature's getText() rather than a typed value, so any feature
     * class works. Ordering uses String.compareTo, which compares by UTF-16 code units and is
     * case-sensitive.
     */
    public static abstract class StringOperator extends AbstractOperator {

        public String operand;
    }

    public static class GreaterOp extends StringOperator {

        @Override
        public boolean matches(Feature value) {
            return value.getText().compareTo(operand) > 0;
        }
    }

    /**
     * Lexicographic: with operand "9", the text "10" matches because '1' sorts before '9'.
     */
    public static class LessOp extends StringOperator {

        @Override
        public boolean matches(Feature value) {
            return value.getText().compareTo(operand) < 0;
        }
    }

    public static class EqualsOp extends StringOperator {

        @Override
        public boolean matches(Feature value) {
            return value.getText().equals(operand);
        }
    }

    public static class EqualsIgnoreCaseOp extends StringOperator {

        @Override
        public boolean matches(Feature value) {
            return value.getText().equalsIgnoreCase(operand);
        }
    }

    public static class NotEqualsOp extends StringOperator {

        @Override
        public boolean matches(Feature value) {
            return !value.getText().equals(operand);
        }
    }

    /**
     * Lower-cases only the text, using Locale.US so the result does not depend on the default
     * locale. The operand is searched as given, so matching ignores case only when the operand is
     * itself lower case: operand "ab" matches "xABy", but operand "AB" does not.
     */
    public static class ContainsOp extends StringOperator {

        @Override
        public boolean matches(Feature value) {
            String test = value.getText().toLowerCase(Locale.US);
            return test.indexOf(operand) != -1;
        }
    }

    /**
     * Date operators compare through Date.compareTo, which orders by millisecond time, so equals
     * needs the exact same millisecond.
     */
    public static abstract class DateOperator extends AbstractOperator {

        public Date operand;
    }

    /**
     * Reads the date from a TimeStampFeature, while the FieldOp variants below read it from a
     * TimeSpanFeature. Either kind throws ClassCastException when given a feature that is not of
     * its class.
     */
    public static class DateLessOp extends DateOperator {

        public boolean matches(Feature f) {
            return ((TimeStampFeature) f).getDate().compareTo(operand) < 0;
        }
    }

    public static class DateGreaterOp extends DateOperator {

        public boolean matches(Feature f) {
            return ((TimeStampFeature) f).getDate().compareTo(operand) > 0;
        }
    }

    public static class DateEqualsOp extends DateOperator {

        public boolean matches(Feature f) {
            return ((TimeStampFeature) f).getDate().compareTo(operand) == 0;
        }
    }

    public static class DateNotEqualsOp extends DateOperator {

        public boolean matches(Feature value) {
            return ((TimeStampFeature) value).getDate().compareTo(operand) != 0;
        }
    }

    public static class DateLessFieldOp extends DateOperator {

        public boolean matches(Feature f) {
            return ((TimeSpanFeature) f).getDate().compareTo(operand) < 0;
        }
    }

    public static class DateGreaterFieldOp extends DateOperator {

        public boolean matches(Feature f) {
            return ((TimeSpanFeature) f).getDate().compareTo(operand) > 0;
        }
    }

    public static class DateEqualsFieldOp extends DateOperator {

        public boolean matches(Feature f) {
            return ((TimeSpanFeature) f).getDate().compareTo(operand) == 0;
        }
    }

    public static class DateNotEqualsFieldOp extends DateOperator {

        public boolean matches(Feature value) {
            return ((TimeSpanFeature) value).getDate().compareTo(operand) != 0;
        }
    }

    /**
     * These subclasses add no behaviour and match exactly as their parents do; they only give the
     * table rows distinct operator classes.
     */
    public static class LessOpAlt extends LessOp {
    }

    public static class GreaterOpAlt extends GreaterOp {
    }

    public static class EqualsOpAlt extends EqualsOp {
    }

    public static class NotEqualsOpAlt extends NotEqualsOp {
    }

    public static class ContainsOpAlt extends ContainsOp {
    }

    public static class EqualsOpB extends EqualsOp {
    }

    public static class EqualsOpC extends EqualsOp {
    }

    public static class EqualsOpD extends EqualsOp {
    }

    public static class NotEqualsOpB extends NotEqualsOp {
    }

    public static class NotEqualsOpC extends NotEqualsOp {
    }

    public static class NotEqualsOpD extends NotEqualsOp {
    }

    public static class ContainsOpB extends ContainsOp {
    }

    public static class ContainsOpC extends ContainsOp {
    }

    public static class ContainsOpD extends ContainsOp {
    }
}
