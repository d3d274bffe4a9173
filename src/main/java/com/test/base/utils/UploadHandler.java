/*
 * Serves WebView file-upload requests: it turns the requested accept type and capture option into
 * a capture or picker intent, starts it for result under FILE_SELECTED, and hands the picked or
 * captured file back to the WebView callback. The instance methods keep state between launch and
 * result: the pending callback, the camera and camcorder output paths set while building capture
 * intents, and a flag marking a fallback launch. The host must route onActivityResult here so
 * onResult can answer the callback. The static underscore variants only build and return an
 * Intent, put capture paths into extras, and leave launching to the caller; onResult_ then takes
 * the callbacks and paths as arguments.
 */
package com.test.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;
import java.util.List;

public class UploadHandler extends IUploadHandler{

	/**
	 * Request code for every launch; onActivityResult acts only on this code.
	 */
	public static final int FILE_SELECTED = 12;

	/**
	 * Pending callback of the single-Uri openFileChooser; while it is non-null, further calls to
	 * that overload return without launching anything.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Output path handed to the camera intent; openFileChooser nulls it before each launch so
	 * onResult only finds a photo from the current request.
	 */
	private String mCameraFilePath;
	private String mCamcorderFilePath;
	private Activity mActivity;
	/**
	 * Pending callback of the FileChooserParams flow; once set, later calls of that
	 * openFileChooser return at once.
	 */
	private ValueCallback<Uri[]> mUploadMsgArray;
	private ValueCallback<Uri> mUploadMsg;
	private String mAcceptType;
	private String mCapture;
	private WebChromeClient.FileChooserParams mFileChooserParams;

	/**
	 * True after the first launch found no handler and the default openable chooser was started in
	 * its place; onResult clears it.
	 */
	private boolean mCaughtActivityNotFoundException;

	/**
	 * Keeps only the activity and the accept and capture strings; the callback gets stored when
	 * openFileChooser is called.
	 */
	public UploadHandler (Activity activity, ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		this.mActivity = activity;
		this.mAcceptType = acceptType;
		this.mCapture = capture;
	}

	/**
	 * Keeps the activity and the chooser parameters; the array callback gets stored when
	 * openFileChooser is called.
	 */
	public UploadHandler(Activity activity, ValueCallback<Uri[]> uploadMsgArray, WebChromeClient.FileChooserParams params) {
		this.mActivity = activity;
		this.mFileChooserParams = params;
	}

