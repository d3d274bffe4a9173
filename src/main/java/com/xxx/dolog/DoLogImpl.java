/*
 * Singleton dispatcher that passes each call's arguments through a worker chosen by annotation
 * type, then forwards the result to the installed delegate. An Object[] result is spread as
 * varargs, any other non-null result goes as a single argument, and null means nothing is logged.
 */
package com.xxx.dolog;

import com.xxx.dolog.annotate.DoPage;
import com.xxx.dolog.annotate.DoShare;
import com.xxx.dolog.worker.IWorker;
import com.xxx.dolog.worker.WorkerFactory;

import java.lang.reflect.Type;

/*package*/ class DoLogImpl implements DoLog {

    static final DoLogImpl INSTANCE = new DoLogImpl();

    public DoLog doLog;

    private Object getResult(Type type, Object... data) {
        // Without a delegate no worker is created, so the reflection work is skipped.
        if(doLog == null) return null;
        IWorker worker = WorkerFactory.factory(type);
        if(worker == null) return null;
        return worker.getResult(data);
    }

    @Override
    public void openPageDoLog(Object... data) {
        Object objects = getResult(DoPage.class, data);
        if(objects instanceof Object[]){
            doLog.openPageDoLog((Object[]) objects);
        }else{
            if(objects != null){
                doLog.openPageDoLog(objects);
            }
        }
    }

    @Override
    public void showDialogDoLog(Object... data) {
        // Dialogs use the same DoPage worker as page opens, so the NoDo and lazy rules apply to
        // them too.
        Object objects = getResult(DoPage.class, data);
        if(objects instanceof Object[]){
            doLog.showDialogDoLog((Object[]) objects);
        }else{
            if(objects != null){
                doLog.showDialogDoLog(objects);
            }
        }
    }

    @Override
    public void shareDoLog(Object... data) {
        Object objects = getResult(DoShare.class, data);
        if(objects instanceof Object[]){
            doLog.shareDoLog((Object[]) objects);
        }else{
            if(objects != null){
                doLog.shareDoLog(objects);
            }
        }
    }
}
