/*
 * Turns a button into a countdown. The constructor snapshots its background, text colors and text,
 * and start schedules a Timer whose ticks are posted to the main thread through a Handler. Each
 * tick disables the button and shows the remaining seconds; on reaching zero the tick restores the
 * snapshot and re-enables the button, and the tick after that cancels the timer. Calling start
 * again cancels any running timer first.
 */
package com.cyrorel.domestic.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is common tool using for the count down of button.
 */
public class ButtonCountDown {
    private Button button;
    private int leaveSeconds;
    private String buttonText;
    private Drawable buttonBackground;
    private ColorStateList buttonColorStateList;
    private Timer timer;
    private Handler handler;

    /**
     * constructor
     *
     * @param button need to change
     */
    public ButtonCountDown(Button button) {
        this.button = button;
        // The snapshot is taken once here, so changes made to the button after construction are
        // overwritten when a countdown ends.
        buttonBackground = button.getBackground();
        buttonColorStateList = button.getTextColors();
        buttonText = button.getText().toString();
        handler = new Handler(Looper.getMainLooper());
    }

    public void start() {
        start(60);
    }

    public void start(int leaveSeconds) {
        this.leaveSeconds = leaveSeconds;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For start(3) the ticks show "3秒", "2秒" and "1秒", then restore the
                            // button at 0 and stop at -1, so the button is locked for three
                            // seconds.
                            if (ButtonCountDown.this.leaveSeconds > 0) {
                                button.setClickable(false);
                                button.setTextColor(Color.WHITE);
                                button.setText(String.valueOf(ButtonCountDown.this.leaveSeconds) + "秒");
                            } else if (ButtonCountDown.this.leaveSeconds == 0) {
                                button.setClickable(true);
                                button.setBackgroundDrawable(buttonBackground);
                                button.setTextColor(buttonColorStateList);
                                button.setText(buttonText);
                            } else {
                                stop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The decrement runs on the main thread after every tick, including the
                        // one that calls stop.
                        ButtonCountDown.this.leaveSeconds--;
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
