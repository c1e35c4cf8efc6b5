/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation of the interface
 * at runtime. Paths that begin with a slash resolve against the host of the configured base URL,
 * while full addresses in annotations or @Url arguments replace it. Callers pass most request data
 * as maps, and Retrofit merges every map of one method into a single query string, form body or
 * multipart body. Many methods share the Services.php path with the same HTTP method, so for those
 * calls only the submitted fields can tell the server which action is wanted. Most methods return
 * a Call, which can be executed or enqueued once; three return RxJava Observables.
 */
package com.norrelio.APIEndPointInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrelio.model.AllPhotosBase;
import com.norrelio.model.artFilter.Filters;
import com.norrelio.model.block_user.BlockUserBase;
import com.norrelio.model.changelanguage.ChangeLanguageResponse;
import com.norrelio.model.chat.PostNotification;
import com.norrelio.model.club.ClubDetailModel;
import com.norrelio.model.club.ClubResponseModel;
import com.norrelio.model.club.SubClubMember;
import com.norrelio.model.clubcategory.ClubCategoryData;
import com.norrelio.model.clubstreammodel.PostWiseClubStreamData;
import com.norrelio.model.create_club_category.CreateClubCategoryBase;
import com.norrelio.model.customstickers.CustomStickersResponse;
import com.norrelio.model.featuredclub.FeaturedClub;
import com.norrelio.model.featuredclub.FeaturedClubData;
import com.norrelio.model.follow.FollowUnfollow;
import com.norrelio.model.follower.Followers;
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubResponse;
import com.norrelio.model.fullstory.FullStory;
import com.norrelio.model.getcomments.CommentsList;
import com.norrelio.model.getfollowers.GetFollowers;
import com.norrelio.model.getfollowers.NewGetFollowerMetaData;
import com.norrelio.model.getsubclubmembers.GetSubClubMemberMetaData;
import com.norrelio.model.instagrampojo.InstagramResponseModel;
import com.norrelio.model.media.post.MediaPostResponseModel;
import com.norrelio.model.mystory.MyRecentStoryModel;
import com.norrelio.model.newClub.AddMembersSuccess;
import com.norrelio.model.newClub.NewClubResponseModel;
import com.norrelio.model.notification.NotificationMetaData;
import com.norrelio.model.peopletofollow.PeopleToFollow;
import com.norrelio.model.post.model.DeletePostModel;
import com.norrelio.model.profile_stream.ProfileStreamBase;
import com.norrelio.model.profile_user_info.ProfileUserBase;
import com.norrelio.model.profilestream.ProfileStreamMetaData;
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeDetails;
import com.norrelio.model.quick_react_model.QuickReactBase;
import com.norrelio.model.recent.story.RecentStoryModel;
import com.norrelio.model.recentFeed.RecentFeedMetaData;
import com.norrelio.model.recentclubstream.RecentClubStreamModel;
import com.norrelio.model.recommended.story.model.Recommended;
import com.norrelio.model.registration.CheckFbIDPojo;
import com.norrelio.model.registration.CheckMailPojo;
import com.norrelio.model.search.nearbyplaces.dynamicsearch.GooglePlacesInfoResponseModel;
import com.norrelio.model.search.nearbyplaces.dynamicsearch.GooglePlacesSearchDynamicResponseModel;
import com.norrelio.model.search.nearbyplaces.nearby.GooglePlaceResponseModel;
import com.norrelio.model.updateClubImageAndQRcodeModel.ClubUpdatedMetaData;
import com.norrelio.model.update_club.UpdateClub;
import com.norrelio.model.updateprofile.UpdateNameDetails;
import com.norrelio.model.updateprofile.UpdateProfile;
import com.norrelio.model.viewmore.ViewMoreBase;
import com.norrelio.model.youtube.YoutubeResponseModel;
import com.norrelio.model.youtube.YoutubeSearchModel;
import com.norrelio.presenter.FeedPostResponseModel;
import com.norrelio.util.ImageUploadProgressRequestBody;
import com.norrelio.util.ProgressRequestBodyTypedFile;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit checks each method's annotations the first time that method is used, so a bad
 * combination, such as form and multipart on one method, fails then rather than at compile time.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("/user/change_language/")
    Call<ChangeLanguageResponse> changeLanguage(@FieldMap Map<String, String> parms);

    /**
     * Both query maps are appended to the URL, with the Integer values written through toString. A
     * key present in both maps is sent twice rather than overwritten, so a=1 in each map gives
     * ?a=1&a=1.
     */
    @GET("/user/get_block_user_list_new/")
    Call<BlockUserBase> getBlockUserList(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * The query string fixed in the path picks the action, so this call takes no arguments; the
     * overload further down targets the /v2 path and carries only the caller's query fields.
     */
    @GET("/APIFiles/Services.php?request=getFilters")
    Call<Filters> getFilters();

    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<MediaPostResponseModel> uploadPost(@Part("media_file\"; filename=\"image.jpg\" ") ImageUploadProgressRequestBody imageFile,
                                            @Part("media_thumb\"; filename=\"image.jpg\" ") ImageUploadProgressRequestBody thumbFile,
                                            @Part("media_file\"; filename=\"video.mp4\" ") ImageUploadProgressRequestBody videoFile,
                                            @PartMap Map<String, RequestBody> parms,
                                            @PartMap Map<String, Integer> parms1,
                                            @PartMap Map<String, Double> parms2);

    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<MediaPostResponseModel> uploadFBInstaMedia(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1, @PartMap Map<String, Double> parms2);

    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<MediaPostResponseModel> uploadFBInstaMedia(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1, @PartMap Map<String, Double> parms2);

    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<MediaPostResponseModel> uploadYoutubeVideo(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1, @PartMap Map<String, Double> parms2);

    /**
     * Parts are added in parameter order: medfile, then myfile, each skipped if null, then the
     * entries of the three maps.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<MediaPostResponseModel> uploadImage(@Part MultipartBody.Part medfile, @Part MultipartBody.Part myfile, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1, @PartMap Map<String, Double> parms2);

    /**
     * Sends the same request as uploadImage through the RxJava 2 call adapter, which must be
     * registered on Retrofit for this return type. Each subscription sends a fresh request, and a
     * non-2xx reply reaches onError as an HttpException instead of arriving as a Response.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Observable<MediaPostResponseModel> uploadImageObservable(@Part MultipartBody.Part medfile, @Part MultipartBody.Part myfile, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1, @PartMap Map<String, Double> parms2);

    /**
     * Overloads the progress-tracking uploadPost above. Java picks this one by its five
     * parameters, and the reply comes back as an untyped Gson tree instead of
     * MediaPostResponseModel.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> uploadPost(@Part MultipartBody.Part medfile, @Part MultipartBody.Part myfile, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1, @PartMap Map<String, Double> parms2);

    //--------------------------User PART--------------------------------------------------------------------//
    @FormUrlEncoded
    @POST("/user/unfollow_user/")
    Call<JsonElement> unFollowUser(@FieldMap Map<String, String> parms);

    @FormUrlEncoded
    @POST("/user/block_user/")
    Call<JsonElement> blockUser(@FieldMap Map<String, String> parms);

    @FormUrlEncoded
    @POST("/user/unblock_user/")
    Call<JsonElement> unblockUser(@FieldMap Map<String, String> parms);

    /**
     * The part is named photo, with filename image and no extension. The raw ResponseBody skips
     * conversion, so the caller has to read or close it to release the connection.
     */
    @Multipart
    @POST("/luarocks/jdoe/3")
    Call<ResponseBody> uploadFilterImage(@Part("photo\"; filename=\"image\" ") ImageUploadProgressRequestBody imageFile);

    /**
     * The annotation only adds the Content-Encoding header; it does not compress the multipart
     * body by itself.
     */
    @Headers("Content-Encoding: gzip")
    @Multipart
    @POST("/index.php")
    Call<JsonElement> uploadFilterFile(@Part("file\"; filename=\"image\" ") ImageUploadProgressRequestBody imageFile,
                                       @PartMap Map<String, RequestBody> parms,
                                       @PartMap Map<String, Long> parms1,
                                       @PartMap Map<String, Integer> parms2);

    @FormUrlEncoded
    @POST("/post_reaction/delete_post/")
    Call<DeletePostModel> deletePost(@FieldMap Map<String, String> parms);

    /**
     * Uses the same part-name filename trick as uploadPost, here with a
     * ProgressRequestBodyTypedFile body under the field name media_file.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> uploadImageToPersonalClub(@Part("media_file\"; filename=\"image\" ") ProgressRequestBodyTypedFile imageFile, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1, @PartMap Map<String, Double> parms2);

    /**
     * This call has no file part. OkHttp will not build a multipart body with zero parts, so if
     * all three maps are empty the request fails with IllegalStateException; the same applies to
     * each map-only multipart method below.
     */
    @Multipart
    @POST("/index.php")
    Call<ResponseBody> uploadArtFilter(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Long> parms1, @PartMap Map<String, Integer> parms2);

    /**
     * The values are already RequestBody objects, so no converter touches them and the caller
     * chooses each part's media type.
     */
    @Multipart
    @POST("/user/send_otp/")
    Call<JsonElement> sendOtpNew(@PartMap Map<String, RequestBody> parms);

    @Multipart
    @POST("/user/86ed5512180e62c03244b2d2e6897233/")
    Call<JsonElement> otpOnCall(@PartMap Map<String, RequestBody> parms);

    @Multipart
    @POST("/user/verify_otp/")
    Call<JsonElement> verifyOtpNew(@PartMap Map<String, RequestBody> parms);

    /**
     * A form post to the shared Services.php path; the fields alone decide what the server does
     * with it.
     */
    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> deleteReaction(@FieldMap Map<String, String> parms);

    /**
     * The second map's values are JSONObject. Retrofit stringifies form fields with its string
     * converter, which by default calls toString, so each value goes out as compact JSON text and
     * is then URL-encoded.
     */
    @FormUrlEncoded
    @POST("/post_reaction/update_shared_with/")
    Call<JsonElement> editClub(@FieldMap Map<String, String> parms, @FieldMap Map<String, JSONObject> parms1);

    @Multipart
    @POST("/post_reaction/update_description/")
    Call<JsonElement> updateReaction(@PartMap Map<String, RequestBody> parms);

    /**
     * Mixes RequestBody parts with Integer parts; the Integer values become part bodies through
     * the configured converter, not through toString.
     */
    @Multipart
    @POST("/club/update_club_category/")
    Call<JsonElement> updateClubCategory(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @Multipart
    @POST("/user/update_about_me/")
    Call<JsonElement> updateAboutDescription(@PartMap Map<String, RequestBody> parms);

    @GET("/stream/get_posts_of_story/")
    Call<RecentStoryModel> getRecentStory(@QueryMap Map<String, String> parms);

    @Multipart
    @POST("/user/update_name/")
    Call<UpdateNameDetails> updateName(@PartMap Map<String, RequestBody> parms);

    /**
     * Like uploadArtFilter, this map-only multipart request cannot be built when both maps are
     * empty.
     */
    @Multipart
    @POST("/user/quick_react/")
    Call<JsonElement> quickReact(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    /**
     * The reply decodes into QuickReactBase, and the two query maps are joined as described at
     * getBlockUserList.
     */
    @GET("/user/get_quick_reactors_list_new/")
    Call<QuickReactBase> quickReactorsList(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * Double query values use Double.toString, so 12.5 is sent as 12.5, but 0.0001 becomes 1.0E-4
     * and 12345678.0 becomes 1.2345678E7. Any magnitude below 0.001 or at least 10^7 is sent in
     * that exponent form.
     */
    @GET("/stickers/custom_stickers/")
    Call<CustomStickersResponse> getCustomStickers(@QueryMap Map<String, String> parms, @QueryMap Map<String, Double> parms1);

    @GET
    Call<ResponseBody> getStickerMd5(@Url String fileUrl);

    @GET
    Call<JsonElement> getGlobalIp(@Url String s);

    @GET
    Call<JsonElement> getPublicIP(@Url String fileUrl);

    @FormUrlEncoded
    @POST("/post_reaction/see_post/")
    Call<JsonElement> sendPostSeenStatus(@FieldMap Map<String, String> parms);

    @GET
    Call<JsonElement> getSticker(@Url String fileUrl);

    /**
     * Like getStickerMd5, this returns the raw ResponseBody, which the caller reads as text and
     * must close.
     */
    @GET
    Call<ResponseBody> getTrendingStickerMD5(@Url String fileUrl);

    @GET
    Call<JsonElement> getTrendingSticker(@Url String fileUrl);

    /**
     * Parses into the same FullStory model as getPeopleFullStory, so a change to that model
     * affects both the address-based and the per-account story calls.
     */
    @GET
    Call<FullStory> getStaticStories(@Url String fileUrl);

    @GET
    Call<JsonElement> getGify(@Url String s);


    @GET
    Call<JsonElement> getFacebookPosts(@Url String url);

    /**
     * The absolute address bypasses the base URL. Retrofit appends access_token as a query
     * parameter and leaves it out when the argument is null.
     */
    @GET("https://api.instagram.com/v1/users/self/media/recent?")
    Call<InstagramResponseModel> getInstagramUserPost(@Query("access_token") String accessToken);

    /**
     * Parses whatever address it is given with the same model as getInstagramUserPost, so
     * following further pages needs no other type.
     */
    @GET
    Call<InstagramResponseModel> getInstagramNextPage(@Url String url);

    /**
     * The query string fixed in the annotation is sent as written, and the caller's map is
     * appended after it. A key that is already fixed, such as maxResults, is sent a second time
     * rather than replaced.
     */
    @GET("https://www.googleapis.com/youtube/v3/videos?part=snippet,player,contentDetails,status&maxResults=50&chart=mostpopular&&type=video,videoEmbeddable&regionCode=in&key=YOUR_YOUTUBE_API_KEY")
    Call<YoutubeResponseModel> getTrendingVideosOnYoutube(@QueryMap Map<String, String> parms);

    /**
     * These three place lookups take the complete request address from the caller; the methods
     * only choose which model parses the reply.
     */
    @GET
    Call<GooglePlacesSearchDynamicResponseModel> getDynamicPlaces(@Url String url);

    @GET
    Call<GooglePlacesInfoResponseModel> getPlaceInfo(@Url String url);

    @GET
    Call<GooglePlaceResponseModel> getNearByPlaces(@Url String url);

    /**
     * Works like getTrendingVideosOnYoutube: a fixed query in the annotation, with the caller's
     * parameters appended after it.
     */
    @GET("https://www.googleapis.com/youtube/v3/search?part=id,snippet&maxResults=50&type=video,videoEmbeddable&regionCode=in&safeSearch=strict&key=YOUR_YOUTUBE_API_KEY")
    Call<YoutubeSearchModel> searchVideosOnYoutube(@QueryMap Map<String, String> parms);

    @POST("https://fcm.googleapis.com/fcm/send")
    Call<JsonElement> sendNotification(@Body PostNotification postNotification,
                                       @Header("Authorization") String authorization,
                                       @Header("Content-Type") String contentType);

    @GET("/user/get_mutual_followers_list/\n")
    Call<JsonElement> getMutualFollowersList(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * The follower, following, suggestion and search lists from here on share
     * NewGetFollowerMetaData, so one parsing path serves each of them; they differ only in path
     * and query fields.
     */
    @GET("/user/get_followers/")
    Call<NewGetFollowerMetaData> getNewFollowersList(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/user/suggest_friends_new/")
    Call<NewGetFollowerMetaData> getNewPeopleToFollow(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/user/get_followings/")
    Call<NewGetFollowerMetaData> getNewFollowingList(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/user/person_to_follow/")
    Call<NewGetFollowerMetaData> getPeopleToFollow(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/user/search_people/")
    Call<NewGetFollowerMetaData> getPeopleBySearch(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/get_story_by_account_id/")
    Call<FullStory> getPeopleFullStory(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * Unlike its neighbours, this call takes a single string map, so any numeric values must
     * already be strings.
     */
    @GET("/user/people_in_same_tags/")
    Call<NewGetFollowerMetaData> getSimilarPeopleInTag(@QueryMap Map<String, String> parms);

    /**
     * Returns the untyped Gson tree, so the caller picks fields out of the post reply by hand.
     */
    @GET("/post_reaction/post_details_new/")
    Call<JsonElement> getSinglePost(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/profile_new/")
    Call<ProfileStreamMetaData> getNewProfileStreamData(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/get_all_post_by_timestamp/")
    Call<FeedPostResponseModel> getRecentFeedStream(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/get_sub_club_stream_postwise_new/")
    Call<PostWiseClubStreamData> getClubStreamData(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/get_unseen_posts_of_club/")
    Call<RecentClubStreamModel> getRecentClubStream(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * Several club calls here, and createClub at the end, decode into NewClubResponseModel, so a
     * field change there affects every one of them.
     */
    @GET("/club/my_clubs/")
    Call<NewClubResponseModel> getMyAllClubs(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/club/get_all_clubs_by_timestamp/")
    Call<NewClubResponseModel> getAllClubsByTimeStamp(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * Uses the same path and query as getClubStreamInfo further down; this one decodes into
     * ClubDetailModel, while the other returns the raw JsonElement.
     */
    @GET("/club/get_club_details/")
    Call<ClubDetailModel> getClubDetail(@QueryMap Map<String, String> parms);

    @GET("/club/search_public_clubs/")
    Call<NewClubResponseModel> getAllPublicClubBySearch(@QueryMap Map<String, String> parms);

    @GET("/club/get_all_clubs/")
    Call<ClubResponseModel> getClubs(@QueryMap Map<String, String> parms);

    /**
     * Overloaded by the getSubClubMember further down, which takes two maps, reads the
     * Services.php path and decodes SubClubMember. Java picks between them by the number of maps
     * passed.
     */
    @GET("/club/get_sub_club_members/")
    Call<GetSubClubMemberMetaData> getSubClubMember(@QueryMap Map<String, String> parms);

    @GET("/stream/get_club_date_stream/")
    Call<ViewMoreBase> getViewMoreClubStreamData(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/list_all_photos_in_club/")
    Call<AllPhotosBase> getAllPhotos(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/club/get_club_tags/")
    Call<ClubCategoryData> getClubCategory(@QueryMap Map<String, String> parms);

    @GET("/club/get_all_subcategories/")
    Call<CreateClubCategoryBase> getCategories(@QueryMap Map<String, String> parms);

    /**
     * Only string query fields are sent, so any paging or count values have to be supplied as
     * text.
     */
    @GET("/user/notifications/")
    Call<NotificationMetaData> getUserNotification(@QueryMap Map<String, String> parms);

    @GET("/post_reaction/posts_in_same_tags/")
    Call<RecentFeedMetaData> getPostInTag(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/has_story/")
    Call<MyRecentStoryModel> getMyRecentStory(@QueryMap Map<String, String> parms);

    @GET("/user/get_recommendations/")
    Call<Recommended> getRecommendedStory(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/get_profile_stream/")
    Call<ProfileStreamBase> getProfileStreamData(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * The featured stories and featured events calls decode into the same FeaturedClubData model
     * and differ only in path.
     */
    @GET("/stream/get_featured_exclusive_stories/")
    Call<FeaturedClubData> getFeaturedStoryStreamData(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/stream/get_featured_club_stream_events/")
    Call<FeaturedClubData> getFeaturedEventsStreamData(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * A GET to the shared Services.php path, where the query fields decide which list comes back;
     * the reply is decoded as GetFollowers.
     */
    @GET("/v2/APIFiles/Services.php")
    Call<GetFollowers> getFollowersList(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/user/get_user_info/")
    Call<ProfileUserBase> getProfileUserData(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * Shares ViewMoreBase with getViewMoreClubStreamData, so profile and club view-more pages
     * parse the same way.
     */
    @GET("/stream/get_profile_club_stream/")
    Call<ViewMoreBase> getProfileViewMoreData(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * Each JsonArray value is stringified, by default with toString, into compact JSON such as
     * [1,2], then URL-encoded as one form field.
     */
    @FormUrlEncoded
    @POST("/user/follow_all/")
    Call<JsonElement> singlefollowAll(@FieldMap Map<String, String> fieldMap, @FieldMap Map<String, JsonArray> params);

    /**
     * Has the same path, annotations and parameter types as singlefollowAll, so the two send
     * identical requests for identical maps.
     */
    @FormUrlEncoded
    @POST("/user/follow_all/")
    Call<JsonElement> followAll(@FieldMap Map<String, String> fieldMap, @FieldMap Map<String, JsonArray> params);

    @GET("/v2/APIFiles/Services.php")
    Call<CheckFbIDPojo> checkFbId(@QueryMap Map<String, String> parms);

    /**
     * The email checks differ in path and in how replies are handled: this one decodes
     * CheckMailPojo from Services.php, while the next returns raw JSON from /user/check_email/.
     */
    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<CheckMailPojo> getCheckEmail(@FieldMap Map<String, String> parms);

    @FormUrlEncoded
    @POST("/user/check_email/")
    Call<JsonElement> getCheckEmailFbId(@FieldMap Map<String, String> parms);

    @GET("/v2/APIFiles/Services.php")
    Call<PeopleToFollow> getContactsToFollow(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @FormUrlEncoded
    @POST("/user/update_chat_id/")
    Call<JsonElement> updateChatId(@FieldMap Map<String, String> parms);

    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> checkUserContact(@FieldMap Map<String, String> parms);

    /**
     * The image overload adds an img part using the filename trick from uploadPost. The overload
     * below sends only the maps, and Java tells them apart by parameter count.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<UpdateProfile> updateProfile(@Part("img\"; filename=\"image\" ") ImageUploadProgressRequestBody imageFile, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<UpdateProfile> updateProfile(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    /**
     * The Long map values become part bodies through the configured converter, like the Integer
     * maps elsewhere.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> createpromoSubClub(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Long> parms1);

    @GET("/v2/APIFiles/Services.php")
    Call<Followers> getfollowNotification(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * follow and unfollow share path, method and reply type, so only the fields in the map tell
     * the server which one to carry out.
     */
    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<FollowUnfollow> follow(@FieldMap Map<String, String> parms);

    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<FollowUnfollow> unfollow(@FieldMap Map<String, String> parms);

    @GET("/v2/APIFiles/Services.php")
    Call<JsonElement> marketing(@QueryMap Map<String, String> parms);

    /**
     * Both a string and an Integer query map are appended, following the same joining rule as
     * getBlockUserList.
     */
    @GET("/v2/APIFiles/Services.php")
    Call<JsonElement> checkAppUpdate(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> updateDeviceToken(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    @GET("/club/get_club_details/")
    Call<JsonElement> getClubStreamInfo(@QueryMap Map<String, String> parms);

    @GET("/v2/APIFiles/Services.php")
    Call<CommentsList> getCommentsList(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> insertComment(@Part("comment_media\"; filename=\"image\" ") ImageUploadProgressRequestBody imageFile, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    /**
     * The reply is declared as a JsonObject, narrower than the JsonElement used elsewhere, so its
     * top level is expected to be a JSON object.
     */
    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<JsonObject> deleteFollowNotification(@FieldMap Map<String, String> parms, @FieldMap Map<String, Integer> parms1);

    @GET("/v2/APIFiles/Services.php")
    Call<PeopleToFollow> getFacebookFriendsToFollow(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/v2/APIFiles/Services.php")
    Call<FeaturedClub> getFeaturedClubs(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/v2/APIFiles/Services.php")
    Call<SubClubMember> getSubClubMember(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    @GET("/club/get_most_engaging_public_clubs/")
    Call<NewClubResponseModel> getEngagingClubOnCategory(@QueryMap Map<String, String> parms, @QueryMap Map<String, Integer> parms1);

    /**
     * Both this call and the next send Double query values, so the exponent form described at
     * getCustomStickers applies here too.
     */
    @GET("/v2/APIFiles/Services.php")
    Call<PublicClubAroundMeDetails> getFeaturedClubsAroundMe(@QueryMap Map<String, String> parms, @QueryMap Map<String, Double> parms1);

    @GET("/v2/APIFiles/Services.php")
    Call<JsonElement> checkPublicClubAroundMe(@QueryMap Map<String, String> parms, @QueryMap Map<String, Double> parms1);

    /**
     * Three field maps merge into one form body. The JSONObject values in the HashMap are
     * stringified to JSON text, as in editClub.
     */
    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> registerUser(@FieldMap Map<String, String> parms, @FieldMap Map<String, Integer> parms1, @FieldMap HashMap<String, JSONObject> parms2);

    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> registerUserForGoogle(@FieldMap Map<String, String> parms, @FieldMap Map<String, Integer> parms1);

    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> login(@FieldMap Map<String, String> parms);

    /**
     * A third follow overload, with the Integer map first. Java resolves follow calls by parameter
     * count: one map, or two.
     */
    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<FollowUnfollow> follow(@FieldMap Map<String, Integer> parms1, @FieldMap Map<String, String> parms);

    /**
     * The file part arrives fully built, so its field name and filename are set wherever the
     * MultipartBody.Part is created.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<UpdateClub> updateSubClub(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    /**
     * The photo part is named club_photo through the filename trick; passing null sends only the
     * map parts.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> createSubClub(@Part("club_photo\"; filename=\"image\" ") ImageUploadProgressRequestBody imageFile, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Long> parms1);

    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> reportReaction(@FieldMap Map<String, String> parms);

    @FormUrlEncoded
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> reportAbuse(@FieldMap Map<String, String> parms);

    @Multipart
    @POST("/user/remove_username/")
    Call<JsonElement> removeUserName(@PartMap Map<String, RequestBody> parms);

    /**
     * A map-only multipart request, so empty maps make the body fail to build, as noted at
     * uploadArtFilter.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> logoutApi(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    /**
     * Differs from the no-argument getFilters above in path and in carrying the caller's query
     * fields; both decode Filters.
     */
    @GET("/v2/APIFiles/Services.php")
    Call<Filters> getFilters(@QueryMap Map<String, String> parms);

    /**
     * Wrapping the model in Response makes the Observable emit for any HTTP status. onError is
     * reached only for network or conversion failures, so subscribers must check isSuccessful, and
     * the body is null on a failed status.
     */
    @FormUrlEncoded
    @POST("/club/unfollow_a_club/")
    Observable<Response<FollowUnFollowClubResponse>> unFollowAPublicClub(@FieldMap Map<String, String> parms);

    /**
     * Has the same shape as unFollowAPublicClub and posts to the follow path.
     */
    @FormUrlEncoded
    @POST("/club/follow_a_public_club/")
    Observable<Response<FollowUnFollowClubResponse>> followAPublicClub(@FieldMap Map<String, String> parms);

    @Multipart
    @POST("/user/change_username/")
    Call<JsonElement> updateUserName(@PartMap Map<String, RequestBody> parms);

    /**
     * Decodes into DeletePostModel like deletePost, so both calls produce the same reply type.
     */
    @FormUrlEncoded
    @POST("/club/hide_post_from_club/")
    Call<DeletePostModel> hidePostfromClub(@FieldMap Map<String, String> parms);

    @FormUrlEncoded
    @POST("/club/update_club_name/")
    Call<JsonElement> updateClubName(@FieldMap Map<String, String> parms);

    @FormUrlEncoded
    @POST("/club/update_club_description/")
    Call<JsonElement> updateClubDescription(@FieldMap Map<String, String> parms);

    /**
     * The String and Integer maps are merged into one form body; a key present in both is sent
     * twice.
     */
    @FormUrlEncoded
    @POST("/club/remove_member/")
    Call<JsonElement> removeMember(@FieldMap Map<String, String> parms, @FieldMap Map<String, Integer> parms1);

    /**
     * Without a leading slash, this path is resolved relative to the base URL's path. A base URL
     * ending in a directory keeps that directory here, whereas the slash-prefixed paths above
     * start at the host root.
     */
    @FormUrlEncoded
    @POST("club/invite_or_add/")
    Call<AddMembersSuccess> addMembersInvitees(@FieldMap Map<String, String> parms, @FieldMap Map<String, Integer> parms1);

    @Multipart
    @POST("/user/update_profile_pic/")
    Call<UpdateProfile> updateProfilePhoto(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    @Multipart
    @POST("/club/update_club_image/")
    Call<ClubUpdatedMetaData> updateClubPhoto(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    @Multipart
    @POST("/stream/update_moment/")
    Call<JsonElement> updateMoment(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    /**
     * Another Services.php multipart call, where the map parts alone select the action.
     */
    @Multipart
    @POST("/v2/APIFiles/Services.php")
    Call<JsonElement> addMemberViaCode(@PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);

    /**
     * Resolved relative to the base URL like addMembersInvitees. A null file part is skipped,
     * leaving only the map fields.
     */
    @Multipart
    @POST("club/create_club/")
    Call<NewClubResponseModel> createClub(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> parms, @PartMap Map<String, Integer> parms1);
}
