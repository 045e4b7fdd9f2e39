/*
 * Declares an empty package-private class with no members of its own.
 */
package com.teltario.calculator.calculator;

class EmptyPlaceholderB {}
