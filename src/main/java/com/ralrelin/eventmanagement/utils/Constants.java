package com.ralrelin.eventmanagement.utils;

import android.os.Environment;

/**
 * App-wide settings. BASE_URL points at the backend on this machine; uploaded photos and event
 * media are served under it.
 */
public class Constants {
    /**
     * The current FCM token, sent with every login. It starts empty because the login may run
     * before any token has arrived.
     */
    public static String FCM_TOKEN = "";

    public static final String BASE_URL = "http://localhost:8089/eventmanagement/";
    public static final String IMAGE_URL = BASE_URL + "uploads/";
    public static final String MEDIA_URL = BASE_URL + "media/";

    /**
     * Folders under the external storage root where downloaded event media is kept. DownloadManager
     * saves only into the standard public folders.
     */
    public static final String IMAGE_FOLDER_NAME = Environment.DIRECTORY_PICTURES;
    public static final String VIDEO_FOLDER_NAME = Environment.DIRECTORY_MOVIES;
    public static final String PDF_FOLDER_NAME = Environment.DIRECTORY_DOCUMENTS;
}
