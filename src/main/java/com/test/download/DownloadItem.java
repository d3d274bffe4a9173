/*
 * Holds the record for one download (source URL, user agent, headers, expected and written byte
 * counts, local data path) and stores it as JSON in a config file named by its id under
 * DownloadService.path. save turns the fields into JSON through toJson and writes them with
 * saveFile, while obtain reads the file back through fileToByte and inputStreamToByte and fills in
 * only the keys it finds. The data file is found lazily by getDataPathFile, and getNowLength and
 * isComplete measure progress against it. getFileName picks a local name from the
 * Content-Disposition header before falling back to the platform's guess from the URL.
 */
package com.test.download;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadItem {
    long id;
    String url;
    String userAgent;
    String data_path;
    File    data_path_file;
    /**
     * Defaults to creation time; DownloadService overwrites it through setStartTime each time a
     * task runs. It is not part of the JSON, so a reloaded item gets its load time.
     */
    long startTime = System.currentTimeMillis();

    public String getUserAgent() {
        return userAgent;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getId() {
        return id;
    }
    public void setData_path(String data_path) {
        this.data_path = data_path;
    }

    public void setNowLength(long nowLength) {
        this.nowLength = nowLength;
    }
    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
    public long getContentLength() {
        return contentLength;
    }

    /**
     * When no count has been set, the size of the data file on disk is used and cached, so a
     * reloaded item with a 5000-byte partial file reports 5000. A real count of 0 re-reads the
     * file on every call.
     */
    public long getNowLength() {
        if(this.nowLength==0){
            File f=getDataPathFile();
            if(f!=null){
                this.nowLength=f.length();
            }
        }
        return nowLength;
    }
    long nowLength;
    long contentLength;
    /**
     * The file is cached only once it exists as a regular file, so a missing file gives null now
     * and is picked up on a later call. Once cached it is not checked again.
     */
    public File getDataPathFile() {
        if(data_path_file!=null)
            return data_path_file;
        if(data_path!=null){
            File f= new File(data_path);
            if(f.exists()&&f.isFile()){
                this.data_path_file=f;
                return f;
            }
        }
        return null;
    }

    public String getData_path() {
        return data_path;
    }

    /**
     * Complete only when the data file's length equals contentLength exactly; an existing empty
     * file with contentLength 0 also counts.
     */
    public boolean isComplete() {
       File f= getDataPathFile();
       if(f==null){
           return false;
       }else if(contentLength==f.length())
           return true;
       else
       return false;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    String contentDisposition;//Content-disposition
    String mimetype;
    long time;

    public String getUrl() {
        return url;
    }

    public String getMimetype() {
        return mimetype;
    }

    public long getTime() {
        return time;
    }
    {
        // Each new instance takes its creation time here; obtain replaces it when the config has a
        // "time" key.
        time = System.currentTimeMillis();
    }

    /**
     * Worked out once and cached, and not saved to JSON. A URL that does not match WEB_URL, such
     * as a data URL, is swapped for the current milliseconds before guessing, so the URL text
     * itself never becomes the name.
     */
    public String getFileName() {
        if(fileName==null){
            String url=this.getUrl();
            if(!Patterns.WEB_URL.matcher(getUrl()).matches()){
                url=String.valueOf(System.currentTimeMillis());
            }
            fileName=guessFileName(url,getContentDisposition(),getMimetype());
        }
        return fileName;
    }

    String fileName;//本地文件名
    /**
     * Matches "attachment; filename=..." up to the end of the header; group 1 captures an optional
     * opening quote and the backreference requires the same closing quote, leaving the bare name
     * in group 2.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * 产生文件名
     */
    public static final String guessFileName(String url, String contentDisposition, String mimeType) {
        // A name taken from the header wins whenever it is non-empty; only then does the platform
        // guess, which also uses the URL and MIME type.
        String filename = parseContentDisposition(contentDisposition);
        if (!TextUtils.isEmpty(filename))
            return filename;
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * Returns null for a null header or when nothing matches. For attachment; filename="a.pdf",
     * splitting on ';' gives " filename=\"a.pdf\"", splitting that on '=' gives two parts, the key
     * becomes "filename" once spaces are removed, and the quotes are stripped to give a.pdf. Parts
     * with more than one '=' are skipped, and a "filename*" key never equals "filename".
     */
    static String parseContentDisposition(String contentDisposition) {
        if (contentDisposition == null)
            return null;
        try {
            String[] parts = contentDisposition.split("[;]");
            for (String part : parts) {
                String[] value = part.split("[=]");
                if (value.length == 2) {
                    if ("filename".equalsIgnoreCase(value[0].replace(" ", ""))) {
                        return value[1].replace("\"", "");
                    }
                }
            }
            // Fallback: the regex runs on the header with any "filename*" text removed.
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition.replace("filename*", ""));
            if (m.find()) {
                return m.group(2);
            }
        } catch (IllegalStateException ex) {
        }
        return null;
    }

    /**
     * Writes the same keys that obtain reads back; nowLength, startTime and fileName are left out.
     * A JSON error is printed and whatever was added so far is still returned.
     */
    String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("url", url);
            jsonObject.put("userAgent", userAgent);
            jsonObject.put("contentDisposition", contentDisposition);
            jsonObject.put("mimetype", mimetype);
            jsonObject.put("contentLength", contentLength);
            jsonObject.put("data_path", data_path);
            jsonObject.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static DownloadItem obtain(long id) {
        // The config file for an id sits directly under DownloadService.path and is named by the
        // id.
        return obtain(new File(DownloadService.path + "/" + id));
    }

    /**
     * 从配置文件读取一个下载项
     */

    public static DownloadItem obtain(File file) {

        // No config file, or a directory in its place, gives null.
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        String jsonString=new String(fileToByte(file.getPath()));
        try{
            JSONObject jsonObject=new JSONObject(jsonString);

            DownloadItem item=new DownloadItem();
            // Each field is set only if its key is present, so missing keys keep the defaults, and
            // time keeps the creation time from the initializer.
            if(jsonObject.has("id"))
                item.id=jsonObject.getLong("id");
            if(jsonObject.has("url"))
                item.url=jsonObject.getString("url");
            if(jsonObject.has("userAgent"))
                item.userAgent=jsonObject.getString("userAgent");

            if(jsonObject.has("contentDisposition"))
                item.contentDisposition=jsonObject.getString("contentDisposition");
            if(jsonObject.has("mimetype"))
                item.mimetype=jsonObject.getString("mimetype");


            if(jsonObject.has("contentLength"))
                item.contentLength=jsonObject.getLong("contentLength");
            if(jsonObject.has("data_path"))
                item.data_path=jsonObject.getString("data_path");
            if(jsonObject.has("time"))
                item.time=jsonObject.getLong("time");
            return item;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除
     */
    public void delete(){
        // Removes the config file first, then the data file if getDataPathFile can still find it.
        File configFile = new File(DownloadService.path + "/" + id);
        if (configFile.exists() && configFile.isFile()) {
            configFile.delete();
        }
        File dataFile=getDataPathFile();
        if(dataFile!=null&&dataFile.exists()&&dataFile.isFile()){
            dataFile.delete();
        }
    }
    /**
     * Same as delete(), but the data file is removed only when delDataFile is true.
     */
    public void delete(boolean delDataFile){
        File configFile = new File(DownloadService.path + "/" + id);
        if (configFile.exists() && configFile.isFile()) {
            configFile.delete();
        }
        if(delDataFile){
            File dataFile=getDataPathFile();
            if(dataFile!=null&&dataFile.exists()&&dataFile.isFile()){
                dataFile.delete();
            }
        }

    }
    /**
     * 保存配置
     */
    public boolean save() {
        // Overwrites the config file for this id; the result is false when saveFile cannot write,
        // for example when external storage is not mounted.
        return saveFile(toJson().getBytes(), DownloadService.path +"/"+ id);
    }

    /**
     * 文件到字节数据
     */
    public static byte[] fileToByte(String path) {
        // An empty path gives null. If the file cannot be opened, the error is printed and the
        // null stream makes inputStreamToByte return null.
        if (TextUtils.isEmpty(path))
            return null;
        FileInputStream fins = null;
        try {
            fins = new FileInputStream(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStreamToByte(fins);
    }

    /**
     * 保存文件
     */
    public static boolean saveFile(byte[] bArray, String path) {
        System.out.println(path);
        // Writes only while external storage is mounted and returns false otherwise. Missing
        // parent directories and the file are created first, and the output stream replaces any
        // old contents.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            System.out.println(path);
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                try (FileOutputStream outStream = new FileOutputStream(file)) {
                    outStream.write(bArray);
                    outStream.flush();
                }
                System.out.println("saveFile success: " + file.getAbsolutePath());
                // True only after the write and flush finished without an IOException.
                return true;
            } catch (IOException e) {
                System.out.println("saveFile: " + e.getMessage());
            }
        } else {
            System.out.println("saveFile failure : sdcard not mounted");
        }
        return false;
    }

    /**
     * 文件IO转换字节
     */
    public static byte[] inputStreamToByte(InputStream inStream) {
        // The buffer is sized from available() and filled by a single read call; the stream is
        // closed in finally on every path. A null stream gives null.
        if (inStream == null) {
            return null;
        }
        byte[] bytes = null;
        try {
            bytes = new byte[inStream.available()];
            inStream.read(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }
}
