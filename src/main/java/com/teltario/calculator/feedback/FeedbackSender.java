package com.teltario.calculator.feedback;

import android.content.Context;

import com.teltario.calculator.CtaUtils;

/**
 * Hands feedback off to the feedback app, as the options menu's Feedback entry does: only once
 * consent is given.
 */
public class FeedbackSender {
    private final Context context;

    public FeedbackSender(Context context) {
        this.context = context;
    }

    public void sendFeedback() {
        if (CtaUtils.isCtaAccepted(context)) {
            UserVoiceUtil.launchUserVoice(context);
        }
    }
}
