/*
 * Keeps one CalculatorEngine per numeric id in a lazily created, process-wide instance, creating
 * each engine on first request; updateCalculators refreshes the cached engines and passes true
 * only to id 0.
 */
package com.teltario.calculator.tool;

import android.content.Context;
import android.util.LongSparseArray;

import com.teltario.calculator.calculator.CalculatorEngine;

public class CalculatorCache {
    private static CalculatorCache instance;

    private LongSparseArray<CalculatorEngine> calculators;
    public CalculatorCache() {
        calculators = new LongSparseArray<>();
    }

    public static CalculatorCache getInstance(){
        if(instance == null)
            instance = new CalculatorCache();
        return instance;
    }

    /**
     * The context is used only when the id is not cached yet; later calls return the same engine
     * whatever context they pass.
     */
    public CalculatorEngine getCalculator(Context context, long id){
        if(calculators.get(id) == null ){
            calculators.put(id, new CalculatorEngine(context));
        }
        return calculators.get(id);
    }

    public void updateCalculators() {
        boolean one = calculators.get(1) != null;
        boolean two = calculators.get(2) != null;
        // Id 0 must already be cached; ids 1 and 2 are refreshed only if present, and other ids
        // are never refreshed.
        calculators.get(0).update(true);
        if(one) {
            calculators.get(1).update(false);
        }
        if(two) {
            calculators.get(2).update(false);
        }
    }
}
