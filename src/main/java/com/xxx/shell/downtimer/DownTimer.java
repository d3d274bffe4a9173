/*
 * Counts down a span in fixed steps, reporting each step and the end to one DownTimerListener.
 * Called on the main thread, startDown runs an Android CountDownTimer, cancelling any earlier one,
 * and returns at once. Called from another thread, it blocks that thread, sleeping step by step
 * and calling the listener itself. Both paths share the volatile isStart flag; stopDown clears it,
 * which also ends the blocking loop at its next check, and it cancels the timer and drops the
 * listener.
 */
package com.xxx.shell.downtimer;

import android.os.CountDownTimer;
import android.os.Looper;

public class DownTimer {
    private final String TAG ="DownTimer";
    private CountDownTimer mCountDownTimer;
    private DownTimerListener listener;

    volatile boolean isStart =false;
    public DownTimer() {

    }

    /**
     * 开始倒计时
     * 单位：毫秒
     */
    public DownTimer startDown(long downTime) {
        // Fixed 1000 ms step; on the main thread this returns once the timer starts, elsewhere
        // only after the countdown ends.
        startDown(downTime,1000);
        return this;
    }

    /**
     * Reads true only on the main-thread path, once its first tick has set isStart; the blocking
     * path does not set mCountDownTimer.
     */
    public boolean isStart(){
        return mCountDownTimer!=null && isStart;
    }
    /**
     * 开始倒计时
     * @param downTime 时间总和：单位：毫秒
     * @param interval 步长 单位：毫秒
     */
    public void startDown(long downTime, long interval){
        if(isMainThread()) {
            if(mCountDownTimer!=null) mCountDownTimer.cancel();
            mCountDownTimer = new CountDownTimer(downTime, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // isStart turns true at the first tick, not when start() is called.
                    isStart = true;
                    if (listener != null) {
                        listener.onTick(millisUntilFinished);
                    } else System.out.println("DownTimerListener 监听不能为空");
                }

                @Override
                public void onFinish() {
                    isStart =false;
                    if (listener != null) {
                        listener.onFinish();
                    } else System.out.println("DownTimerListener 监听不能为空");
                    if(mCountDownTimer!=null) mCountDownTimer.cancel();
                }
            }.start();
        }else {
            try {
                isStart =true;
                // interval must not be 0 here. Example: 5500 ms with step 1000 gives 5 ticks
                // reporting 5500, 4500 … 1500, each after a sleep, then 500 ms more before
                // onFinish.
                for (int i = 0; i < (downTime / interval) && isStart; i++) {
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    Thread.sleep(interval);
                    System.out.println("listener.onTick"+isStart);
                    DownTimerListener listener = this.listener;
                    if (listener != null) {
                        listener.onTick(downTime - i * interval);
                    }
                }
                if (downTime % interval > 0 && isStart) {
                    if (!Thread.currentThread().isInterrupted()) {
                        Thread.sleep(downTime % interval);
                    }
                }
                DownTimerListener listener = this.listener;
                if (listener != null && !Thread.currentThread().isInterrupted()) {
                    listener.onFinish();
                }
                isStart =false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                isStart =false;
                // Restores the interrupt status that Thread.sleep cleared, so the caller can still
                // see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 判断是否是在主线程
     *
     * @return true：主线程。 false：子线程
     */
    public  boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 停止倒计时
     */
    public void stopDown(){
        System.out.println("stopDown");
       //消除当前定时器
        isStart =false;
            if(mCountDownTimer!=null) mCountDownTimer.cancel();
            // With the listener gone, a blocking loop that is mid-sleep reports nothing further.
            listener =null;
            mCountDownTimer =null;
    }

    /**
     * 倒计时的监听
     */
    public DownTimer setListener(DownTimerListener listener) {
        this.listener = listener;
        return this;
    }

}
