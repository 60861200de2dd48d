package com.syterel.layouts.Activities.Library;

import android.os.Bundle;

import app.library.modes.PageMode;
import player.LibraryActivity;

/**
 * The songs of one album, opened by tapping the album in the library.
 */
public final class ActivityAlbumContent extends LibraryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContent(PageMode.ContentByAlbum);
    }
}
