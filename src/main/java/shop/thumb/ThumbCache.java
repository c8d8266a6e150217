/*
 * Singleton that keeps stamp-pack thumbnails on disk. Loading a pack asks the thumb map manager
 * for the pack's list of thumbnail URLs. On success it lays out the pack root: a config.json
 * naming the pack, one numbered folder per entry, a url file listing every URL, and an empty
 * marker file in each folder recording its URL; then the pack reloads. Single stamp images are
 * fetched by download tasks on a shared pool, kept in a map keyed by target path that stops
 * duplicate downloads and lets cancelAll flag them.
 */
package shop.thumb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.advanceditor.shop.async.AsyncTask;
import com.cydelor.advanceditor.shop.core.ThumbMapManager;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;

import app.stamp.cache.StampItem;
import app.stamp.cache.StampPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbCache {
	private static ThumbCache instance = new ThumbCache();
	
	public static ThumbCache getInstance() {
		return instance;
	}
	
	private static final ThreadFactory threadFactory = new NamedThreadFactory();

    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(20);

    /**
     * Runs 5 core threads and queues up to 20 tasks. Extra threads, up to 128, start only once the
     * queue is full, and when those are also exhausted the oldest queued task is discarded to make
     * room. Idle extra threads end after one second.
     */
    public static final Executor executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, taskQueue,
            threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
	
	ThumbMapManager thumbMapManager;
	private ThumbCache() {
		thumbMapManager = ThumbMapManager.getInstance();
	}
	
	public void loadThumbMap(Context context, final StampPack pack, final ThumbMapManager.OnLoadThumbMapListener listener) {
		// Wraps the caller's listener so the pack is written to disk before the caller hears of
		// success; the caller's listener may be null.
		ThumbMapManager.OnLoadThumbMapListener loadListener =  new ThumbMapManager.OnLoadThumbMapListener() {
			@Override
			public void onLoadThumbMapFailed() {
				if(listener != null) {
					listener.onLoadThumbMapFailed();
				}
			}
			
			@Override
			public void onLoadThumbMapSucceed(List<String> thumbMap) {
				saveThumbs(pack, thumbMap);
				if(listener != null) {
					listener.onLoadThumbMapSucceed(thumbMap);
				}
			}
			
		};
		thumbMapManager.loadThumbMap(context, pack.getPosition(), loadListener);
	}
	
	/**
	 * Writes the whole layout for the new list and only then reloads the pack, so the reload sees
	 * config.json, the folders, the url file and the markers together.
	 */
	private void saveThumbs(StampPack pack, List<String> thumbList)  {

        // mkdir creates only the last level, so the parent of the pack root must already exist.
        File sourceDir = new File(pack.mRoot);
        boolean exist = sourceDir.exists();
        if (!exist) {
            sourceDir.mkdir();
        }

		//write config.json
		writeConfig(pack, thumbList.size());
		//create thumb folders
		createFolders(pack, thumbList.size());
		//write thumbList to url file
		writeUrlList(pack, thumbList);
		//create url files and delete changed folders
		createUrlFiles(pack, thumbList);
		//reload
		pack.reload();
	}
	
	/**
	 * Deletes files first, then directories depth first, since a directory can be removed only
	 * once it is empty; a missing path is ignored.
	 */
	private void deleteRecursive(File file){
		if(!file.exists()){
			return;
		}
		
		if(file.isFile()){ 
			file.delete();
		}else{ 
			if(file.isDirectory()){  
				File[] files = file.listFiles();
				if (files == null || files.length == 0){
					file.delete();
					return;
				} 
				for(File f : files){
					deleteRecursive(f); 
				}
				file.delete(); 
			}
		}
	}
	
	/**
	 * Creates the url marker files and deletes folders whose url changed.
	 */
	private void createUrlFiles(StampPack pack, List<String> list) {
		for(int i = 0;i < list.size(); i++) {
			// Index i maps to a zero-padded folder name, e.g. 7 becomes "007", the same names
			// createFolders and writeConfig use.
			String info = String.format("%03d", i);
			File urlDir = new File(pack.mRoot + "/" + info + "/");
			File url = new File(pack.mRoot + "/" + info + "/url/");
			// The marker file is named after the URL's last path segment, e.g.
			// ".../packs/a/heart.png" gives url/heart.png.
			File urlPath = new File(url.getAbsolutePath() + "/" + list.get(i).substring(list.get(i).lastIndexOf("/") + 1));
			try {
				if(!url.exists()) {
					url.mkdirs();
					urlPath.createNewFile();
				} else if(!urlPath.exists()){
					Log.d("StampError", "delete change folder:" + info);
					File[] files = urlDir.listFiles();
					for(File f : files) {
						deleteRecursive(f);
					}
					url.mkdirs();
					urlPath.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
	}
	
	private void createFolders(StampPack pack, int count) {
		for(int i = 0;i < count; i++) {
			String info = String.format("%03d", i);
			File dir = new File(pack.mRoot + "/" + info);
			dir.mkdir();
		} 
	}
	
	private void writeUrlList(StampPack pack, List<String> list) {
		StringBuilder sb = new StringBuilder();
		for(String url : list) {
			// One URL per line in list order, so line i belongs to folder i.
			sb.append(url + "\n"); 
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(pack.mRoot + "/url"));
			fos.write(sb.toString().getBytes());
		} catch (FileNotFoundException e) {
		    //ignore the exception for preventing crashing
			;
		} catch (IOException e) {
		    //ignore the exception for preventing crashing
			;
		} catch (NullPointerException e) {
			//ignore the exception for preventing crashing
			;
		} finally {
			CommonUtil.closeSilently(fos);
		}
	}
	
	private void writeConfig(StampPack pack, int count) {
		String name = pack.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
		// Capitalises only the first letter, e.g. "hearts" is stored as "Hearts"; an empty name
		// returns above and no config.json is written.
		name = name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);  
        JSONArray arr = new JSONArray();
		// For count 3 the list is ["000","001","002"].
		for(int i = 0;i < count; i++) {
            String info = String.format("%03d", i);
            arr.put(info);
		} 
		JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("list", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(pack.mRoot + "/config.json"));
			fos.write(jsonObject.toString().getBytes());
		} catch (FileNotFoundException e) {
            //ignore the exception for preventing crashing
			;
		} catch (IOException e) {
            //ignore the exception for preventing crashing
			;
		} catch (NullPointerException e) {
			//ignore the exception for preventing crashing
			;
		} finally {
			CommonUtil.closeSilently(fos);
		}
	}
	
	

	/** Writes a pack's thumbnail list to its folder; the listener may be null. */
	public void loadThumbs(Context context, StampPack pack, ThumbMapManager.OnLoadThumbMapListener listener) {
		loadThumbMap(context, pack, listener);
	}

	/** Fetches a pack's thumbnail list again (for a daily update); the listener may be null. */
	public void downloadThumbs(Context context, StampPack pack, ThumbMapManager.OnLoadThumbMapListener listener) {
		loadThumbMap(context, pack, listener);
	}

	/** Downloads one stamp image of a pack. */
	public void loadThumbnail(StampPack pack, StampItem stamp, OnStampDownloadListener listener) {
		loadStampThumbnail(pack, stamp, listener);
	}

	/** Stops the pending stamp downloads. */
	public void clear() {
		cancelAll();
	}

	public interface OnStampDownloadListener {
		public void onDownloaded(boolean success);
	}

	/**
	 * Pending downloads keyed by target file path; created lazily and set back to null by
	 * cancelAll.
	 */
	HashMap<String, StampDownloadTask> taskMap;

	public void cancelAll(){
		if(taskMap != null && taskMap.size() > 0) {
			Iterator iterator = taskMap.keySet().iterator();
			String key = "";
			StampDownloadTask task;
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				task = taskMap.get(key);
				if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
					// Only sets the task's flag, which doInBackground checks once before starting;
					// a download already under way runs to its end.
					task.cancel();
				}
			}
	
			taskMap.clear();
			taskMap = null;
		}
	}
	
	public void loadStampThumbnail(StampPack pack, StampItem stamp, OnStampDownloadListener listener) {
		//start download
		File stampDir = new File(stamp.mRoot);
		boolean exist = stampDir.exists();
        if (!exist) {
            stampDir.mkdir();
        }

        String downloadUrl = pack.getUrlOf(stamp);
        String targetPath = stamp.mRoot + "/stamp.png";
        // One map for all pending downloads, so a stamp is fetched once and cancelAll reaches all.
        if (taskMap == null) {
            taskMap = new HashMap<String, StampDownloadTask>();
        }
        // A second request for a path still pending is dropped, so only the first listener is
        // called for it.
        if (taskMap.get(targetPath) == null) {
            StampDownloadTask stampDownloadTask = new StampDownloadTask(downloadUrl, targetPath, listener);
            taskMap.put(targetPath, stampDownloadTask);
            stampDownloadTask.executeOnExecutor(executor);
		}
	}
	
	private class StampDownloadTask extends AsyncTask<Object, Object, Boolean> {
		private OnStampDownloadListener callback;
		private String localPath = "";
		private String remoteUrl = "";

		private boolean cancelled;
		
		public StampDownloadTask(String url, String localPath, OnStampDownloadListener callback) {
			this.localPath = localPath;
			this.remoteUrl = url;
			this.callback = callback;
		}


		public void cancel() {
			this.cancelled = true;
		}

		@Override
		protected Boolean doInBackground(Object... args) {
			if (cancelled) {
                return false;
            }
			boolean success;
  			//download resize thumb
            String downloadResizeBitmap = BitmapServerUtil.getResizedUrl(
					remoteUrl, ScreenSizeUtil.getScreenWidth());
            DebugLog.logVerbose("BitmapServerUtil", "Stamp downloadResizeBitmap:" + downloadResizeBitmap);
			// The server-resized URL for the screen width is tried first.
			success = downloadFile(downloadResizeBitmap, localPath);
            //download origin thumb
            if (!success) {
            	// The original URL is tried only when the resized download failed, the original is
            	// non-empty and it differs from the resized one, so the same address is not
            	// fetched twice.
            	if (!TextUtils.isEmpty(remoteUrl) && !remoteUrl.equals(downloadResizeBitmap)) {
                    DebugLog.logVerbose("BitmapServerUtil", "Stamp downloadResizeBitmap failed downloadOriginThumb:" + remoteUrl);
                    success = downloadFile(remoteUrl, localPath);
				}
            }
			return success;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// cancelAll may have nulled taskMap in the meantime, hence the check; removing the
			// entry lets the same path be requested again.
			if (taskMap != null) {
				taskMap.remove(localPath);
			}
			callback.onDownloaded(result);
		}
		
	}

	/**
	 * Download file
	 * @param url   download url
	 * @param localPath local path
	 * @return If TRUE for success, FALSE for failure
	 */
	private boolean downloadFile(String url, String localPath) {

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return false;
        }

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection connection = null;
		try {
			URL connectUrl = new URL(url);
			connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(connectUrl.openConnection());
            // Only connecting is limited, to 9000 ms; no read timeout is set here.
            connection.setConnectTimeout(9000);
			connection.connect();
			final int responseCode = connection.getResponseCode();
			// Any status other than 200 counts as failure, and so does any exception, e.g. a
			// malformed URL or an I/O error during the copy.
			if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(new File(localPath));
                byte[] buffer = new byte[4096];
                int read = 0;
                while ((read = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
                return true;
			} else {
                return false;
            }
		} catch (Exception e) {
			return false;
		} finally {
			// Streams are closed and the connection dropped on every path, success or failure.
			CommonUtil.closeSilently(fileOutputStream);
			CommonUtil.closeSilently(inputStream);
			if (connection != null) {
                connection.disconnect();
			}
		}
	}
	
	
}
