package com.syterel.layouts.Activities.Library;

import android.os.Bundle;

import app.library.modes.PageMode;
import player.LibraryActivity;

/**
 * The songs of one artist, opened by tapping the artist in the library.
 */
public final class ActivityArtistContent extends LibraryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContent(PageMode.ContentByArtist);
    }
}
