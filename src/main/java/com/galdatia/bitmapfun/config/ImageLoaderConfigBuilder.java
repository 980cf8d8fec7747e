package com.galdatia.bitmapfun.config;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Builds the image loader's configuration: each setter passes its value on to
 * ImageLoaderConfiguration.Builder. The pool size and thread priority are kept until
 * applyPoolDefaults passes them on; until set they hold the loader's defaults.
 */
public class ImageLoaderConfigBuilder {

	private final ImageLoaderConfiguration.Builder builder;

	private int threadPoolSize = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE;

	private int threadPriority = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY;

	private ImageLoaderConfigBuilder(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	public static ImageLoaderConfigBuilder create(Context context) {
		return new ImageLoaderConfigBuilder(context);
	}

	public void setThreadPoolSize(int size) {
		threadPoolSize = size;
	}

	/** 1 (lowest) to 10 (highest). */
	public void setThreadPriority(int priority) {
		threadPriority = priority;
	}

	/** Passes the pool size and thread priority on to the loader. */
	public void applyPoolDefaults() {
		builder.threadPoolSize(threadPoolSize).threadPriority(threadPriority);
	}

	/** Largest width and height of an image saved to the disc cache. */
	public void setDiscCacheExtraOptions(int maxWidth, int maxHeight) {
		builder.diskCacheExtraOptions(maxWidth, maxHeight, null);
	}

	public void setMemoryCacheSize(int bytes) {
		builder.memoryCacheSize(bytes);
	}

	public void setFileNameGenerator(FileNameGenerator generator) {
		builder.diskCacheFileNameGenerator(generator);
	}

	public void setTasksProcessingOrder(QueueProcessingType type) {
		builder.tasksProcessingOrder(type);
	}

	public void setDiscCache(DiskCache cache) {
		builder.diskCache(cache);
	}

	public ImageLoaderConfiguration build() {
		return builder.build();
	}
}
