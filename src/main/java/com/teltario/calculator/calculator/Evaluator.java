package com.teltario.calculator.calculator;

import android.content.Context;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.teltario.calculator.R;
import com.teltario.calculator.analytics.AnalyticsHelper;
import com.teltario.calculator.tool.CalculatorCache;
import com.teltario.calculator.util.CalculatorText;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * The calculator's engine: the main expression as the keys built it (a list of tokens such as
 * "1", "+", "sin("), its evaluation, and the indices of the history records that memory and the
 * last copied result refer to.
 *
 * The expression language: numbers (with '.' and an exponent "E-7"), + − × ÷ (ASCII - * / too),
 * ^ (right-associative, above unary minus: −2^2 is −4), postfix ! and % (x% is x/100), prefix √,
 * π and e, sin( cos( tan( (in degrees or radians) ln( log(, parentheses (those left open at the
 * end close there), and multiplication without a sign ("2π", "2(3)").
 */
public class Evaluator {
    /**
     * Told when the formula was reset and when a message must be shown (0 leaves a part out).
     */
    public interface CalculatorErrorListener {
        void onFormulaReset();

        void showMessageDialog(int titleId, int messageId, int positiveButtonId, int negativeButtonId);
    }

    /**
     * Significant digits a kept value has: more than a result shows.
     */
    private static final int KEPT_DIGITS = 15;
    private static final String PREF_DEGREES = "calculator_degrees";
    private static final String[] FUNCTIONS = {"sin", "cos", "tan", "ln", "log"};
    private static final String PASTED_SYMBOLS = "0123456789.+-*/−×÷()!%^√πeE";
    private static final Uri SAVED_RESULT = Uri.parse("content://com.teltario.calculator/result");

    private final Context context;
    private final ArrayList<String> tokens = new ArrayList<>();
    private CalculatorErrorListener errorListener;
    private long memoryIndex;
    private long savedIndex;
    private Uri savedUri;

    Evaluator(Context context) {
        this.context = context;
    }

    public void setErrorListener(CalculatorErrorListener listener) {
        errorListener = listener;
    }

    public CalculationHistory getHistory() {
        return CalculatorCache.getInstance().getCalculator(context, 0L);
    }

    public String getExpression() {
        StringBuilder expression = new StringBuilder();
        for (String token : tokens) {
            expression.append(token);
        }
        return expression.toString();
    }

    /**
     * Adds one token, as a key gives it.
     */
    public void append(String token) {
        tokens.add(token);
    }

    /**
     * Adds the tokens of a pasted or typed text; characters that are no part of an expression are
     * left out.
     */
    public void appendText(String text) {
        text = CalculatorText.normalize(text, true);
        int i = 0;
        while (i < text.length()) {
            String function = functionAt(text, i);
            if (function != null && text.startsWith("(", i + function.length())) {
                tokens.add(function + "(");
                i += function.length() + 1;
                continue;
            }
            if (PASTED_SYMBOLS.indexOf(text.charAt(i)) >= 0) {
                tokens.add(String.valueOf(text.charAt(i)));
            }
            i++;
        }
    }

    /**
     * Deletes the last token.
     */
    public void delete() {
        if (!tokens.isEmpty()) {
            tokens.remove(tokens.size() - 1);
        }
    }

    public void clearMain() {
        tokens.clear();
        if (errorListener != null) {
            errorListener.onFormulaReset();
        }
    }

    public boolean isDegreeMode() {
        return isDegreeMode(context);
    }

    private static boolean isDegreeMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_DEGREES, true);
    }

    public void setDegreeMode(boolean degrees) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_DEGREES, degrees).apply();
    }

    /**
     * Evaluates the main expression and keeps it in the history. Returns the index of the kept
     * record, 0 for an empty expression, or -1 when the expression has no value.
     */
    public long evaluateMain() {
        String expression = getExpression();
        if (expression.isEmpty()) {
            return 0L;
        }
        ArrayList<String> trigonometry = new ArrayList<>();
        double value;
        try {
            value = compute(expression, isDegreeMode(), trigonometry);
        } catch (EvaluationException e) {
            return -1L;
        }
        AnalyticsHelper.getInstance().logEffectiveArithmetic(!trigonometry.isEmpty());
        for (String function : trigonometry) {
            AnalyticsHelper.getInstance().logTrigonometric(function);
        }
        return getHistory().add(expression, format(value, KEPT_DIGITS));
    }

    /**
     * Writes the current expression, with its value when it has one, as record 0 of the history.
     */
    public void refresh() {
        String expression = getExpression();
        String value = "";
        try {
            if (!expression.isEmpty()) {
                value = format(compute(expression, isDegreeMode(), null), KEPT_DIGITS);
            }
        } catch (EvaluationException e) {
            // An unfinished expression has no value yet.
        }
        getHistory().setCurrent(new HistoryRecord(expression, value, System.currentTimeMillis()));
    }

    /**
     * The index of the record kept as memory; 0 means none.
     */
    public long getMemoryIndex() {
        return memoryIndex;
    }

    public void setMemoryIndex(long index) {
        memoryIndex = index;
    }

    /**
     * Adds the full value of record index, in brackets when it is negative.
     */
    public void appendExpr(long index) {
        String result = getHistory().getRecord(index).result;
        tokens.add(result.startsWith("-") ? "(" + result + ")" : result);
    }

    /**
     * Remembers record index as the copied result; the returned Uri goes on the clipboard with
     * its text, so that pasting it inserts the full value.
     */
    public Uri saveResult(long index) {
        savedIndex = index;
        savedUri = SAVED_RESULT.buildUpon().appendPath(String.valueOf(index)).build();
        return savedUri;
    }

    public boolean isLastSaved(Uri uri) {
        return uri.equals(savedUri);
    }

    public long getSavedIndex() {
        return savedIndex;
    }

    /**
     * Forgets memory and the copied result, whose records are gone with the history.
     */
    public void onHistoryCleared() {
        memoryIndex = 0L;
        savedIndex = 0L;
        savedUri = null;
    }

    /**
     * Evaluates an expression as typed or shown ("1,234.5×2", "sin(30") and gives the result as
     * the display shows it, or the error text. Angles follow the main calculator's DEG/RAD key.
     */
    public static String evaluate(Context context, String expression) {
        try {
            double value = compute(CalculatorText.normalize(expression, true), isDegreeMode(context), null);
            return CalculatorText.toDisplayText(format(value, context.getResources().getInteger(R.integer.maxDigitsId)));
        } catch (EvaluationException e) {
            return context.getString(R.string.error);
        }
    }

    /**
     * A kept value as the display shows it.
     */
    static String shownResult(Context context, String value) {
        if (value.isEmpty()) {
            return "";
        }
        int digits = context.getResources().getInteger(R.integer.maxDigitsId);
        return CalculatorText.toDisplayText(format(Double.parseDouble(value), digits));
    }

    /**
     * value rounded to digits significant digits: plain ("0.3", "-1234.5") while that fits, else
     * with an exponent ("1.23456789E20", "1E-7").
     */
    static String format(double value, int digits) {
        if (value == 0) {
            return "0";
        }
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(digits)).stripTrailingZeros();
        int exponent = rounded.precision() - rounded.scale() - 1;
        if (exponent < digits && exponent >= -digits / 2) {
            return rounded.toPlainString();
        }
        BigDecimal mantissa = rounded.movePointLeft(exponent).round(new MathContext(digits - 3));
        if (mantissa.abs().compareTo(BigDecimal.TEN) >= 0) {
            mantissa = mantissa.movePointLeft(1);
            exponent++;
        }
        return mantissa.stripTrailingZeros().toPlainString() + "E" + exponent;
    }

    private static String functionAt(String text, int position) {
        for (String function : FUNCTIONS) {
            if (text.startsWith(function, position)) {
                return function;
            }
        }
        return null;
    }

    /**
     * The value of expression; the names of the trigonometric functions it calls are added to
     * trigonometry when that is not null.
     */
    static double compute(String expression, boolean degrees, List<String> trigonometry) throws EvaluationException {
        Parser parser = new Parser(expression, degrees, trigonometry);
        double value = parser.sum();
        if (parser.position < expression.length()) {
            throw new EvaluationException();
        }
        return value;
    }

    /**
     * An expression without value: a syntax error, a division by zero, a factorial of a
     * non-integer or of a negative number, a result out of range.
     */
    static final class EvaluationException extends Exception {
    }

    private static final class Parser {
        final String text;
        final boolean degrees;
        final List<String> trigonometry;
        int position;

        Parser(String text, boolean degrees, List<String> trigonometry) {
            this.text = text;
            this.degrees = degrees;
            this.trigonometry = trigonometry;
        }

        private boolean eat(char c) {
            if (position < text.length() && text.charAt(position) == c) {
                position++;
                return true;
            }
            return false;
        }

        private static double check(double value) throws EvaluationException {
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                throw new EvaluationException();
            }
            return value;
        }

        double sum() throws EvaluationException {
            double value = product();
            while (true) {
                if (eat('+')) {
                    value = check(value + product());
                } else if (eat('−') || eat('-')) {
                    value = check(value - product());
                } else {
                    return value;
                }
            }
        }

        double product() throws EvaluationException {
            double value = signed();
            while (true) {
                if (eat('×') || eat('*')) {
                    value = check(value * signed());
                } else if (eat('÷') || eat('/')) {
                    double divisor = signed();
                    if (divisor == 0) {
                        throw new EvaluationException();
                    }
                    value = check(value / divisor);
                } else if (startsOperand()) {
                    value = check(value * signed());
                } else {
                    return value;
                }
            }
        }

        private boolean startsOperand() {
            if (position >= text.length()) {
                return false;
            }
            char c = text.charAt(position);
            return Character.isDigit(c) || c == '.' || c == '(' || c == 'π' || c == 'e' || c == '√'
                    || functionAt(text, position) != null;
        }

        double signed() throws EvaluationException {
            if (eat('−') || eat('-')) {
                return -signed();
            }
            if (eat('+')) {
                return signed();
            }
            if (eat('√')) {
                return check(Math.sqrt(signed()));
            }
            double value = postfix();
            if (eat('^')) {
                value = check(Math.pow(value, signed()));
            }
            return value;
        }

        double postfix() throws EvaluationException {
            double value = primary();
            while (true) {
                if (eat('!')) {
                    value = factorial(value);
                } else if (eat('%')) {
                    value = value / 100;
                } else {
                    return value;
                }
            }
        }

        private static double factorial(double n) throws EvaluationException {
            if (n < 0 || n != Math.floor(n)) {
                throw new EvaluationException();
            }
            double value = 1;
            for (int i = 2; i <= n; i++) {
                value = check(value * i);
            }
            return value;
        }

        double primary() throws EvaluationException {
            if (eat('(')) {
                return bracketed();
            }
            if (eat('π')) {
                return Math.PI;
            }
            String function = functionAt(text, position);
            if (function != null) {
                position += function.length();
                if (!eat('(')) {
                    throw new EvaluationException();
                }
                return apply(function, bracketed());
            }
            if (eat('e')) {
                return Math.E;
            }
            return number();
        }

        /**
         * What follows an opening bracket, up to its closing one (or the end of the text).
         */
        private double bracketed() throws EvaluationException {
            double value = sum();
            if (!eat(')') && position < text.length()) {
                throw new EvaluationException();
            }
            return value;
        }

        private double number() throws EvaluationException {
            int start = position;
            while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.')) {
                position++;
            }
            if (position > start && position < text.length() && text.charAt(position) == 'E') {
                position++;
                if (!eat('−') && !eat('-')) {
                    eat('+');
                }
                while (position < text.length() && Character.isDigit(text.charAt(position))) {
                    position++;
                }
            }
            try {
                return check(Double.parseDouble(text.substring(start, position).replace('−', '-')));
            } catch (NumberFormatException e) {
                throw new EvaluationException();
            }
        }

        private double apply(String function, double x) throws EvaluationException {
            if (function.equals("ln")) {
                return check(Math.log(x));
            }
            if (function.equals("log")) {
                return check(Math.log10(x));
            }
            if (trigonometry != null) {
                trigonometry.add(function);
            }
            double angle = degrees ? Math.toRadians(x) : x;
            // In degrees the zeros of sin, cos and tan are exact and tan(90°) has no value.
            boolean halfTurns = degrees && x % 180 == 0;
            boolean quarterTurns = degrees && (x - 90) % 180 == 0;
            switch (function) {
                case "sin":
                    return halfTurns ? 0 : Math.sin(angle);
                case "cos":
                    return quarterTurns ? 0 : Math.cos(angle);
                default:
                    if (quarterTurns) {
                        throw new EvaluationException();
                    }
                    return halfTurns ? 0 : check(Math.tan(angle));
            }
        }
    }
}
