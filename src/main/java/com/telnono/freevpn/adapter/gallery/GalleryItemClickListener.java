/*
 * Turns a gallery tap into navigation. It holds the gallery activity and starts WallpaperActivity
 * from it, passing the tapped URL along, so the adapter never deals with activities itself.
 */
package com.telnono.freevpn.adapter.gallery;

import android.content.Intent;

import com.telnono.freevpn.ui.wallpaper.GalleryActivity;
import com.telnono.freevpn.ui.wallpaper.WallpaperActivity;

/**
 * Opens the picked picture in WallpaperActivity, which reads it from the "picture_url" extra.
 */
public final class GalleryItemClickListener implements GalleryAdapter.OnItemClickListener {
    public final GalleryActivity activity;

    public GalleryItemClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String pictureUrl) {
        Intent intent = new Intent(activity, WallpaperActivity.class);
        // This key has to match the one WallpaperActivity reads. The URL is passed on unchanged.
        intent.putExtra("picture_url", pictureUrl);
        activity.startActivity(intent);
    }
}
