// Stand-in for the youth banner 1.4 library's com.youth.banner.listener.OnBannerListener.
package com.youth.banner.listener;

/** Told which page (0-based index into the images list) of a Banner was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
