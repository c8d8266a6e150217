/*
 * Loads device photos and/or videos into folder buckets on a background thread and keeps the
 * latest result for the UI. A single lazily created instance holds the application context, the
 * media mode bits and the registered listeners. refreshData starts LoadBucketsTask. Its background
 * step builds one combined bucket plus one bucket per folder. Its main-thread step publishes that
 * list and calls every non-null listener. getDataBuckets returns null until the first load
 * completes.
 */
package com.melnetor.gallery;

import android.content.Context;
import android.os.AsyncTask;

import com.melnetor.gallery.GalleryUtil.BucketInfo;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.gallery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GalleryDataServer
{

	/**
	 * Negative id of the combined bucket, which getCustomBucket() searches by.
	 */
	public static final int ALL_PHOTO_BUCKET_ID = -4097;
	
	/**
	 * Null until the first refresh finishes; after that the combined bucket is always at index 0.
	 */
	private List<BucketInfo> mDataBuckets = null;
	private ArrayList<OnRefreshCompleteListener> mClients = null;
	private static GalleryDataServer mGalleryDataServer = null;
	private Context mContext = null;
	/**
	 * Bit 0x01 loads photos and bit 0x10 loads videos; the default 17 is 0x11, so both are loaded.
	 */
	private int mMediaMode = 17;

	private GalleryDataServer(Context context) 
	{
		// Only the application context is kept, so the singleton does not hold on to the Activity
		// that created it.
		mContext = context.getApplicationContext();
		mClients = new ArrayList<OnRefreshCompleteListener>();
	}
	
	/**
	 * Created on the first call; the context passed to later calls is ignored.
	 */
	public static GalleryDataServer getInstance(Context context)
	{
		if(mGalleryDataServer == null)
		{
			mGalleryDataServer = new GalleryDataServer(context);
		}
		return mGalleryDataServer;
	}
	
	/**
	 * Takes effect on the next refreshData; buckets already loaded stay as they are.
	 */
	public void setMediaMode(int mode) {
		mMediaMode = mode;
	}
	
	/**
	 * Linear search by id that returns null when nothing matches; call it only after a refresh has
	 * completed, because mDataBuckets is null before that.
	 */
	public BucketInfo getBucket(int bucket_id)
	{
		BucketInfo bi = null;
		Iterator<BucketInfo> it = mDataBuckets.iterator();
		while(it.hasNext())
		{
			BucketInfo element = it.next();
			if(bucket_id == element.bucket_id)
			{
				bi = element;
				break;
			}
		}
		return bi;
	}

	/**
	 * Finds the combined bucket by its fixed id; returns null before the first load or when no
	 * bucket has that id.
	 */
	public BucketInfo getCustomBucket() {
		BucketInfo bi = null;
		if (mDataBuckets == null)
			return null;

		Iterator<BucketInfo> it = mDataBuckets.iterator();
		while(it.hasNext())
		{
			BucketInfo element = it.next();
			if(GalleryDataServer.ALL_PHOTO_BUCKET_ID == element.bucket_id)
			{
				bi = element;
				break;
			}
		}
		return bi;
	}
	
	public List<BucketInfo> getDataBuckets(){
		return mDataBuckets;
	}
	
	public void addClientListener(OnRefreshCompleteListener l)
	{
		// A listener that is already registered is not added again, so each one is notified once
		// per refresh.
		if(l != null && mClients.contains(l))
			return;
		mClients.add(l);
	}
	
	public void removeClient(OnRefreshCompleteListener l)
	{
		mClients.remove(l);
	}
	
	public void removeAllClients()
	{
		mClients.clear(); 
	}
	
	public void refreshData()
	{
		// Each call starts a new task, and its result reaches listeners through onPostExecute on
		// the main thread.
		new LoadBucketsTask().execute();
	}
	
	private class LoadBucketsTask extends AsyncTask<Void, Void , Object>
	{
		@Override
		protected Object doInBackground(Void... params) {
			LogUtils.begin("bug");
			// The list is filled locally and published in onPostExecute, so readers on other
			// threads keep the previous list until loading completes.
			List<BucketInfo> buckets = new ArrayList<BucketInfo>();
			// Both GalleryUtil loaders receive the same container and allBucket, so photos and
			// videos share the same bucket objects.
			Map<Integer, BucketInfo> container = new HashMap<Integer, BucketInfo>();
			BucketInfo allBucket = new BucketInfo();
			allBucket.bucket_id = ALL_PHOTO_BUCKET_ID;
			allBucket.bucket_display_name = mContext.getString(R.string.gallery_all_photos);
			
			if((mMediaMode & 1) != 0) {
				GalleryUtil.getPhotos(mContext, container, allBucket);
			}
			
			if((mMediaMode & 0x10) != 0) {
				GalleryUtil.getVideos(mContext.getContentResolver(), container, allBucket);
			}
			
			//排序
			System.setProperty( "java.util.Arrays.useLegacyMergeSort" , "true" );
			// Sorted by PhotoInfo's own ordering; the first item after sorting becomes the
			// combined cover, and an empty result leaves the bucket without a cover.
			Collections.sort(allBucket.innerItem);
			//设置全部照片的封面
			if (! allBucket.innerItem.isEmpty()) {
				PhotoInfo pi = allBucket.innerItem.get(0);
				if (pi != null) {
					allBucket.cover = pi;
					allBucket.thumb_data = pi._data;
				}
			}
			
			buckets.add(allBucket);

			// Folder buckets follow the combined one in HashMap iteration order, which is
			// unspecified.
			Iterator<Entry<Integer, BucketInfo>> it = container.entrySet().iterator();
			while (it.hasNext()) {
				Entry<Integer, BucketInfo> entry = it.next();
				BucketInfo bi = (BucketInfo)entry.getValue();
				
				//排序
				Collections.sort(bi.innerItem);
				//设置封面
				PhotoInfo pi = bi.innerItem.get(0);
				// Each folder's cover is its first item after sorting, and thumb_data takes that
				// item's _data.
				if (pi != null) {
					bi.cover = pi;
					bi.thumb_data = pi._data;
				}
				
				buckets.add(bi);
			}
			LogUtils.end("bug");
			return buckets;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// This runs on the main thread, so the list is swapped and listeners are called on the
			// same thread as the UI.
			mDataBuckets = (List<BucketInfo>) result;
			
			for(OnRefreshCompleteListener l : mClients)
			{
				if(l != null)
				{
					l.OnRefreshCompleted(mGalleryDataServer);
				}
			}		
		}

	}
	

	
	public interface OnRefreshCompleteListener
	{
		/**
		 * 数据加载完成事件
		 */
		public void OnRefreshCompleted(GalleryDataServer dataServer);
	}



}
