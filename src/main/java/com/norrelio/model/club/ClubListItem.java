/*
 * Holds one club entry as a Gson-mapped bean. Each annotated field is bound to the JSON key named
 * in its @SerializedName, and the accessors read or overwrite fields with no checks or
 * conversions. Five fields carry no annotations and hold client-side state: a header flag, two
 * selection flags, a send count and a checksum. Field initializers give isSelected and imageNumber
 * non-default starting values in both constructors, so keys missing from the JSON keep those
 * values. toString prints every field, annotated or not, for logging.
 */
package com.norrelio.model.club;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClubListItem implements Serializable {

    /**
     * Bound to the uppercase key "ID"; Gson matches keys case-sensitively, so a payload using "id"
     * leaves this null.
     */
    @SerializedName("ID")
    @Expose
    private String ID;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Numeric type from the "type" key, kept apart from the string "club_type" key; the
     * five-argument constructor sets both.
     */
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("club_type")
    @Expose
    private String club_type;
    @SerializedName("members_count")
    @Expose
    private int membersCount;
    /**
     * Stored as an int, so the payload must give a number here; Gson's int adapter does not read a
     * JSON true or false.
     */
    @SerializedName("is_admin")
    @Expose
    private int isAdmin;
    @SerializedName("photo_id")
    @Expose
    private String photoId;
    @SerializedName("status_id")
    @Expose
    private String statusId;
    @SerializedName("org_club_name")
    @Expose
    private String orgClubName;
    @SerializedName("filter_id")
    @Expose
    private int filter_id;
    /**
     * Starts at 0, the same as the int default, unless the JSON supplies status.
     */
    @SerializedName("status")
    @Expose
    private int status = 0;
    /**
     * A text flag rather than a boolean; it reads "NO" until a setter or a parsed "is_selected"
     * value replaces it.
     */
    @SerializedName("is_selected")
    @Expose
    private String isSelected = "NO";
    @SerializedName("image_url")
    @Expose
    private String image_url;
    @SerializedName("localImagePath")
    @Expose
    private String localImagePath;
    @SerializedName("modify_timestamp")
    @Expose
    private long modifyTimestamp;
    @SerializedName("order")
    @Expose
    private int order;
    @SerializedName("unseen_posts")
    @Expose
    private int unseen_posts;

    /**
     * Starts at -1 rather than 0, so an item built in code, or parsed without "imageNumber", reads
     * -1.
     */
    @SerializedName("imageNumber")
    @Expose
    private int imageNumber = -1;

    @SerializedName("has_unseen")
    @Expose
    private boolean hasUnseen;

    @SerializedName("recent_media_url")
    @Expose
    private String recentMediaUrl;

    /**
     * Bound to the key "recent_posters", although the field and its accessors use
     * recentPosterName.
     */
    @SerializedName("recent_posters")
    @Expose
    private String recentPosterName;


    @SerializedName("moment")
    @Expose
    private String moment;
    @SerializedName("moment_location")
    @Expose
    private String momentLocation;
    @SerializedName("moment_date")
    @Expose
    private String momentDate;

    @SerializedName("session_post_count")
    @Expose
    private int sessionPostCount;

    @SerializedName("post_count")
    @Expose
    private int postCount;

    @SerializedName("moment_icon_id")
    @Expose
    private int momentIconId;

    @SerializedName("is_organic")
    @Expose
    private boolean isOrganic;

    @SerializedName("shareable_link")
    @Expose
    private String shareable_link;

    /**
     * Bound to the key "total_posts_24".
     */
    @SerializedName("total_posts_24")
    @Expose
    private int total24HrsCount;

    private int sentToApiCount;
    private long checkSum;

    @SerializedName("topic_arns")
    @Expose
    private String topicArns;
    @SerializedName("moment_lng")
    @Expose
    private String momentLng;
    @SerializedName("moment_lat")
    @Expose
    private String momentLat;

    @SerializedName("moment_description")
    @Expose
    private String momentDescription;

    /**
     * These three flags start false and are also left out by an expose-only Gson, so parsing never
     * sets them.
     */
    private boolean isHeader;
    private boolean isFeaturedClub;
    private boolean isSharedClubSelected;

    /**
     * Gson uses a no-argument constructor when one exists, which means the field initializers
     * (status 0, isSelected "NO", imageNumber -1) run before parsed values are applied.
     */
    public ClubListItem() {
    }

    /**
     * Sets only these five fields; the rest keep their initializer values. For example, new
     * ClubListItem("7", "Run", null, "open", 2) has isSelected "NO", imageNumber -1, numeric
     * counts 0, booleans false and other strings null.
     */
    public ClubListItem(String ID, String name, String image_url, String  club_type, int type) {
        this.ID = ID;
        this.name = name;
        this.image_url = image_url;
        this.club_type = club_type;
        this.type = type;
    }

    public String getShareable_link() {
        return shareable_link;
    }

    public void setShareable_link(String shareable_link) {
        this.shareable_link = shareable_link;
    }

    public String getClub_type() {
        return club_type;
    }

    public void setClub_type(String club_type) {
        this.club_type = club_type;
    }

    public String getMoment() {
        return moment;
    }

    public void setMoment(String moment) {
        this.moment = moment;
    }

    public String getMomentLocation() {
        return momentLocation;
    }

    public void setMomentLocation(String momentLocation) {
        this.momentLocation = momentLocation;
    }

    public String getMomentDate() {
        return momentDate;
    }

    public void setMomentDate(String momentDate) {
        this.momentDate = momentDate;
    }


    public boolean isFeaturedClub() {
        return isFeaturedClub;
    }

    public void setFeaturedClub(boolean featuredClub) {
        isFeaturedClub = featuredClub;
    }

    public int getFilter_id() {
        return filter_id;
    }

    public void setFilter_id(int filter_id) {
        this.filter_id = filter_id;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public void setMembersCount(int membersCount) {
        this.membersCount = membersCount;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getOrgClubName() {
        return orgClubName;
    }

    public void setOrgClubName(String orgClubName) {
        this.orgClubName = orgClubName;
    }

    /**
     * Returns the stored text as is, "NO" by default, so callers compare strings rather than test
     * a boolean.
     */
    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }


    public long getModifyTimestamp() {
        return modifyTimestamp;
    }

    public void setModifyTimestamp(long modifyTimestamp) {
        this.modifyTimestamp = modifyTimestamp;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getUnseen_posts() {
        return unseen_posts;
    }

    public void setUnseen_posts(int unseen_posts) {
        this.unseen_posts = unseen_posts;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public boolean isHasUnseen() {
        return hasUnseen;
    }

    public void setHasUnseen(boolean hasUnseen) {
        this.hasUnseen = hasUnseen;
    }

    public String getRecentMediaUrl() {
        return recentMediaUrl;
    }

    public void setRecentMediaUrl(String recentMediaUrl) {
        this.recentMediaUrl = recentMediaUrl;
    }

    public String getRecentPosterName() {
        return recentPosterName;
    }

    public void setRecentPosterName(String recentPosterName) {
        this.recentPosterName = recentPosterName;
    }

    public String getTopicArns() {
        return topicArns;
    }

    public void setTopicArns(String topicArns) {
        this.topicArns = topicArns;
    }

    public String getMomentLng() {
        return momentLng;
    }

    public void setMomentLng(String momentLng) {
        this.momentLng = momentLng;
    }

    public String getMomentLat() {
        return momentLat;
    }

    public void setMomentLat(String momentLat) {
        this.momentLat = momentLat;
    }


    public String getMomentDescription() {
        return momentDescription;
    }

    public void setMomentDescription(String momentDescription) {
        this.momentDescription = momentDescription;
    }

    public int getSessionPostCount() {
        return sessionPostCount;
    }

    public void setSessionPostCount(int sessionPostCount) {
        this.sessionPostCount = sessionPostCount;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public int getMomentIconId() {
        return momentIconId;
    }

    public void setMomentIconId(int momentIconId) {
        this.momentIconId = momentIconId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOrganic() {
        return isOrganic;
    }

    public void setOrganic(boolean organic) {
        isOrganic = organic;
    }

    public boolean isSharedClubSelected() {
        return isSharedClubSelected;
    }

    public void setSharedClubSelected(boolean sharedClubSelected) {
        isSharedClubSelected = sharedClubSelected;
    }

    /**
     * Not bound to any JSON key; the value only changes through setSentToApiCount.
     */
    public int getSentToApiCount() {
        return sentToApiCount;
    }

    public void setSentToApiCount(int sentToApiCount) {
        this.sentToApiCount = sentToApiCount;
    }

    /**
     * Also local-only; nothing in this class computes it, so it stays 0 until setCheckSum is
     * called.
     */
    public long getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(long checkSum) {
        this.checkSum = checkSum;
    }

    public int getTotal24HrsCount() {
        return total24HrsCount;
    }

    public void setTotal24HrsCount(int total24HrsCount) {
        this.total24HrsCount = total24HrsCount;
    }

    @Override
    public String toString() {
        // Lists every field, including the unannotated ones, in an order that differs from the
        // declarations. String values are wrapped in single quotes, and a null prints as 'null'.
        // For new ClubListItem("7", "Run", null, "open", 2) the output contains "ID='7',
        // name='Run', type=2, club_type='open'", later "image_url='null'" and "imageNumber=-1".
        return "ClubListItem{" +
                "topicArns='" + topicArns + '\'' +
                ", momentLng='" + momentLng + '\'' +
                ", momentLat='" + momentLat + '\'' +
                ", momentDescription='" + momentDescription + '\'' +
                ", ID='" + ID + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", club_type='" + club_type + '\'' +
                ", postCount=" + postCount +
                ", membersCount=" + membersCount +
                ", isAdmin=" + isAdmin +
                ", photoId='" + photoId + '\'' +
                ", statusId='" + statusId + '\'' +
                ", orgClubName='" + orgClubName + '\'' +
                ", filter_id=" + filter_id +
                ", status=" + status +
                ", isSelected='" + isSelected + '\'' +
                ", image_url='" + image_url + '\'' +
                ", localImagePath='" + localImagePath + '\'' +
                ", modifyTimestamp=" + modifyTimestamp +
                ", order=" + order +
                ", unseen_posts=" + unseen_posts +
                ", imageNumber=" + imageNumber +
                ", hasUnseen=" + hasUnseen +
                ", recentMediaUrl='" + recentMediaUrl + '\'' +
                ", recentPosterName='" + recentPosterName + '\'' +
                ", moment='" + moment + '\'' +
                ", momentLocation='" + momentLocation + '\'' +
                ", momentDate='" + momentDate + '\'' +
                ", sessionPostCount=" + sessionPostCount +
                ", momentIconId=" + momentIconId +
                ", isOrganic=" + isOrganic +
                ", shareable_link='" + shareable_link + '\'' +
                ", total24HrsCount=" + total24HrsCount +
                ", sentToApiCount=" + sentToApiCount +
                ", checkSum=" + checkSum +
                ", isHeader=" + isHeader +
                ", isFeaturedClub=" + isFeaturedClub +
                ", isSharedClubSelected=" + isSharedClubSelected +
                '}';
    }
}
