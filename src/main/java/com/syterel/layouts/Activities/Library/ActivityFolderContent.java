package com.syterel.layouts.Activities.Library;

import android.os.Bundle;

import app.library.modes.PageMode;
import player.LibraryActivity;

/**
 * The songs of one folder, opened by tapping the folder in the library.
 */
public final class ActivityFolderContent extends LibraryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContent(PageMode.ContentByFolder);
    }
}
