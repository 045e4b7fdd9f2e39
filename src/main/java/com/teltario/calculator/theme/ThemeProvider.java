package com.teltario.calculator.theme;

/**
 * Theme interface
 */
public interface ThemeProvider {
}
