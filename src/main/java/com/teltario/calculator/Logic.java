package com.teltario.calculator;

/**
 * What EventListener hands keys to. The Calculator implements it over its Evaluator.
 */
public interface Logic {
    void insert(String token);

    void onEnter();

    void onDelete();

    void onClear();

    /**
     * label is the DEG/RAD key's label: the angle unit in use, which the key switches.
     */
    void checkRadOrDeg(String label);
}
