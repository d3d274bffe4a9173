/*
 * Returns a new worker on each call: PageWorker for DoPage, ShareWorker for DoShare, and null for
 * any other type, which DoLogImpl treats as nothing to log.
 */
package com.xxx.dolog.worker;

import com.xxx.dolog.annotate.DoPage;
import com.xxx.dolog.annotate.DoShare;

import java.lang.reflect.Type;

public class WorkerFactory {

    public static IWorker factory(Type type){
        if(type == DoPage.class) {
            return new PageWorker();
        }
        if(type == DoShare.class) {
            return new ShareWorker();
        }
        return null;
    }
}
