package com.xxx.shell.downtimer;

public interface DownTimerListener {
    // called each step with the remaining time in ms
    void onTick(long millisUntilFinished);
    /**
     * Called once when time runs out, unless stopDown came first.
     */
    void onFinish();


}
