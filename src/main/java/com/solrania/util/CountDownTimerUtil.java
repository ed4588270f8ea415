package com.solrania.util;

import android.os.CountDownTimer;

import com.solrania.model.event.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * CountDownTimer - To start the timer call #start()
 */
public class CountDownTimerUtil extends CountDownTimer {

    /**
     * @param millisInFuture    - The number of millis in the future from the call to #start()
     *                          until the countdown is done and #onFinish() is called.
     * @param countDownInterval - The interval along the way to receive
     *                          #onTick(long) callbacks
     */
    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long l) {
        //Empty case
    }

    @Override
    public void onFinish() {
        EventBus.getDefault().post(new Message("location_fail", 27));
    }

}