	public void onResult(int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_CANCELED && mCaughtActivityNotFoundException) {
			// Couldn't resolve an activity, we are going to try again so skip
			// this result.
			mCaughtActivityNotFoundException = false;
			return;
		}
		// Data is taken only on RESULT_OK with an intent; any other code, or a null intent, starts
		// from null.
		Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
				: intent.getData();
		// As we ask the camera to save the result of the user taking
		// a picture, the camera application does not return anything other
		// than RESULT_OK. So we need to check whether the file we expected
		// to be written was written, and if it was, use it's Uri as the result.
		if (result == null && resultCode == Activity.RESULT_OK) {
			File cameraFile = null;
			if (!TextUtils.isEmpty(mCameraFilePath)) {
				cameraFile = new File(mCameraFilePath);
			}
			File camcorderFile = null;
			if (!TextUtils.isEmpty(mCamcorderFilePath)) {
				camcorderFile = new File(mCamcorderFilePath);
			}
			// Camera output wins when both files exist, and a path set but never written is
			// skipped by the exists() check; the media-scanner broadcast makes the new file
			// visible in the media store.
			if (cameraFile != null && cameraFile.exists()) {
				result = Uri.fromFile(cameraFile);
				mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			} else if (camcorderFile != null && camcorderFile.exists()) {
				result = Uri.fromFile(camcorderFile);
				mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			}
		}
		// The single-Uri callback takes precedence; the array callback is answered only when no
		// single callback is held.
		if (mUploadMessage != null) {
			System.out.println("onReceiveValue:1");
			mUploadMessage.onReceiveValue(result);
		} else if (mUploadMsgArray != null) {
			if (result != null) {
				// Answered once: with the file's own Uri where its path is known, else as received.
				String path = FileUtils.getPath(mActivity, result);
				if(TextUtils.isEmpty(path)){
					System.out.println("onReceiveValue:2");
					mUploadMsgArray.onReceiveValue(new Uri[]{result});
					return;
				}else {
					Uri uri = Uri.fromFile(new File(path));
					System.out.println("onReceiveValue:3");
					mUploadMsgArray.onReceiveValue(new Uri[]{uri});
				}
			} else {
				System.out.println("onReceiveValue:4");
				// Passing null answers the request with no file.
				mUploadMsgArray.onReceiveValue(null);
			}
		}
		// Cleared after each handled result so a later cancel is not swallowed.
		mCaughtActivityNotFoundException = false;
	}


	/**
	 * Stateless counterpart of onResult: the caller supplies both callbacks and the capture paths,
	 * for instance read back from the extras set by createCameraIntent_ and
	 * createCamcorderIntent_. Unlike onResult it never drops a cancel and gives the array callback
	 * the Uri as received, without converting it to a file path.
	 */
	public static void onResult_(Context context, int resultCode, Intent intent, ValueCallback<Uri[]> uploadMsgArray,
								 ValueCallback<Uri> uploadMessage,String  mCameraFilePath ,String
										 mCamcorderFilePath) {
		Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
				: intent.getData();
		// As we ask the camera to save the result of the user taking
		// a picture, the camera application does not return anything other
		// than RESULT_OK. So we need to check whether the file we expected
		// to be written was written, and if it was, use it's Uri as the result.
		if (result == null && resultCode == Activity.RESULT_OK) {
			File cameraFile = null;
			if (!TextUtils.isEmpty(mCameraFilePath)) {
				cameraFile = new File(mCameraFilePath);
			}
			File camcorderFile = null;
			if (!TextUtils.isEmpty(mCamcorderFilePath)) {
				camcorderFile = new File(mCamcorderFilePath);
			}
			if (cameraFile != null && cameraFile.exists()) {
				result = Uri.fromFile(cameraFile);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			} else if (camcorderFile != null && camcorderFile.exists()) {
				result = Uri.fromFile(camcorderFile);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			}
		}
		if (uploadMessage != null) {
			System.out.println("onReceiveValue:1");
			uploadMessage.onReceiveValue(result);
		} else if (uploadMsgArray != null) {
			if (result != null) {
				System.out.println("onReceiveValue:2" + result);
				uploadMsgArray.onReceiveValue(new Uri[]{result});
			} else {
				System.out.println("onReceiveValue:4");
				uploadMsgArray.onReceiveValue(null);
			}
		}
	}

	public void openFileChooser(Context context, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
		if (this.mUploadMsgArray != null) {
			return;
		}
		this.mUploadMsgArray  = uploadMsg;
		String[] acceptTypes = fileChooserParams.getAcceptTypes();
		// An empty first type matches no branch below and ends in the default openable chooser.
		String acceptType = acceptTypes[0]; // will be empty string if not specified
		boolean capture = fileChooserParams.isCaptureEnabled();
		String capOpt = "filesystem";
		if(capture){
			for(String s : acceptTypes){
				String[] ss = s.split("=");
				if(ss.length==2 && "capture".equals(ss[0])){
					capOpt = ss[1];
				}
			}
		}
		// Both paths are cleared here; the intent builders called below set whichever applies to
		// this launch.
		mCameraFilePath = null;
		mCamcorderFilePath = null;
		if (acceptType.equals("image/*")) {
			// only camera for image acceptType
			if (capOpt.equals("camera")) {
				startActivity(createCameraIntent());
			} else {
				showIntentList(context,acceptType);
			}
		} else if (acceptType.equals("video/*")) {
			// only camcorder for video acceptType
			if (capOpt.equals("camcorder")) {
				startActivity(createCamcorderIntent());
			} else {
				showIntentList(context, acceptType);
			}
		} else if (acceptType.equals("audio/*")) {
			if (capOpt.equals("microphone")) {
				startActivity(createSoundRecorderIntent());
			} else {
				// The GET_CONTENT audio picker becomes the chooser's main target and the sound
				// recorder an extra option beside it.
				Intent chooser = createChooserIntent(createSoundRecorderIntent());
				chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
				startActivity(chooser);
			}
		} else if(acceptType.equals("image/*,video/*")){
			showIntentList(context,acceptType);
		}else {
			// Any other type, e.g. "application/pdf", gets the generic chooser with camera,
			// camcorder and recorder options plus an any-file picker.
			startActivity(createDefaultOpenableIntent());
		}
	}

	/**
	 * Makes the same branch decision as the instance overload but returns the Intent instead of
	 * launching it; the caller must start it and pass the result to onResult_. It can return null
	 * when showIntentList_ finds no picking app.
	 */
	public static Intent openFileChooser_(Context context, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
		Intent chooser =null;
		String[] acceptTypes = fileChooserParams.getAcceptTypes();
		String acceptType = acceptTypes[0]; // will be empty string if not specified
		StringBuffer sb = new StringBuffer();
		sb.append(acceptType);
		boolean capture = fileChooserParams.isCaptureEnabled();
		String capOpt = "filesystem";
		if(capture){
			for(String s : acceptTypes){
				String[] ss = s.split("=");
				if(ss.length==2 && "capture".equals(ss[0])){
					capOpt = ss[1];
				}
			}
		}
		if (acceptType.equals("image/*")) {
			// only camera for image acceptType
			if (capOpt.equals("camera")) {
				chooser = createCameraIntent_();
			} else {
				// The capture flag makes showIntentList_ return a camera intent when capture is on
				// and a picker aimed at the first picking app otherwise.
				chooser = showIntentList_(context,sb.toString(),fileChooserParams.isCaptureEnabled());
			}
		} else if (acceptType.equals("video/*")) {
			// only camcorder for video acceptType
			if (capOpt.equals("camcorder")) {
				chooser = createCamcorderIntent_();
			} else {
				chooser = showIntentList_(context,sb.toString(),fileChooserParams.isCaptureEnabled());
			}
		} else if (acceptType.equals("audio/*")) {
			if (capOpt.equals("microphone")) {
				chooser =  createSoundRecorderIntent_();
			} else {
				chooser = createChooserIntent_(context,createSoundRecorderIntent_());
				chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent_("audio/*"));
				return chooser;
			}
		} else if(acceptType.equals("image/*,video/*")){
			chooser =  showIntentList_(context,sb.toString(),fileChooserParams.isCaptureEnabled());
		}else {
			chooser =  createDefaultOpenableIntent_(context);
		}
		return chooser;
	}

	/**
	 * 打开文件管理
	 * @param context
	 * @param uploadMsg
	 * @param acceptType 可选 image/* video/* audio/* text/plain  text/html  application/* "image/*,video/*" filesystem
	 * @param capture 可选 camera camcorder microphone filesystem
	 */
	public void openFileChooser(Context context, ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

		// Only one request at a time: while a single-Uri callback is pending, new calls are
		// ignored.
		if (this.mUploadMessage != null) {
			return;
		}
		this.mUploadMessage = uploadMsg;
		String[] acceptTypes = acceptType.split(";");
		acceptType = acceptTypes[0];
		if(capture==null ||  capture.length()<=0){
			capture = "filesystem";
		}
		if(capture.equals("filesystem")){
			for(String s : acceptTypes){
				String[] ss = s.split("=");
				if(ss.length==2 && "capture".equals(ss[0])){
					capture = ss[1];
				}
			}
		}
		mCameraFilePath = null;
		mCamcorderFilePath = null;
		if (acceptType.equals("image/*")) {
			// only camera for image acceptType
			if (capture.equals("camera")) {
				startActivity(createCameraIntent());
			} else {
				showIntentList(context,acceptType);
			}
		} else if (acceptType.equals("video/*")) {
			// only camcorder for video acceptType
			if (capture.equals("camcorder")) {
				startActivity(createCamcorderIntent());
			} else {
				showIntentList(context, acceptType);
			}
		} else if (acceptType.equals("audio/*")) {
			if (capture.equals("microphone")) {
				startActivity(createSoundRecorderIntent());
			} else {
				Intent chooser = createChooserIntent(createSoundRecorderIntent());
				chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
				startActivity(chooser);
			}
		} else if(acceptType.equals("image/*,video/*")){
			showIntentList(context,acceptType);
		}else {
			startActivity(createDefaultOpenableIntent());
		}
	}

	/**
	 * Builds the intent for the single-Uri flow without launching it; capture is passed as false
	 * to showIntentList_, so the picker branches target the first picking app rather than the
	 * camera.
	 */
	public static Intent openFileChooser_(Context context, ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

		Intent chooser=null;
		String[] acceptTypes = acceptType.split(";");
		acceptType = acceptTypes[0];
		if(capture==null ||  capture.length()<=0){
			capture = "filesystem";
		}
		if(capture.equals("filesystem")){
			for(String s : acceptTypes){
				String[] ss = s.split("=");
				if(ss.length==2 && "capture".equals(ss[0])){
					capture = ss[1];
				}
			}
		}


		if (acceptType.equals("image/*")) {
			// only camera for image acceptType
			if (capture.equals("camera")) {
				chooser = createCameraIntent_();
			} else {
				chooser =showIntentList_(context,acceptType,false);
			}
		} else if (acceptType.equals("video/*")) {
			// only camcorder for video acceptType
			if (capture.equals("camcorder")) {
				chooser = createCamcorderIntent_();
			} else {
				chooser = showIntentList_(context, acceptType,false);
			}
		} else if (acceptType.equals("audio/*")) {
			if (capture.equals("microphone")) {
				chooser = createSoundRecorderIntent_();
			} else {
				chooser = createChooserIntent_(context,createSoundRecorderIntent_());
				chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent_("audio/*"));

			}
		} else if(acceptType.equals("image/*,video/*")){
			chooser = showIntentList_(context,acceptType,false);
		}else {
			chooser = createDefaultOpenableIntent_(context);
		}
		return chooser;
	}

	//对应 image/*
	private static Intent createCameraIntent_() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		// The file name is the current time in milliseconds plus ".jpg" under DCIM/browser-photos,
		// so two calls within the same millisecond give the same path.
		String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		// No field holds the path in the static flow, so it rides along as the "mCameraFilePath"
		// extra for the caller to pass to onResult_.
		cameraIntent.putExtra("mCameraFilePath",mCameraFilePath);
		return cameraIntent;
	}

	/**
	 * Starts the intent for FILE_SELECTED; if no app handles it, sets the fallback flag and starts
	 * the default openable chooser instead, and if that too has no handler nothing is launched.
	 */
	private void startActivity(Intent intent) {
		try {
			mActivity.startActivityForResult(intent, FILE_SELECTED);
		} catch (ActivityNotFoundException e) {
			try {
				mCaughtActivityNotFoundException = true;
				mActivity.startActivityForResult(createDefaultOpenableIntent(), FILE_SELECTED);
			} catch (ActivityNotFoundException e1) {
				// No installed app was able to handle the intent that
				// we sent, so...
			}
		}
	}

	private Intent createDefaultOpenableIntent() {
		// Create and return a chooser with the default OPENABLE
		// actions including the camera, camcorder and sound
		// recorder options.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		// Building these two capture intents sets both mCameraFilePath and mCamcorderFilePath, so
		// a later RESULT_OK without data takes whichever file exists, the camera file first.
		Intent chooser = createChooserIntent(createCameraIntent(),
				createCamcorderIntent(), createSoundRecorderIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}

	private static Intent createDefaultOpenableIntent_(Context context) {
		// Create and return a chooser with the default OPENABLE
		// actions including the camera, camcorder and sound
		// recorder options.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		Intent chooser = createChooserIntent_(context,createCameraIntent_(),
				createCamcorderIntent_(), createSoundRecorderIntent_());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}

	/**
	 * The given intents show up as extra options in the chooser; callers set EXTRA_INTENT as its
	 * main target. The title is the literal text "choose_upload".
	 */
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "choose_upload");
		return chooser;
	}

	private static Intent createChooserIntent_(Context context,Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "choose_upload");
		return chooser;
	}

	private Intent createOpenableIntent(String type) {
		Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		fileIntent.setType(type);
		return fileIntent;
	}

	private static Intent createOpenableIntent_(String type) {
		Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		fileIntent.setType(type);
		return fileIntent;
	}

	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File externalDataDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath()
				+ File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		// Kept in the field so onResult can find the photo when the camera returns RESULT_OK
		// without data.
		mCameraFilePath = cameraDataDir.getAbsolutePath()
				+ File.separator + System.currentTimeMillis() + ".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT
				, Uri.fromFile(new File(mCameraFilePath)));
		return cameraIntent;
	}

	private Intent createCamcorderIntent() {
		Intent camcorderIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		File externalDataDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath()
				+ File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		// Kept in the field so onResult can fall back to the video when no camera file exists.
		mCamcorderFilePath = cameraDataDir.getAbsolutePath()
				+ File.separator + System.currentTimeMillis() + ".mp4";
		camcorderIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(mCamcorderFilePath)));
		return camcorderIntent;
	}

	private static Intent createCamcorderIntent_() {
		Intent camcorderIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		File externalDataDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath()
				+ File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		String mCamcorderFilePath = cameraDataDir.getAbsolutePath()
				+ File.separator + System.currentTimeMillis() + ".mp4";
		camcorderIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(mCamcorderFilePath)));
		// Path passed as the "mCamcorderFilePath" extra for the caller to hand to onResult_.
		camcorderIntent.putExtra("mCamcorderFilePath",mCamcorderFilePath);
		return camcorderIntent;
	}

	private Intent createSoundRecorderIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	private static Intent createSoundRecorderIntent_() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	/**
	 * Answers the pending callback with no file through onResult's cancel path; if the fallback
	 * flag is set, that cancel is dropped and only the flag is cleared.
	 */
	@Override
	public void dimiss() {
		onResult(Activity.RESULT_CANCELED, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only FILE_SELECTED is handled.
		switch (requestCode){
			case FILE_SELECTED:
				onResult(resultCode, intent);
				break;
		}
	}

	/**
	 * Aims a GET_CONTENT intent for the type at one resolved activity and launches it through the
	 * fallback-aware startActivity.
	 */
	private void startActivity(ResolveInfo info,String acceptType){
		String packageName = info.activityInfo.packageName;
		String name = info.activityInfo.name;
		Intent i = createOpenableIntent(acceptType);
		i.setComponent(new ComponentName(packageName, name));
		startActivity(i);
	}

	private static Intent startActivity_(ResolveInfo info,String acceptType){
		String packageName = info.activityInfo.packageName;
		String name = info.activityInfo.name;
		Intent i = createOpenableIntent_(acceptType);
		i.setComponent(new ComponentName(packageName, name));
		return i;
	}
	/**
	 * Types other than the three image and video forms give null.
	 */
	private static Intent handleCameraItemClick_(ResolveInfo info,String acceptType) {
		if (TextUtils.equals(acceptType,"image/*")) {
		return createCameraIntent_();
	} else if (TextUtils.equals(acceptType,"video/*")) {
		return createCamcorderIntent_();
	}else if(acceptType.equals("image/*,video/*")){
		return createCameraIntent_();
	}else{
		return null;
	}

	}


	/**
	 * Mixed image and video requests open the photo camera; any other type launches nothing.
	 */
	private void handleCameraItemClick(ResolveInfo info,String acceptType) {
		if (TextUtils.equals(acceptType,"image/*")) {
			startActivity(createCameraIntent());
		} else if (TextUtils.equals(acceptType,"video/*")) {
			startActivity(createCamcorderIntent());
		}else if(acceptType.equals("image/*,video/*")){
			startActivity(createCameraIntent());
		}
	}

	/**
	 * 若有应用能选取该类型内容，则按类型打开相机或录像
	 */
	private void showIntentList(Context context,String acceptType){

		// Intent.setType clears the data Uri set above, so the query is ACTION_PICK matched by
		// MIME type alone.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType(acceptType);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
		if (infoList != null && !infoList.isEmpty()) {
			ResolveInfo firstInfo = infoList.get(0);
			ResolveInfo cameraInfo = null;
			List<ResolveInfo> cameraInfoList = null;
			if (TextUtils.equals(acceptType,"image/*")) {
				// Building this intent just for the query already sets mCameraFilePath; the launch
				// below builds a fresh one with a new timestamp that replaces it.
				cameraInfoList = pm.queryIntentActivities(createCameraIntent(), 0);
			} else if (TextUtils.equals(acceptType,"video/*")) {
				cameraInfoList = pm.queryIntentActivities(createCamcorderIntent(), 0);
			}else if(TextUtils.equals(acceptType,"image/*,video/*")){
				cameraInfoList = pm.queryIntentActivities(createCameraIntent(), 0);
			}
			if (cameraInfoList != null && cameraInfoList.size() > 0) {
				cameraInfo = cameraInfoList.get(0);
			}
			// Whichever camera app resolved, the capture intent for the type is what gets
			// launched, and only when some app can pick the type.
			handleCameraItemClick(cameraInfo,acceptType);
		} else {
			// Nothing to launch: the held callback is answered with no file.
			dimiss();
		}
	}
	/**
	 * 若有应用能选取该类型内容，返回相机Intent（允许拍摄时）或指向第一个可选应用的Intent，否则返回null
	 */
	private static Intent showIntentList_(Context context,String acceptType,boolean isCaptureEnabled){

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType(acceptType);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
		if (infoList != null && !infoList.isEmpty()) {
			ResolveInfo firstInfo = infoList.get(0);
			ResolveInfo cameraInfo = null;
			List<ResolveInfo> cameraInfoList = null;
			if (TextUtils.equals(acceptType,"image/*")) {
				cameraInfoList = pm.queryIntentActivities(createCameraIntent_(), 0);
			} else if (TextUtils.equals(acceptType,"video/*")) {
				cameraInfoList = pm.queryIntentActivities(createCamcorderIntent_(), 0);
			}else if(TextUtils.equals(acceptType,"image/*,video/*")){
				cameraInfoList = pm.queryIntentActivities(createCameraIntent_(), 0);
			}
			if (cameraInfoList != null && cameraInfoList.size() > 0) {
				cameraInfo = cameraInfoList.get(0);
			}
			// With capture on, the camera or camcorder intent is returned, or null for other
			// types; otherwise a GET_CONTENT aimed at the first app that answered the pick query.
			if ( isCaptureEnabled ){
				return handleCameraItemClick_(cameraInfo,acceptType);
			}else {
				return startActivity_(firstInfo, acceptType);
			}
		}
		// Null when no app answers the pick query; openFileChooser_ passes it on unchanged.
		return null;
	}
}
