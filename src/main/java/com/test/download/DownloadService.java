/*
 * Bound service that runs downloads and exposes control through an IDownloadAidlInterface binder.
 * Each download is an HttpDownload task registered in httpDownloadHashMap under its DownloadItem
 * id, and the binder methods look tasks up there to start, pause, stop or delete them. A started
 * task is queued with RunnableManager, then either fetches the URL through HttpApi or decodes a
 * base64 data URL; onResponse creates a cache file, and write copies the stream into it while
 * reporting progress to an OnDownloadState listener. Config files live under the static path set
 * in onCreate, and static helpers list or remove them, format byte counts and compute speed.
 */
package com.test.download;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.test.http.App;
import com.test.http.HttpApi;
import com.test.http.RunnableManager;
import com.test.http.call.DefaultCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service {
    /**
     * Set in onCreate only while still null. DownloadItem builds its config file paths from it, so
     * saving and loading items depend on the service having been created.
     */
    public static String path ;

    /**
     * Binds with BIND_AUTO_CREATE and gives the callback the binder wrapped as
     * IDownloadAidlInterface once connected; disconnection is ignored.
     */
    public static void go(Context context, OnIDownloadAidlInterface onIDownloadAidlInterface) {
        Intent intent = new Intent(context, DownloadService.class);
        context.bindService(intent, new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (onIDownloadAidlInterface != null) {
                    onIDownloadAidlInterface.onInterface(IDownloadAidlInterface.Stub.asInterface(service));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * One download task. It is the HTTP callback (onResponse, onFailure) and also the Runnable
     * queued by start, and its flags and streams carry state from one run to the next.
     */
    public class HttpDownload extends DefaultCallback<InputStream> implements Runnable {
        DownloadItem downloadItem;
        Context context;
        public HttpDownload(Context context, DownloadItem downloadItem) {
            // Constructing a task is what registers it; a second task with the same id replaces
            // the first in the map.
            httpDownloadHashMap.put(downloadItem.getId(), this);
            this.context = context;
            this.downloadItem = downloadItem;
            // Progress and state events are sent only when the given context implements
            // OnDownloadState.
            if (context instanceof OnDownloadState) {
                downloadState = (OnDownloadState) context;
            }
        }
        int contentLength;
        OnDownloadState downloadState;
        FileOutputStream swapStream;
        InputStream inputStream;
        File file;
        /**
         * Both flags are volatile because binder threads change them while the worker thread loops
         * in write.
         */
        volatile boolean run;
        volatile boolean pause;//暂停

        public void write() {
            try {
                // Although the buffer holds 1 MiB, each read asks for at most 100 bytes, so
                // progress is reported every 100 bytes or fewer.
                byte[] buff = new byte[1024*1024];
                int readed = 0;
                System.out.println("pause:"+pause);
                // The loop ends at end of stream, after stop() clears run, or after pause() sets
                // pause. The flags are checked before each read, so no chunk read is dropped.
                while (run&&!pause&&(readed = inputStream.read(buff,0,100)) > 0) {
                    // downloaded is a field and is never reset, so after a resume it keeps
                    // counting from the bytes already written.
                    downloaded += readed;
                    swapStream.write(buff, 0, readed);
                    downloadItem.setNowLength(downloaded);
                    if(downloadState!=null){
                        downloadState.onChanged(downloadItem);
                    }
                }
                // Final progress report after the loop, whether it ended by end of stream, stop or
                // pause.
                downloadItem.setNowLength(downloaded);
                if(downloadState!=null){
                    downloadState.onChanged(downloadItem);
                }
                // On pause the streams stay open so run can continue from the same position.
                if (!pause) {//不是暂停状态,那么就是意外关闭或者结束
                    swapStream.close();
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                closeStreams();
            } finally {
                // Clearing run lets start launch the task again. A paused task stays in the map so
                // binder calls can still reach it by id.
                run = false;
                if(!pause){
                    httpDownloadHashMap.remove(downloadItem.getId());
                }
                // When no length was known (0 or less), the final byte count becomes contentLength
                // and is saved, so isComplete can match it later. A pause is not the end, so it
                // keeps the length unknown.
                if (!pause && downloadItem.getContentLength() <= 0) {
                    downloadItem.setContentLength(downloaded);
                    downloadItem.save();
                    if(downloadState!=null){
                        downloadState.onChanged(downloadItem);
                    }
                }
                System.out.println("END--------" + downloaded);
            }
        }
        // Closes both streams; a failure to close is only printed.
        void closeStreams() {
            try {
                swapStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        long downloaded=0;
        /**
         * Only sets the flag; write sees it before its next read, leaves the streams open and
         * exits, and a later start resumes through run.
         */
        public void pause() {
            pause = true;
            if(downloadState!=null){
                downloadState.onState(downloadItem,OnDownloadState.State.pause);
            }

            System.out.println("pause-------------"+downloadState);
        }
        @Override
        public void onResponse(InputStream inputStream) {
            // A task stopped or deleted while it was fetching writes no file and no record.
            if (!run) return;
            this.inputStream = inputStream;
            // Takes the length from the response connection when there is one, otherwise from the
            // length stored in the item.
            if (getResponseBody() != null && getResponseBody().getConnection() != null) {
                contentLength = getResponseBody().getConnection().getContentLength();
            } else{
                contentLength=(int) downloadItem.getContentLength();
            }
            // A nonzero stored length is kept; only 0 is replaced by the response length.
            if (downloadItem.getContentLength()==0L) {
                downloadItem.setContentLength(contentLength);
            }
            System.out.println("onResponse"+contentLength);
            try {
                if (file == null) {
                    // The file is named by this task's hashCode under the app's external cache dir
                    // and reused for later fetches by the same task.
                    file = new File(App.getInstance().getExternalCacheDir().getPath() + "/" + this.hashCode());
                }
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                // Any old file is removed and recreated, so a fresh fetch writes from the first
                // byte.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                swapStream = new FileOutputStream(file);
                // The item's data_path now points at this cache file and is saved before copying,
                // so the record names the file being written.
                downloadItem.setData_path(file.getPath());
                downloadItem.save();
                write();
            } catch (FileNotFoundException e) {
                // If the file cannot be created or opened, run is cleared and nothing is written.
                e.printStackTrace();
                run = false;
            } catch (IOException e) {
                e.printStackTrace();
                run = false;
            }
        }

        // A failed fetch ends the run, so start can try again.
        @Override
        public void onFailure(Throwable e) {
            super.onFailure(e);
            run = false;
        }
        public void stop() {
            // write sees the cleared flag before its next read, closes both streams and drops the
            // task from the map.
            run = false;
            if(downloadState!=null)
                downloadState.onState(downloadItem,OnDownloadState.State.stop);
        }

        public void start() {
            // A task that is already running is left alone, so repeated starts do not queue it
            // twice.
            if(run==true){
                return;
            }
            run = true;
            if(downloadState!=null)
                downloadState.onState(downloadItem,OnDownloadState.State.start);
            RunnableManager.newInstance().add(this);
            Toast.makeText(context,"开始下载"+downloadItem.getFileName(),Toast.LENGTH_SHORT).show();
        }

        public void delete() {
            // A paused task keeps both streams open for its resume; deleted, it closes them.
            if (pause && swapStream != null) closeStreams();
            // Removes the item's config and data files, then this task's cache file, which may be
            // the same file.
            if(downloadItem!=null){
                downloadItem.delete();
            }
            if(file!=null){
                if(file.exists()){
                    file.delete();
                }
            }
            if(downloadState!=null)
                downloadState.onState(downloadItem,OnDownloadState.State.delete);
        }

        public boolean isRun() {
            return run;
        }
        @Override
        public void run() {
            // Each run restarts the speed clock, including resumes.
            downloadItem.setStartTime(System.currentTimeMillis());
            // A paused task with both streams still open continues copying; anything else starts a
            // new fetch.
            if (pause&&inputStream!=null&&swapStream!=null) {
                pause=false;
                write();
            } else {
                if(Patterns.WEB_URL.matcher(downloadItem.getUrl()).matches()){
                // Fetches synchronously on this thread with this task as the callback, so
                // onResponse or onFailure runs before run returns.
                new HttpApi.download(downloadItem.getUrl()).setSyn(true).execute(this);
                }else if(downloadItem.getUrl().indexOf("base64")!=-1){
                    String[] parts= downloadItem.getUrl().split("[;]");
                    String mimeType=null;
                    String base64=null;
                    for (String value:parts){
                        if(value.toLowerCase().startsWith("data")){
                            mimeType=value.substring(5);
                        }
                        if(value.toLowerCase().startsWith("base64")){
                            base64=value.substring(7);
                        }
                    }
                    if(downloadItem.fileName==null){
                        // With no name set, the name is guessed from the current milliseconds and
                        // the MIME type.
                        downloadItem.fileName=  URLUtil.guessFileName(String.valueOf(System.currentTimeMillis()),null,mimeType);
                    }
                    downloadItem.save();
                    // The decoded bytes go through onResponse as if they had come from the
                    // network, so they take the same file and write path.
                    this.onResponse(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
                }
            }
        }
    }

    public interface OnIDownloadAidlInterface {
        void onInterface(IDownloadAidlInterface idai);
    }

    /**
     * Shared by binder threads and download workers, hence the concurrent map; it holds paused and
     * not-yet-started tasks as well as running ones.
     */
    final ConcurrentHashMap<Long, HttpDownload> httpDownloadHashMap = new ConcurrentHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("onBind:" + intent);
        // Every bind gets a new stub, but all stubs act on this service's one map.
        return new IDownloadAidlInterface.Stub() {

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

            }

            @Override
            public long download(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) throws RemoteException {
                return DownloadService.this.download(url,userAgent,contentDisposition,mimetype,contentLength);
            }

            @Override
            public int getRunCount() throws RemoteException {
                // Counts every registered task, not only the running ones.
                return httpDownloadHashMap.size();
            }

            // A task that is not in memory is rebuilt from its config file, registered by
            // download(item) and then started.
            @Override
            public void start(long id) throws RemoteException {
                if (httpDownloadHashMap.containsKey(id)) {
                    httpDownloadHashMap.get(id).start();
                } else {
                    DownloadItem item=DownloadItem.obtain(id);
                    // If the config cannot be loaded or saved again, download returns -1 and
                    // nothing is started.
                    if (DownloadService.this.download(item) != -1L) {
                        httpDownloadHashMap.get(id).start();
                    }
                }
            }

            @Override
            public void restart(long id) throws RemoteException {
                // Unlike start, only tasks already in memory are restarted.
                System.out.println(httpDownloadHashMap.containsKey(id)+" "+id);
                if (httpDownloadHashMap.containsKey(id)) {
                    httpDownloadHashMap.get(id).start();
                }
            }

            @Override
            public boolean isRun(long id) throws RemoteException {
                // Ids not in memory report false.
                if (httpDownloadHashMap.containsKey(id)) {
                    return httpDownloadHashMap.get(id).isRun();
                } return false;
            }

            @Override
            public void stop(long id) throws RemoteException {
                if (httpDownloadHashMap.containsKey(id)) {
                    httpDownloadHashMap.get(id).stop();
                }
            }

            @Override
            public void delete(long id) throws RemoteException {
                // Stops the task before deleting its files, then drops it from the map. Ids that
                // are not in memory are ignored.
                // Looked up once: stop() can make a running worker drop the task from the map.
                HttpDownload httpDownload = httpDownloadHashMap.get(id);
                if (httpDownload != null) {
                    httpDownload.stop();
                    httpDownload.delete();
                    httpDownloadHashMap.remove(id);
                }
            }


            @Override
            public void pause(long id) throws RemoteException {
                if (httpDownloadHashMap.containsKey(id)) {
                    httpDownloadHashMap.get(id).pause();
                }
            }
        };
    }
    public long download(String url,String userAgent,String contentDisposition,String mimetype,long contentLength) {
        // The current time in milliseconds becomes the id and the config file name.
        long id=System.currentTimeMillis();
        DownloadItem item=new DownloadItem();
        item.id=id;
        item.url=url;
        item.userAgent=userAgent;
        item.contentDisposition=contentDisposition;
        item.mimetype=mimetype;
        item.contentLength=contentLength;
        // A provisional data path under path/id/id; onResponse replaces it with the cache file's
        // path.
        item.data_path=new File(DownloadService.path).getPath()+"/"+id+"/"+id;
        return download(item);
    }
    public long download(DownloadItem item) {
        // The config is saved before a task exists, so a save failure, such as unmounted storage,
        // gives -1 and registers nothing.
        if(item==null||!item.save()){
                return -1L;
            }
        // The constructor registers the task in the map; it does not start it.
        new HttpDownload(this.getApplicationContext(), item);
        return item.getId();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            System.out.println("onStartCommand:" + new ArrayList<String>(intent.getExtras().keySet()));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("onCreate:");
        if(path==null){
            // Config files go in a fixed subfolder of the app's external cache dir.
            path=this.getApplicationContext().getExternalCacheDir().getPath() +"/web/DownloadService/";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //获取了所有
    public final static ArrayList<DownloadItem> getDownloads(){
        ArrayList<DownloadItem> list=new ArrayList<>();
        File dir=new File(path);
        if (dir.exists()&&dir.isDirectory()){
            for (File file:dir.listFiles()){
                DownloadItem item=DownloadItem.obtain(file);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * For each config file, stops the matching task through the binder, then deletes the config
     * and data files; the stopped tasks stay in the service's map.
     */
    public final static void removeAllDownloads(IDownloadAidlInterface idai){
        ArrayList<DownloadItem> list=new ArrayList<>();
        File dir=new File(path);
        if (dir.exists()&&dir.isDirectory()){
            for (File file:dir.listFiles()){
               DownloadItem item=DownloadItem.obtain(file);
               try{
                   idai.stop(item.getId());
               }catch (RemoteException e){
                   e.printStackTrace();
               }
               item.delete();
            }
        }
    }

    /**
     * 字节数转换为带单位的大小
     */
    public final static TrafficBean trafficBean(long bytes)
    {
        TrafficBean bean=new TrafficBean();
        if(bytes<=0){
            bean.size = 0;
            bean.unit = "B";
            return bean;
        }
        //按1024进制换算
        double K = bytes*1.0/1024, M = K/1024, G = M/1024;
        // Thresholds are strictly greater than 1 in base 1024: 1536 bytes gives K = 1.5 and
        // "1.50KB", while exactly 1024 gives K = 1 and stays as 1024 "B".
        if(G > 1){
            bean.size = G;
            bean.unit = "G";
        }else if(M > 1) {
            bean.size = M;
            bean.unit = "M";
        }else if(K > 1){
            bean.size = K;
            bean.unit = "KB";
        }else{
            bean.size = bytes;
            bean.unit = "B";
        }
        return bean;
    }
    public static class TrafficBean{
        double size;
        String unit;

        public double getSize() {
            return size;
        }

        public String getUnit() {
            return unit;
        }

        @Override
        public String toString() {
            // Always two decimal places, with the unit attached and no space.
            return  new DecimalFormat("#0.00")
                    .format(size)+unit;
        }
    }

    public static final class DownloadSpeed {
        long speed;
        long time;

        public long up(long size) {
            // this.time holds the previous call's time, so size is divided by the seconds elapsed
            // since then.
            long time = System.currentTimeMillis();
            if (this.time > 0) {
                // speed = size ÷ elapsed seconds. For example, size 2000 after 500 ms gives 4000.
                // The first call only records the time and returns 0.
                this.speed = (long) (size / ((time - this.time) / 1000d));
            }
            this.time = time;
            return this.speed;
        }

        public long getSpeed() {
            return speed;
        }
    }
}
