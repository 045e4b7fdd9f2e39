package com.teltario.calculator;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.teltario.calculator.calculator.CalculatorFormula;
import com.teltario.calculator.calculator.CalculatorRegistry;
import com.teltario.calculator.calculator.CalculatorResult;
import com.teltario.calculator.calculator.Evaluator;
import com.teltario.calculator.history.HistoryActivity;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;
import com.teltario.calculator.util.CalculatorText;
import com.teltario.calculator.util.LogUtils;

/**
 * The main screen: the formula and the result over a keypad of two pages, basic and advanced.
 * The keys reach it through EventListener, whose Logic it is; the Evaluator computes and keeps
 * the history, which the history control opens.
 */
public class Calculator extends CalculatorMenuActivity implements Logic {
    private static final int REQUEST_HISTORY = 1;
    private static final TextColorProperty TEXT_COLOR = new TextColorProperty(Integer.class, "textColor");

    public enum CalculatorState {INPUT, EVALUATE, INIT, INIT_FOR_RESULT, ANIMATE, RESULT, ERROR}

    /**
     * Whether memory holds a record, for the formula's memory recall.
     */
    public interface CalculatorItemCheck {
        boolean hasEntries();
    }

    private final EventListener listener = new EventListener();
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ScrollToEndPreDrawListener(this);
    private CalculatorState currentState = CalculatorState.INIT;
    private Evaluator evaluator;
    private View display;
    private HorizontalScrollView formulaContainer;
    private CalculatorFormula formulaText;
    private CalculatorResult resultText;
    private Button degreeButton;
    private Animator currentAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), InsetsPaddingListener.instance);
        display = findViewById(R.id.display);
        formulaContainer = findViewById(R.id.formula_container);
        formulaText = findViewById(R.id.formula);
        resultText = findViewById(R.id.result);
        evaluator = CalculatorRegistry.get(this);
        evaluator.setErrorListener(new ErrorDialogCallback(this));
        formulaText.setFormulaListener(new FormulaActionListener(this), new CalculatorItemCheckImpl(this));
        formulaText.addTextChangedListener(new ScrollOnTextChangeWatcher(this));
        // The formula keeps the focus, so a hardware keyboard reaches the listener.
        formulaText.setOnKeyListener(listener);
        formulaText.requestFocus();
        findViewById(R.id.history).setOnClickListener(view -> openHistory());

        MyViewPager padPager = findViewById(R.id.pad_pager);
        final View[] pages = {getLayoutInflater().inflate(R.layout.pad_basic, padPager, false),
                getLayoutInflater().inflate(R.layout.pad_advanced, padPager, false)};
        for (View page : pages) {
            registerKeys(page);
        }
        padPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        listener.setHandler(this);
        listener.setViews(padPager);
        degreeButton = pages[1].findViewById(R.id.degreeID);
        degreeButton.setText(evaluator.isDegreeMode() ? R.string.degStr : R.string.radStr);
        setState(CalculatorState.INPUT);
        redisplayAfterFormulaChange(this);
    }

    private void registerKeys(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerKeys(group.getChildAt(i));
            }
        } else {
            view.setOnClickListener(listener);
            view.setOnLongClickListener(listener);
            view.setOnKeyListener(listener);
        }
    }

    static void log(String message) {
        LogUtils.log("Calculator", message);
    }

    static Evaluator getEvaluator(Calculator calculator) {
        return calculator.evaluator;
    }

    static CalculatorFormula getFormulaEditText(Calculator calculator) {
        return calculator.formulaText;
    }

    static CalculatorResult getResultEditText(Calculator calculator) {
        return calculator.resultText;
    }

    static HorizontalScrollView getFormulaContainer(Calculator calculator) {
        return calculator.formulaContainer;
    }

    static ViewTreeObserver.OnPreDrawListener getPreDrawListener(Calculator calculator) {
        return calculator.preDrawListener;
    }

    static void setState(Calculator calculator, CalculatorState state) {
        calculator.setState(state);
    }

    static void setCurrentAnimator(Calculator calculator, Animator animator) {
        calculator.currentAnimator = animator;
    }

    static void clearIfNotInputState(Calculator calculator) {
        calculator.clearIfNotInputState();
    }

    static void redisplayAfterFormulaChange(Calculator calculator) {
        String shown = CalculatorText.toDisplayText(calculator.evaluator.getExpression());
        new FormulaUpdateRunnable(calculator, new SpannableStringBuilder(shown)).run();
    }

    /**
     * Adds a key's token (explicit) or a pasted text to the formula.
     */
    static void addChars(Calculator calculator, String text, boolean explicit) {
        calculator.endAnimation();
        // After a result an operator goes on from that result; anything else starts anew.
        long result = calculator.currentState == CalculatorState.RESULT && explicit && text.length() == 1
                && "+−×÷^!%".contains(text) ? calculator.resultText.getIndex() : 0L;
        calculator.clearIfNotInputState();
        if (result > 0L) {
            calculator.evaluator.appendExpr(result);
        }
        if (explicit) {
            calculator.evaluator.append(text);
        } else {
            calculator.evaluator.appendText(text);
        }
        redisplayAfterFormulaChange(calculator);
    }

    private void setState(CalculatorState state) {
        currentState = state;
    }

    private void clearIfNotInputState() {
        switch (CalculatorStateMap.stateCases[currentState.ordinal()]) {
            case 1: // RESULT
            case 2: // INIT_FOR_RESULT
            case 3: // ERROR
                evaluator.clearMain();
                resultText.clear();
                setState(CalculatorState.INPUT);
                break;
            default:
                break;
        }
    }

    private void endAnimation() {
        if (currentAnimator != null) {
            currentAnimator.end();
        }
    }

    private void startAnimation(Animator animator) {
        setState(CalculatorState.ANIMATE);
        currentAnimator = animator;
        animator.start();
    }

    /**
     * A flash of colour over the display, taken out of its overlay at the end.
     */
    private Animator reveal() {
        ViewGroupOverlay overlay = ((ViewGroup) display).getOverlay();
        View flash = new View(this);
        flash.setBackgroundColor(ThemeManager.getInstance(this).getColor2(39));
        flash.layout(0, 0, display.getWidth(), display.getHeight());
        overlay.add(flash);
        Animator animator = ObjectAnimator.ofFloat(flash, View.ALPHA, 0.6f, 0f);
        animator.addListener(new OverlayRemoveListener(this, overlay, flash));
        return animator;
    }

    @Override
    public void insert(String token) {
        addChars(this, token, true);
    }

    @Override
    public void onEnter() {
        switch (CalculatorStateMap.enterCases[currentState.ordinal()]) {
            case 1: // ANIMATE: the running animation ends first
                endAnimation();
                break;
            case 2: // EVALUATE
            case 3: // INIT
                return;
            default:
                break;
        }
        // A result or an error shown is not evaluated again.
        if (currentState != CalculatorState.INPUT) {
            return;
        }
        setState(CalculatorState.EVALUATE);
        long index = evaluator.evaluateMain();
        if (index > 0L) {
            onResult(index);
        } else if (index < 0L) {
            onError(index, R.string.error);
        } else {
            setState(CalculatorState.INPUT);
        }
    }

    private void onResult(long index) {
        resultText.bind(evaluator.getHistory(), index);
        // The formula dims; it is shown normally again when it is reset.
        int color = ThemeManager.getInstance(this).getColor2(1);
        Animator animator = ObjectAnimator.ofObject(formulaText, TEXT_COLOR, new ArgbEvaluator(), color,
                ViewStyler.withAlpha(color, 0.5f));
        animator.addListener(new ResultAnimationListener(this));
        startAnimation(animator);
    }

    private void onError(long index, int errorResId) {
        Animator animator = reveal();
        animator.addListener(new ErrorAnimationListener(this, index, errorResId));
        startAnimation(animator);
    }

    @Override
    public void onDelete() {
        endAnimation();
        clearIfNotInputState();
        evaluator.delete();
        redisplayAfterFormulaChange(this);
    }

    @Override
    public void onClear() {
        endAnimation();
        Animator animator = reveal();
        animator.addListener(new AnimationEndListener(this));
        startAnimation(animator);
    }

    /**
     * The end of the clear animation: formula, result and expression are cleared.
     */
    void onAnimationFinished() {
        new ClearFormulaRunnable(this).run();
        setState(CalculatorState.INPUT);
    }

    @Override
    public void checkRadOrDeg(String label) {
        boolean radians = label.equals(getString(R.string.degStr));
        evaluator.setDegreeMode(!radians);
        degreeButton.setText(radians ? R.string.radStr : R.string.degStr);
    }

    private void openHistory() {
        endAnimation();
        Intent intent = new Intent(this, HistoryActivity.class);
        // With a result shown, the current expression is already the newest record.
        intent.putExtra("isResultLayout", currentState == CalculatorState.RESULT);
        intent.putExtra("isOneLine", false);
        startActivityForResult(intent, REQUEST_HISTORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK) {
            // The history was cleared: no shown result or memory may refer to it.
            evaluator.onHistoryCleared();
            clearIfNotInputState();
            redisplayAfterFormulaChange(this);
        }
    }
}
