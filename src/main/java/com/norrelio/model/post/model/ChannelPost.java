/*
 * Carries one channel post as a plain bean: it is built with the no-argument constructor and
 * filled through setters, and each getter returns its field unchanged. Fields keep Java's defaults
 * (0, false, null) until set, and no setter checks its value. The only behaviour beyond storage is
 * the fixed row type reported through CustomViewHolderType, which a list adapter can read to
 * choose the cell. isTopPost is set through setIfTopPost and defaults to false.
 */
package com.norrelio.model.post.model;

import com.norrelio.util.CustomViewHolderType;

/**
 * A post of a club's channel view: the same data as Post, plus whether it is one of the top posts
 * shown first.
 */
public class ChannelPost implements CustomViewHolderType {
    private long clientDate;
    private long dateTime;
    private String description;
    private long id;
    /**
     * The getters of these four flags keep the is prefix (isPhoto, isReadOnly, isSeen, isVideo),
     * while their setters drop it (setPhoto, setReadOnly, setSeen, setVideo).
     */
    private boolean isPhoto;
    private boolean isReadOnly;
    private boolean isSeen;
    private boolean isVideo;
    private String link;
    /**
     * These are the same model classes Post uses from this package, so objects taken from a Post
     * can be stored here directly. The setters keep the given reference rather than a copy, so a
     * later change to a shared Media or Owner shows in both.
     */
    private Location location;
    private Media media;
    private Moment moment;
    /**
     * order and position are separate ints, and nothing in this class keeps them in step.
     */
    private int order;
    private Owner owner;
    private int position;
    private int quickReactCount;
    private int quickReactType;
    private int sharedCount;
    private SharedWith sharedWith;
    private int totalComments;
    private String clubId;
    private String clubName;
    private String youtubeId;
    /**
     * A post counts as a top post only after setIfTopPost(true) is called, because the field
     * starts false.
     */
    private boolean isTopPost;

    public long getClientDate() {
        return clientDate;
    }

    public void setClientDate(long clientDate) {
        this.clientDate = clientDate;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean isSeen) {
        this.isSeen = isSeen;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getQuickReactCount() {
        return quickReactCount;
    }

    public void setQuickReactCount(int quickReactCount) {
        this.quickReactCount = quickReactCount;
    }

    public int getQuickReactType() {
        return quickReactType;
    }

    public void setQuickReactType(int quickReactType) {
        this.quickReactType = quickReactType;
    }

    public int getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
    }

    public SharedWith getSharedWith() {
        return sharedWith;
    }

    public void setSharedWith(SharedWith sharedWith) {
        this.sharedWith = sharedWith;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public boolean isTopPost() {
        return isTopPost;
    }

    /**
     * This setter is named setIfTopPost, not setTopPost, so code that marks a top post must call
     * it by this name.
     */
    public void setIfTopPost(boolean isTopPost) {
        this.isTopPost = isTopPost;
    }

    /**
     * Any type other than the header (2) and footer (19) is a post cell of the channel list.
     */
    @Override
    public int getCustomViewHolderType() {
        // The same constant is returned for every instance, whatever isTopPost, isPhoto or isVideo
        // hold, so all channel posts share one cell type. Post also returns 21.
        return 21;
    }
}
