/*
 * Loads images for list positions from three tiers: an in-memory map of soft references, files on
 * external storage indexed by a SQLite table of URL-to-file-name rows, and an HTTP download.
 * loadBitmap answers at once on a memory hit. Otherwise it starts a GetImageTask, which checks the
 * disk index, downloads and shrinks the image to a 56x56 thumbnail if there is no disk copy, saves
 * the file and its index row, stores the result in memory and posts it to a Handler that calls the
 * ImageCallback. A URL map marks requests in flight so one URL is not fetched twice at once.
 */
package com.rennonia.base.features;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AsyncImageLoader {
	/**
	 * Keyed by URL. Soft references let the garbage collector clear bitmaps under memory pressure,
	 * so a present key can still yield null. Every access here locks on the map itself.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = null;
	/**
	 * Used as a set of URLs with a task in flight, with key and value the same URL. loadBitmap
	 * adds entries, and they are removed on a memory hit or when the task finishes.
	 */
	private HashMap<String, String> loadingUrls = null;
	private Context context;

	public AsyncImageLoader(Context context) {

		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		loadingUrls = new HashMap<String, String>();
		this.context = context;
		imageCacheDb = new ImageCacheSQLite(context);
	}

	/**
	 * Returns the bitmap at once on a memory hit and null otherwise. On a miss the image arrives
	 * later through callback, which gets the same position and url; position is only echoed back
	 * and plays no part in the lookup.
	 */
	public Bitmap loadBitmap(final int position, final String url,
			final ImageCallback callback) {
		String cachedUrlTag = loadingUrls.get(url);
		Bitmap cachedBimtap = null;

		// A request for a URL already in flight returns null and registers nothing, so only the
		// first caller's callback fires for that download.
		if (cachedUrlTag != null) {
			return null;
		} else {
			loadingUrls.put(url, url);
		}
		// Created on the calling thread, so that thread needs a Looper, as the main thread has.
		// The callback later runs on that thread, not on the worker.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Beans ba = (Beans) message.obj;
				callback.imageLoaded(position, ba.getSize(), ba.getDrawable(),
						url);
			}
		};

		synchronized (bitmapCache) {
			if (bitmapCache.containsKey(url)) {
				cachedBimtap = bitmapCache.get(url).get();
				if (cachedBimtap != null) {
					// Clear the in-flight mark here because no task will run to clear it. Without
					// this, later requests for this URL would keep returning null.
					loadingUrls.remove(url);
					bitmapCache.put(url, new SoftReference<Bitmap>(cachedBimtap));
					return cachedBimtap;
				}
			}
		}
		{
			System.out.println(url + ">>>>>>" + position);
			// Reached on any miss, including an entry whose soft reference was cleared or that
			// holds a failed null result, so those URLs are fetched again.
			new GetImageTask(handler).execute(new String[] { url });
		}
		// cachedBimtap is still null on this path, so a miss returns null.
		return cachedBimtap;
	}

	public class GetImageTask extends AsyncTask<String, Beans, String> {
		private int contentLength;

		private Handler handler = null;

		public GetImageTask(Handler han) {
			handler = han;
		}

		@Override
		protected void onProgressUpdate(Beans... values) {
			super.onProgressUpdate(values);
			Beans ba = values[0];
			Message msg = handler.obtainMessage(0, ba);
			handler.sendMessage(msg);
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			InputStream bese64Stream = null;
			ByteArrayOutputStream dataStreams = null;
			HttpURLConnection http = null;
			Bitmap bitmap = null;
			Beans ba = new Beans();

			try {
				// Disk cache first. A null here means there is no index row, no file, or the
				// decode failed, and the code falls through to the network.
				bitmap = loadSdCardBitmap(url);
				if (bitmap == null) {

					URL myFileUrl = new URL(url);
					http = (HttpURLConnection) myFileUrl.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(4000);
					http.connect();
					bese64Stream = http.getInputStream();
					contentLength = http.getContentLength();
					dataStreams = new ByteArrayOutputStream();
					byte[] data = new byte[1024];
					int count = -1;
					while ((count = bese64Stream.read(data, 0, data.length)) != -1)
						dataStreams.write(data, 0, count);
					data = null;
					byte[] databyte = dataStreams.toByteArray();

					BitmapFactory.Options opts = new BitmapFactory.Options();
					// First pass reads only the dimensions into opts; no pixels are allocated and
					// the returned bitmap is null.
					opts.inJustDecodeBounds = true;
					bitmap = BitmapFactory.decodeByteArray(databyte, 0,
							databyte.length, opts);
					opts.inJustDecodeBounds = false;
					// Subsample toward a height of about 200 px, truncating. A 450 px image gives
					// 2.25, so inSampleSize is 2; a 150 px image gives 0, which is raised to 1.
					float realSampleSize = (float) opts.outHeight / 200f;
					int size = (int) realSampleSize;
					size = (size <= 0) ? 1 : size;
					opts.inSampleSize = size;
					bitmap = BitmapFactory.decodeByteArray(databyte, 0,
							databyte.length, opts);

					// Scales and center-crops to 56x56, so the memory and disk copies from a
					// download have this size whatever the source.
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 56, 56);
					saveBitmapToSdCard(bitmap, url);
					System.out.println("网页上下载>>>" + url);
				} else {
					System.out.println("getSDcardFile缓存中有>>>" + url);
				}
			} catch (Exception e) {
				System.out.println("加载出错-->>>" + url);
			} finally {
				if (dataStreams != null) {
					try {
						dataStreams.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bese64Stream != null) {
					try {
						bese64Stream.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (http != null) {
					http.disconnect();
				}

				// Stored even when null. A SoftReference to null reads back as a miss, so the next
				// loadBitmap for this URL retries.
				synchronized (bitmapCache) {
					bitmapCache
							.put(url, new SoftReference<Bitmap>(bitmap));
				}

				ba.setDrawable(bitmap);
				// Delivery sits in finally, so the callback fires on success and on failure.
				// onProgressUpdate is called directly on this worker thread rather than through
				// publishProgress, and its Message hands the result over to the Handler's thread.
				onProgressUpdate(ba);

			}
			return url;
		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			// Runs after delivery, on the main thread. Clearing the mark lets a later loadBitmap
			// for this URL start a new task if the memory copy is gone.
			loadingUrls.remove(url);
		}
	}

	/**
	 * Prefix joined directly to the file names stored in the index, so it must end with a
	 * separator.
	 */
	private String sdCardPath = "/sdcard/RennoniaSZ/";
	private ImageCacheSQLite imageCacheDb;

	private Bitmap loadSdCardBitmap(String picUrl) {
		Bitmap bitmap = null;

		// Opens a fresh helper for each lookup instead of using the imageCacheDb field; each
		// helper method closes the database when it is done.
		ImageCacheSQLite imageCacheDb = new ImageCacheSQLite(context);
		String sdCardFileName = imageCacheDb.GetSdCardPicFileName(picUrl);

		if (sdCardFileName == null) {
			System.out.println("SdCardFileName>>>" + picUrl);
		} else {
			try {
				sdCardFileName = sdCardPath + sdCardFileName;
				File f = new File(sdCardFileName);
				if (f.exists()) {

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(sdCardFileName, opts);
					opts.inJustDecodeBounds = false;
					// Targets about 100 px of height. A saved 56x56 thumbnail gives 0.56,
					// truncated to 0 and raised to 1, so it decodes at full size; a 300 px file
					// gives 3.
					float realSampleSize = (float) opts.outHeight / 100f;
					int size = (int) realSampleSize;
					size = (size > 0) ? size : 1;
					opts.inSampleSize = size;

					bitmap = BitmapFactory.decodeFile(sdCardFileName, opts);

				} else {
					System.out.println("f.exists()>>>" + picUrl);
				}

			} catch (Exception ex) {
				System.out.println("PicUrl>>>" + picUrl);
			}
		}
		return bitmap;
	}

	private void saveBitmapToSdCard(Bitmap bitmap, String picUrl) {
		try {
			// A random name per save means saving the same URL twice leaves two files and two
			// index rows.
			String fileName = UUID.randomUUID().toString();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless and ignores the quality value.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
			byte[] buffer = baos.toByteArray();
			File file = new File(sdCardPath + fileName);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(buffer, 0, buffer.length);

				fos.flush();
			} finally {
				fos.close();
			}
			// The index row is inserted only after the file write completes, so a failed write
			// leaves no row pointing at a file.
			imageCacheDb.execSQL(picUrl, fileName);

		} catch (Exception ex) {

		}
	}

	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		// Returns true only for the mounted state; read-only and every other state give false.
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * The second argument is filled from Beans.size, which nothing in this class sets, so it stays
	 * an empty string. imageDrawable is null when loading failed, and primeUrl is the URL that was
	 * requested.
	 */
	public interface ImageCallback {
		public void imageLoaded(int position, String url, Bitmap imageDrawable,
				String primeUrl);
	}

	public class ImageCacheSQLite extends SQLiteOpenHelper {
		public ImageCacheSQLite(Context context) {
			// Opens ImageCache.db at schema version 2. onUpgrade is empty, so raising the version
			// changes no tables.
			super(context, "ImageCache.db", null, 2);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// There is no key or unique constraint, so one URL can have several rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS ImageCache (_PicUrl TEXT,_SdCardName TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public void execSQL(String PicUrl, String SdCardName) {
			try {
				getWritableDatabase()
						.execSQL(
								"insert into ImageCache (_PicUrl,_SdCardName)values(?,?)",
								new Object[] { PicUrl, SdCardName });
			
			} catch (Exception ex) {
				
			} finally {
			
				// Every helper method closes the database in finally, so each call opens and
				// closes it and no connection stays open between calls.
				getWritableDatabase().close();
				
			}
		}

		/**
		 * Drops the whole table and with it every index row; the image files stay on disk.
		 */
		public void DeleteImageCache() {
			try {
				getWritableDatabase().execSQL(
						"DROP TABLE IF EXISTS ImageCache;");
			} catch (Exception ex) {
				
			} finally {
				getWritableDatabase().close();
			
			}
		}

		/**
		 * Deletes the index rows for one URL and leaves its file on disk.
		 */
		public void DeleteImageCache(String PicUrl) {
			try {
				getWritableDatabase().execSQL(
						"DELETE FROM ImageCache WHERE _PicUrl = ?",
						new Object[] { PicUrl });
			} catch (Exception ex) {
				
			} finally {
				
				getWritableDatabase().close();
				
			}
		}

		public void GetPicFileName() {
			Cursor cursor = null;
			try {
				
				cursor = getWritableDatabase().rawQuery(
						"SELECT * FROM ImageCache", null);
				System.out.println("cursor.getCount()>>>" + cursor.getCount());

				while (cursor.moveToNext()) {
					String sdCardName = cursor.getString(cursor
							.getColumnIndex("_SdCardName"));
					String picUrl = cursor.getString(cursor
							.getColumnIndex("_PicUrl"));
					System.out.println(picUrl);
					System.out.println(sdCardName);
					System.out.println("--------------------");
				}
			} catch (Exception ex) {
				
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				getWritableDatabase().close();
				
			}
		}

		public String GetSdCardPicFileName(String PicUrl) {
			Cursor cursor = null;
			String sdCardName = null;
			try {

				cursor = getWritableDatabase().rawQuery(
						"SELECT * FROM ImageCache WHERE _PicUrl=?",
						new String[] { PicUrl });
				// With duplicate rows the loop keeps overwriting, so the last row returned wins.
				while (cursor.moveToNext()) {
					sdCardName = cursor.getString(cursor
							.getColumnIndex("_SdCardName"));
				}
			} catch (Exception ex) {
				System.out.println(ex.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				getWritableDatabase().close();
				
			}
			return sdCardName;
		}

		/**
		 * Runs any query passed in and reports whether it returned rows; zero rows give false.
		 */
		public boolean FindIn(String sql, String[] args) {
			Cursor cursor = null;
			boolean state = true;

			try {
				cursor = getWritableDatabase().rawQuery(sql, args);
				state = cursor != null;
				if (cursor.getCount() == 0) {
					state = false;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				getWritableDatabase().close();
			}
			return state;
		}
	}

	/**
	 * Recycles every bitmap that is still reachable, then removes the map entries.
	 */
	public void ClearImageCache() {
		synchronized (bitmapCache) {
			for (Map.Entry<String, SoftReference<Bitmap>> entry : bitmapCache
					.entrySet()) {
				Bitmap bm = entry.getValue().get();
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			// Clearing after recycling means later loadBitmap calls miss and fetch again instead
			// of receiving a recycled bitmap.
			bitmapCache.clear();
		}
	}

	public void SetSdCardFilePath(String tmpSdCardFilePath) {
		// Concatenated directly with file names: "/sdcard/X" plus "abc" gives "/sdcard/Xabc", so
		// the trailing separator is needed. Index rows store only names, so files saved earlier
		// are then looked up under the new path.
		sdCardPath = tmpSdCardFilePath;
	}

	public static String setMkdir(Context context) {
		String file_name = "";
		if (checkSDCard()) {

		}
		File dirPath = new File(file_name);
		if (!dirPath.exists()) {

			boolean file_exist = dirPath.mkdirs();
			System.out.println("文件不存在  创建文件    " + file_exist);

		} else {
			System.out.println("文件存在");
		}
		return file_name;
	}
	/**
	 * Carries one result from the worker to the Handler.
	 */
	public class Beans {
		public String size = "";
		public Bitmap drawable = null;

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public Bitmap getDrawable() {
			return drawable;
		}

		public void setDrawable(Bitmap drawable) {
			this.drawable = drawable;
		}

	}

}
