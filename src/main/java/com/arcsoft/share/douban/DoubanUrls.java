package com.arcsoft.share.douban;

public class DoubanUrls {
    public static final String BASE_URL = "https://api.douban.com/";
    /**
     * Ends with a slash and has no placeholder, so an id or path can be appended directly.
     */
    public static final String STATUSES_URL = BASE_URL + "shuo/v2/statuses/";
    public static final String HOME_TIMELINE_URL = BASE_URL + "shuo/v2/statuses/home_timeline";
    public static final String USER_TIMELINE_URL = BASE_URL + "shuo/v2/statuses/user_timeline/%s";
    public static final String STATUS_URL = BASE_URL + "shuo/v2/statuses/%s";
    public static final String COMMENT_URL = BASE_URL + "shuo/v2/statuses/comment/%s";
    public static final String STATUS_COMMENTS_URL = BASE_URL + "shuo/v2/statuses/%s/comments";
    /**
     * This is the same string as STATUS_COMMENTS_URL; the two names point at one path.
     */
    public static final String STATUS_COMMENT_POST_URL = BASE_URL + "shuo/v2/statuses/%s/comments";
    public static final String RESHARE_URL = BASE_URL + "shuo/v2/statuses/%s/reshare";
    public static final String LIKE_URL = BASE_URL + "shuo/v2/statuses/%s/like";

    public static final String USER_INFO_URL = BASE_URL + "v2/user/%s";
    /**
     * Uses "~me" where USER_INFO_URL takes a user id, so no format call is needed.
     */
    public static final String ME_URL = BASE_URL + "v2/user/~me";
    public static final String FOLLOWING_URL = BASE_URL + "shuo/v2/users/%s/following";
    public static final String FOLLOWERS_URL = BASE_URL + "shuo/v2/users/%s/followers";
    public static final String FOLLOW_IN_COMMON_URL = BASE_URL + "shuo/v2/users/%s/follow_in_common";
    public static final String FOLLOWING_FOLLOWERS_OF_URL = BASE_URL + "shuo/v2/users/%s/following_followers_of";
    /**
     * Bare user collection path with no placeholder, unlike USER_INFO_URL just above.
     */
    public static final String USERS_URL = BASE_URL + "v2/user";
    public static final String BLOCK_URL = BASE_URL + "shuo/v2/users/%s/block";
    public static final String FRIENDSHIP_CREATE_URL = BASE_URL + "shuo/v2/friendships/create";
    public static final String FRIENDSHIP_DESTROY_URL = BASE_URL + "shuo/v2/friendships/destroy";
    public static final String FRIENDSHIP_SHOW_URL = BASE_URL + "shuo/v2/friendships/show";

    /**
     * Album and photo endpoints each take one id: an album id, a user id for USER_ALBUMS_URL, or a
     * photo id.
     */
    public static final String ALBUM_URL = BASE_URL + "v2/album/%s";
    public static final String ALBUM_PHOTOS_URL = BASE_URL + "v2/album/%s/photos";
    public static final String USER_ALBUMS_URL = BASE_URL + "v2/album/user_created/%s";
    public static final String PHOTO_URL = BASE_URL + "v2/photo/%s";
}
