package com.teltario.calculator.currency.selectcode;

/**
 * Three states named insert, delete and negative.
 */
enum CodeItemAdapter$STATUS {INSERT, DELETE, NEGATIVE}
