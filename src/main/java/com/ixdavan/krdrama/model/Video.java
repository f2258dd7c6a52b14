/*
 * Holds one playlist as twelve String fields. No setter exists: the constructor is the only code
 * here that assigns them, and each getter returns its field as it is. Field and getter names keep
 * the API's snake_case keys.
 */
package com.ixdavan.krdrama.model;

/**
 * One drama playlist, with the fields named as the API's JSON names them.
 */
public class Video {
    /**
     * Ids such as pid are Strings, and the test server sends them quoted, e.g. "pid":"1".
     */
    private String pid;
    private String cat_id;
    /**
     * TestApi.serve sends only pid and playlist_name.
     */
    private String playlist_name;
    private String playlist_unique_id;
    private String playlist_image;
    private String playlist_image_thumb;
    private String playlist_type;
    private String playlist_status;
    private String cid;
    private String category_name;
    private String category_image;
    private String category_image_thumb;

    /**
     * All twelve parameters are Strings in field order, so two arguments in the wrong order still
     * compile and silently swap their values; match each argument to its name.
     */
    public Video(String pid, String cat_id, String playlist_name, String playlist_unique_id, String playlist_image,
                 String playlist_image_thumb, String playlist_type, String playlist_status,
                 String cid, String category_name, String category_image, String category_image_thumb) {
        this.pid = pid;
        this.cat_id = cat_id;
        this.playlist_name = playlist_name;
        this.playlist_unique_id = playlist_unique_id;
        this.playlist_image = playlist_image;
        this.playlist_image_thumb = playlist_image_thumb;
        this.playlist_type = playlist_type;
        this.playlist_status = playlist_status;
        this.cid = cid;
        this.category_name = category_name;
        this.category_image = category_image;
        this.category_image_thumb = category_image_thumb;
    }

    public String getPid() {
        return pid;
    }

    public String getCat_id() {
        return cat_id;
    }

    /**
     * VideoAdapter reads this as the text of each row.
     */
    public String getPlaylist_name() {
        return playlist_name;
    }

    public String getPlaylist_unique_id() {
        return playlist_unique_id;
    }

    public String getPlaylist_image() {
        return playlist_image;
    }

    public String getPlaylist_image_thumb() {
        return playlist_image_thumb;
    }

    public String getPlaylist_type() {
        return playlist_type;
    }

    public String getPlaylist_status() {
        return playlist_status;
    }

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public String getCategory_image_thumb() {
        return category_image_thumb;
    }
}
