/*
 * Handles any broadcast it receives by building a FeedbackSender for the given context and sending
 * feedback right away.
 */
package com.teltario.calculator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.calculator.feedback.FeedbackSender;

public class FeedbackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FeedbackSender feedbackSender = new FeedbackSender(context);
        feedbackSender.sendFeedback();
    }
}
