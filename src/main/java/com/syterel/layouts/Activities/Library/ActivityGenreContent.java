package com.syterel.layouts.Activities.Library;

import android.os.Bundle;

import app.library.modes.PageMode;
import player.PlayerFragment;

/**
 * The songs of one genre, opened by tapping the genre in the library.
 */
public final class ActivityGenreContent extends PlayerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContent(PageMode.ContentByGenre);
    }
}
