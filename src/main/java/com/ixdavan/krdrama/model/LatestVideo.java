package com.ixdavan.krdrama.model;

import java.util.List;

/**
 * The API's answer: the playlists under the JSON key YOUTUBE_PLAYLIST.
 */
public class LatestVideo {
    /**
     * The field name must match the JSON key exactly, capitals included.
     */
    private List<Video> YOUTUBE_PLAYLIST;

    public List<Video> getYOUTUBE_PLAYLIST() {
        return YOUTUBE_PLAYLIST;
    }
}
