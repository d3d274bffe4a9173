/*
 * Builds share-log arguments as {page, shareContent}, where page is the DoShare value or an empty
 * string. It needs at least two arguments with a non-null first one, ignores any extra arguments,
 * and returns null for NoDo classes.
 */
package com.xxx.dolog.worker;

import android.text.TextUtils;

import com.xxx.dolog.annotate.DoShare;
import com.xxx.dolog.annotate.NoDo;

public class ShareWorker implements IWorker {
    @Override
    public Object getResult(Object... data) {
        if(data == null || data.length < 2) return null;
        Object doObject = data[0];
        Object shareContent = data[1];
        if(doObject == null) return null;
        Class<?> doClass = doObject.getClass();
        // 被标记 @NoDo，直接返回
        NoDo noDo = doClass.getAnnotation(NoDo.class);
        if(noDo != null) return null;
        DoShare doShare = doClass.getAnnotation(DoShare.class);
        String page = "";
        if(doShare != null && !TextUtils.isEmpty(doShare.value())) page = doShare.value();
        return new Object[]{page, shareContent};
    }
}
