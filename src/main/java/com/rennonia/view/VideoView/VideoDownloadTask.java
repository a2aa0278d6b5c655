/*
 * Resolves a video URL to a local file, either returning a cached copy at once or downloading it
 * on a background thread. downloadVideo looks in the "rennonia" folder for the URL's last path
 * segment. On a miss it starts a DownloadThread, first prefixing non-"http" paths with the app's
 * "DocumentAddress" value plus "document/". The thread reports the saved path through the callback
 * stored by the most recent downloadVideo call.
 */
package com.rennonia.view.VideoView;

import android.content.Context;
import android.text.TextUtils;
import android.widget.VideoView;

import com.rennonia.view.gifImage.FileUtils;
import com.rennonia.view.gifImage.HttpDownloader;
import com.cymevo.yd.MyApplication;

/**
 * 视频下载
 */

public class VideoDownloadTask {
	private Context context;
	private VideoDownloadedCallBack callBack;
	private MyApplication app;
	TopicVideoServiceListener listener;



	public VideoDownloadTask(Context context) {
		this.context = context;
		app = (MyApplication) this.context.getApplicationContext();
	}


	public void setDownloadListener(TopicVideoServiceListener listener) {
		this.listener = listener;
	}


	// 获取文件下载后的文件名
	public String getFileName(String path) {
		// Takes the text after the last slash, so "a/b/clip.mp4" gives "clip.mp4". split drops
		// trailing empty strings, so "a/b/" gives "b".
		String[] parts = path.split("/");
		String name = parts[parts.length - 1];
		return name;
	}


	/**
	 * Returns a local path only when a file of that name already exists under "rennonia". Otherwise
	 * it returns null and reports the result later through the callback.
	 */
	public String downloadVideo(final VideoTextureView ivTask, String url, VideoDownloadedCallBack callBack) {
		// The callback lives in a field shared by every thread this task starts, so a later call
		// replaces the callback that an earlier, still running download will use.
		this.callBack = callBack;
		String imageSrc = null;
		FileUtils fileUtils = new FileUtils();
		if(!TextUtils.isEmpty(url) && fileUtils.isFileExist(getFileName(url),"rennonia")){
			imageSrc = fileUtils.getPath(getFileName(url), "rennonia");
		}else if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("http")) {
				new DownloadThread(url,ivTask).start();
			} else {
				new DownloadThread(app.getString("DocumentAddress") + "document/" + url,ivTask).start();
			}
		}

		return imageSrc;
	}

	class DownloadThread extends Thread {
		private String url;
		private VideoTextureView videoView;

		public DownloadThread(String url, VideoTextureView videoView) {
			this.url = url;
			this.videoView = videoView;
		}

		@Override
		public void run() {
			HttpDownloader httpDownloader = new HttpDownloader();
			String filePath = httpDownloader.downloadFiles(url, "rennonia");

			// onDownloaded runs on this worker thread, not the UI thread, and receives whatever
			// path downloadFiles returned.
			if (callBack != null) {
				callBack.onDownloaded(filePath,videoView);
			}

		}

	}


	public interface VideoDownloadedCallBack {
		void onDownloaded(String url, VideoTextureView videoView);
		void onImageDownloaded(VideoView videoView, String imagePath);
	}
}
