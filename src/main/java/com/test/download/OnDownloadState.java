package com.test.download;

/**
 * Receives a download's progress and its state changes.
 */
public interface OnDownloadState {

    enum State {start, pause, stop, delete}

    void onChanged(DownloadItem item);

    void onState(DownloadItem item, State state);
}
