/*
 * Moves the application's shared Countdown clock forward by one second on each timer tick. While
 * the countdown status is 2 or 3, it also posts EventAction.TIMER_TASK on the default EventBus.
 * run executes on the Timer's thread and only queues message 0; the Handler applies the update on
 * its own thread.
 */
package com.obnolia.gou.korea.app;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.obnolia.gou.korea.TaiwanApplication;
import com.obnolia.gou.korea.enums.EventAction;
import com.obnolia.gou.korea.model.Countdown;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

/**
 * 系统计时器
 */
@SuppressLint("HandlerLeak")
public class AppTimerTask extends TimerTask {
    protected static final String TAG = "AppTimerTask";
    /**
     * This Handler is built without a Looper argument, so it binds to the Looper of the thread
     * that constructs the task; that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Countdown countdown = TaiwanApplication.getInstance().getCountdown();
                    Date serverDate = countdown.getNow();
                    // A null server time stays null, but the event is still posted when the status
                    // matches.
                    if (serverDate != null) {
                        Date addDate = addOneSecond(serverDate);
                        TaiwanApplication.getInstance().getCountdown().setNow(addDate);

                    }
                    if (countdown.getCountdownStatus() == 2 || countdown.getCountdownStatus() == 3) {
                        EventBus.getDefault().post(EventAction.TIMER_TASK);
                    }
                    break;
            }
        }
    };

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
    }

    /**
     * 加一秒
     *
     * @param date
     */
    private Date addOneSecond(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries the overflow, so 10:59:59 becomes 11:00:00.
        calendar.add(Calendar.SECOND, 1);
        return calendar.getTime();
    }
}
