package com.teltario.calculator;

import android.os.Bundle;

/**
 * The main screen. TODO(issue 3): keypad, engine and display.
 */
public class Calculator extends CalculatorMenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator);
    }
}
