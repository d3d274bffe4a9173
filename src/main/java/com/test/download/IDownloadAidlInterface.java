package com.test.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * DownloadService's binder interface, written by hand in place of aidl output. The service runs
 * in the app's process, so the binder is always local and no transaction proxy is needed.
 */
public interface IDownloadAidlInterface extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    long download(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) throws RemoteException;

    int getRunCount() throws RemoteException;

    void start(long id) throws RemoteException;

    void restart(long id) throws RemoteException;

    boolean isRun(long id) throws RemoteException;

    void stop(long id) throws RemoteException;

    void delete(long id) throws RemoteException;

    void pause(long id) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadAidlInterface {
        static final String DESCRIPTOR = "com.test.download.IDownloadAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local interface behind the binder; null for a null binder.
         */
        public static IDownloadAidlInterface asInterface(IBinder obj) {
            return obj == null ? null : (IDownloadAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
