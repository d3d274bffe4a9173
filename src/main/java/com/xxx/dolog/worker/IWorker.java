/*
 * Contract for turning raw log arguments into delegate arguments, or null to drop.
 */
package com.xxx.dolog.worker;

public interface IWorker {
    Object getResult(Object... data);
}
