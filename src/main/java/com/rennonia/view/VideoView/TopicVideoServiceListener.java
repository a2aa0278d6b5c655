package com.rennonia.view.VideoView;

/**
 * Listener that a VideoDownloadTask keeps for its downloads (setDownloadListener). The task
 * reports its results through VideoDownloadedCallBack; this type has no calls of its own.
 */
public interface TopicVideoServiceListener {
}
