package com.test.base.utils;

import android.content.Intent;

/**
 * A pending file-chooser request that an activity hands its results to.
 */
public abstract class IUploadHandler {

    /**
     * Gives up the request, answering the web page with no file.
     */
    public abstract void dimiss();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);
}
