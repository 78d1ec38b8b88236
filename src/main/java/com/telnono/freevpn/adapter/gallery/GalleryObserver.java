/*
 * A lifecycle Observer that pushes each emitted list of picture URLs into the gallery activity's
 * adapter. Each new list replaces what the gallery shows, through setPictures.
 */
package com.telnono.freevpn.adapter.gallery;

import androidx.lifecycle.Observer;

import com.telnono.freevpn.ui.wallpaper.GalleryActivity;

import java.util.List;

/**
 * Puts each posted wallpaper list into the gallery's adapter.
 */
public final class GalleryObserver implements Observer<List<String>> {
    public final GalleryActivity activity;

    public GalleryObserver(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<String> pictures) {
        activity.getGalleryAdapter().setPictures(pictures);
    }
}
