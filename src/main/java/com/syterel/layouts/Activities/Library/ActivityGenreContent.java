package com.syterel.layouts.Activities.Library;

import android.os.Bundle;

import app.library.modes.PageMode;
import player.LibraryActivity;

/**
 * The songs of one genre, opened by tapping the genre in the library.
 */
public final class ActivityGenreContent extends LibraryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContent(PageMode.ContentByGenre);
    }
}
