/*
 * Turns page-log arguments into delegate arguments. The first argument is the object being logged,
 * and its class annotations decide the result. NoDo suppresses logging, and DoPage yields a title
 * plus an optional doTrack. Without DoPage, an Activity yields its simple class name and any other
 * object gets the original argument array back.
 */
package com.xxx.dolog.worker;

import android.app.Activity;
import android.text.TextUtils;

import com.xxx.dolog.DoLog;
import com.xxx.dolog.annotate.DoField;
import com.xxx.dolog.annotate.DoPage;
import com.xxx.dolog.annotate.NoDo;

import java.lang.reflect.Field;

/*package*/ class PageWorker implements IWorker {

    @Override
    public Object getResult(Object... data) {
        // 没有参数
        if(data == null) return null;
        if(data.length == 0) return null;
        // 第一个参数是被记录的对象
        Object doObject = data[0];
        if(doObject == null) return null;
        Class<?> doClass = doObject.getClass();
        // 被标记 @NoDo，直接返回
        NoDo noDo = doClass.getAnnotation(NoDo.class);
        if(noDo != null) return null;
        // 检查是否被标记 @DoPage
        DoPage doPage = doClass.getAnnotation(DoPage.class);
        Object doRes = null;
        // 处理标签：doPage
        if(doPage != null) {
            String page;
            boolean skip = doPage.isLazy();// lazy 表示需要在参数填入特殊值才会打点
            // LAZY is an int, so it is compared as a boxed Integer through equals. For a lazy
            // page, (activity, LAZY) logs, while (activity) or (activity, "x") returns null.
            if(skip && data.length > 1 && data[data.length - 1] != null
                    && data[data.length - 1].equals(DoLog.LAZY)) {
                skip = false;
            }
            if(skip) return null;// lazy 且未传入 LAZY 时不打点

            // LAZY in the second slot is not taken as a doTrack, so (activity, LAZY) falls back to
            // scanning DoField fields.
            Object doTrack = null;
            // 使用第二个参数作为 doTrack
            if(data.length > 1 && data[1] != null && !data[1].equals(DoLog.LAZY)) {
                doTrack = data[1];
            }
            // 没有传入 doTrack
            if(doTrack == null) {
                // 扫描被标记的字段
                doTrack = getDoFields(doObject);
            }
            // page
            if(!TextUtils.isEmpty(doPage.value())) {
                page = doPage.value();
            }else{
                // Without an explicit value, the title is the runtime class's simple name, such as
                // "MainActivity".
                page = doClass.getSimpleName();
            }
            // 标签输出
            if(doTrack != null) {
                doRes = new Object[]{page, doTrack};
            }else{
                doRes = page;
            }
        }
        // 处理标签： doPage
        if(doRes == null) {
            // 处理 Activity
            if(doObject instanceof Activity) {
                // Reached only without DoPage, because a DoPage result always contains a page. A
                // returned argument array is spread back by DoLogImpl, so the delegate receives
                // the original arguments.
                doRes = doClass.getSimpleName();
            }else{
                // 未标记的其它对象，原样返回参数
                doRes = data;
            }
        }
        return doRes;
    }

    /**
     * Scans only fields declared on the runtime class, not inherited ones, and stops at the first
     * DoField field with a non-null value. If internalField names a public field of that value,
     * that field's value is used. If it is missing or null, the field's own value is used. Returns
     * null when no annotated field has a value.
     */
    private Object getDoFields(Object doObject) {
        if(doObject == null) return null;
        Class<?> doClass = doObject.getClass();
        Field[] fields = doClass.getDeclaredFields();
        Object o = null;
        for(Field f : fields) {
            // Made accessible for every declared field, annotated or not, before the annotation
            // check.
            f.setAccessible(true);
            DoField doField = f.getAnnotation(DoField.class);
            if(doField != null) {
                try {
                    Object data = f.get(doObject);
                    // 目前找到一个字段就返回了
                    if(data != null){
                        String internalName = doField.internalField();
                        if(!TextUtils.isEmpty(internalName)){
                            try {
                                Class<?> oClass = data.getClass();
                                Field internalField = oClass.getField(internalName);
                                o = internalField.get(data);
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                        }
                        // 内部字段为空时使用字段本身的值
                        if(o == null){
                            o = data;
                        }
                        break;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return o;
    }
}
