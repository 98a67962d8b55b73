/*
 * Declares the app's remote API as a Retrofit interface and builds clients that implement it. Each
 * interface method maps to one POST endpoint resolved against the client's base URL. Most send
 * form-encoded fields plus an accesstoken header, while a few send a JSON body through the Gson
 * converter or multipart parts. Callers get an implementation from getApiClient, which wires a
 * lenient Gson, an OkHttp client with basic logging and the base URL into a new Retrofit instance.
 * Multipart callers wrap plain strings with getStringRequestBody before passing them as parts.
 */
package com.ct.linkcardapp.network;

import com.ct.linkcardapp.Util.AddClickResponse;
import com.ct.linkcardapp.Util.AddSkillResponse;
import com.ct.linkcardapp.Util.BadgeResponse;
import com.ct.linkcardapp.Util.CardNotificationResponse;
import com.ct.linkcardapp.Util.CardResponse;
import com.ct.linkcardapp.Util.CardUpdateResponse;
import com.ct.linkcardapp.Util.ContactList;
import com.ct.linkcardapp.Util.EventResponse;
import com.ct.linkcardapp.Util.ExperienceResponse;
import com.ct.linkcardapp.Util.FeedResponse;
import com.ct.linkcardapp.Util.FeedResponseById;
import com.ct.linkcardapp.Util.JSONEventData;
import com.ct.linkcardapp.Util.JsonResponseAddFeed;
import com.ct.linkcardapp.Util.LikesResponse;
import com.ct.linkcardapp.Util.LogoutResponse;
import com.ct.linkcardapp.Util.LongUrl;
import com.ct.linkcardapp.Util.MediaResponse;
import com.ct.linkcardapp.Util.MyFeedResponse;
import com.ct.linkcardapp.Util.NearbyUserResponse;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.NotificationResponse;
import com.ct.linkcardapp.Util.ProfileResponse;
import com.ct.linkcardapp.Util.SendRecvResponse;
import com.ct.linkcardapp.Util.SharecardToOtherResponse;
import com.ct.linkcardapp.Util.SharedUrl;
import com.ct.linkcardapp.Util.SingleCardResponse;
import com.ct.linkcardapp.Util.SkillResponse;
import com.ct.linkcardapp.Util.Successfully;
import com.ct.linkcardapp.Util.UrlResponse;
import com.ct.linkcardapp.Util.UserResponse;
import com.ct.linkcardapp.Util.WalletResponse;
import com.ct.linkcardapp.Util.WalletUpdateResponse;
import com.ct.linkcardapp.adapter.ShareDataResponse;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Every member here is static, including the nested interface, so no instance is needed; the only
 * mutable state is the client last built by getApiClient.
 */
public class ApiClientMain {

    /**
     * Holds the client from the most recent getApiClient call.
     */
    private static LinkCardsApiInterface apiInterface;
    /**
     * Wildcard image media type string for callers that build image parts; getStringRequestBody
     * uses only the text type below.
     */
    public static final String MEDIA_TYPE_IMAGE = "image/*";
    /**
     * Media type parsed by getStringRequestBody for every text part it creates.
     */
    public static final String MEDIA_TYPE_STRING = "text/plain";

    /**
     * Default base URL, fixed once at class initialisation as whatever ConstantMethods.host
     * returns for this address. Relative endpoint paths are appended to its path, and Retrofit
     * rejects a base URL whose path lacks a trailing slash, so the returned value must keep it.
     */
    public static final String URL = ConstantMethods.host("https://api.cardservice.example/Servicev3/");


    public interface LinkCardsApiInterface {


        /**
         * Form-encoded call: the userID and a single skill string go out as two fields, and the
         * reply decodes into AddSkillResponse.
         */
        @FormUrlEncoded
        @POST("addSkill")
        Call<AddSkillResponse> addSkill(@Header("accesstoken") String accesstoken,
                                        @Field("userID") String userID,
                                        @Field("skill") String skill);


        /**
         * settingNo picks which setting to change and flag carries its new value. Both travel as
         * strings, so numbers or booleans must be turned into text by the caller.
         */
        @FormUrlEncoded
        @POST("updateSetting")
        Call<NormalResponse> updateSetting(@Header("accesstoken") String accesstoken,
                                           @Field("userID") String userID,
                                           @Field("settingNo") String settingNo,
                                           @Field("flag") String flag);

        /**
         * skills travels as one string field, so a list of skills has to be joined into a single
         * value before this call.
         */
        @FormUrlEncoded
        @POST("updateUser")
        Call<NormalResponse> updateUser(@Header("accesstoken") String accesstoken,
                                        @Field("userID") String userID,
                                        @Field("name") String name,
                                        @Field("skills") String skills);


        /**
         * Same endpoint as getFriendProfile, but without friendID, so the server receives only the
         * caller's own userID.
         */
        @FormUrlEncoded
        @POST("getUserProfile")
        Call<ProfileResponse> getUserProfile(@Header("accesstoken") String accesstoken,
                                             @Field("userID") String userID);

        /**
         * date is sent verbatim as text. Nothing here checks its format, so it must already match
         * what the server reads.
         */
        @FormUrlEncoded
        @POST("getEventByDate")
        Call<EventResponse> getEventByDate(@Header("accesstoken") String accesstoken,
                                           @Field("userID") String userID,
                                           @Field("date") String date);


        /**
         * Month and year travel as separate string fields, so selecting a month means passing
         * both.
         */
        @FormUrlEncoded
        @POST("getEvents")
        Call<EventResponse> getEvents(@Header("accesstoken") String accesstoken,
                                      @Field("userID") String userID,
                                      @Field("month") String month,
                                      @Field("year") String year);


        /**
         * Unlike the event list calls, this one decodes into JSONEventData rather than
         * EventResponse.
         */
        @FormUrlEncoded
        @POST("getEventByID")
        Call<JSONEventData> getEventById(@Header("accesstoken") String accesstoken,
                                         @Field("userID") String userID,
                                         @Field("eventID") String eventID);


        /**
         * Deletion is addressed by eventID together with the owner's userID.
         */
        @FormUrlEncoded
        @POST("deleteEvent")
        Call<NormalResponse> deleteEvent(@Header("accesstoken") String accesstoken,
                                         @Field("userID") String userID,
                                         @Field("eventID") String eventID);


        /**
         * Parameter order differs from createEvent: notes and eventID sit between startDate and
         * endDate. Callers must follow this signature, not createEvent's, or values land in the
         * wrong fields.
         */
        @FormUrlEncoded
        @POST("updateEvent")
        Call<EventResponse> updateEvent(
                @Header("accesstoken") String accesstoken,
                @Field("userID") String userID,
                @Field("eventName") String eventName,
                @Field("startDate") String startDate,
                @Field("notes") String notes,
                @Field("eventID") String eventID,
                @Field("endDate") String endDate,
                @Field("startTime") String startTime);


        /**
         * The key argument is forwarded unchanged as a form field next to userID.
         */
        @FormUrlEncoded
        @POST("getSkills")
        Call<SkillResponse> getSkills(@Header("accesstoken") String accesstoken,
                                      @Field("userID") String userID,
                                      @Field("key") String key);

        /**
         * Needs only the token and userID; the count comes back in BadgeResponse.
         */
        @FormUrlEncoded
        @POST("getBadgeCount")
        Call<BadgeResponse> getBadgeCount(@Header("accesstoken") String accesstoken, @Field("userID") String userID);


        /**
         * Folders are addressed here by a walletID field, the same field name removeFolder and
         * moveCard use.
         */
        @FormUrlEncoded
        @POST("updateFolder")
        Call<WalletUpdateResponse> updateFolder(@Header("accesstoken") String accesstoken,
                                                @Field("userID") String userID,
                                                @Field("folderName") String folderName,
                                                @Field("walletID") String walletID);

        /**
         * Takes no walletID; the reply decodes into WalletResponse, the same type getWallet
         * returns.
         */
        @FormUrlEncoded
        @POST("createFolder")
        Call<WalletResponse> createFolder(@Header("accesstoken") String accesstoken,
                                          @Field("userID") String userID,
                                          @Field("folderName") String folderName);


        /**
         * Same event fields as updateEvent minus eventID, in a different order: endDate and
         * startTime come before notes here.
         */
        @FormUrlEncoded
        @POST("createEvent")
        Call<EventResponse> createEvent(@Header("accesstoken") String accesstoken,
                                        @Field("userID") String userID,
                                        @Field("eventName") String eventName,
                                        @Field("startDate") String startDate,
                                        @Field("endDate") String endDate,
                                        @Field("startTime") String startTime,
                                        @Field("notes") String notes);

        /**
         * Media is listed per card by cardID, while deleteMedia removes a single file by fileID.
         */
        @FormUrlEncoded
        @POST("getMediaFiles")
        Call<MediaResponse> getMediaFiles(@Header("accesstoken") String accesstoken,
                                          @Field("userID") String userID,
                                          @Field("cardID") String cardID);


        /**
         * Removes one file by fileID; the userID accompanies it as in the other calls.
         */
        @FormUrlEncoded
        @POST("deleteMedia")
        Call<NormalResponse> deleteMedia(@Header("accesstoken") String accesstoken,
                                         @Field("userID") String userID,
                                         @Field("fileID") String fileID);


        /**
         * Password login over form fields with no accesstoken header; androidKey is sent alongside
         * the credentials.
         */
        @FormUrlEncoded
        @POST("processlogin")
        Call<UserResponse> getUserDetails(@Field("emailID") String emailID,
                                          @Field("password") String password,
                                          @Field("androidKey") String androidKey);

        //Handler to login
        @POST("userLogin")
        Call<UserResponse> userLogin(
                @Body HashMap<String, Object> userData
        );

        /**
         * The Gson converter serialises the map into a JSON body. Keys and value types must
         * therefore match what the server reads, since the Object value type lets anything through
         * at compile time.
         */
        @POST("registerUser")
        Call<UserResponse> registerUser(
                @Body HashMap<String, Object> socialLoginData         // body part
        );


        /**
         * Form-encoded social sign-up with no accesstoken header. mobileDetails is a single string
         * field, so any structured device data must be flattened by the caller.
         */
        @FormUrlEncoded
        @POST("socialRegistration")
        Call<UserResponse> postSocialLoginDetails(@Field("socialID") String socialId,
                                                  @Field("language") String language,
                                                  @Field("socialType") String socialType,
                                                  @Field("name") String name,
                                                  @Field("emailID") String emailId,
                                                  @Field("profilePic") String profilePic,
                                                  @Field("mobileDetails") String mobileDetails,
                                                  @Field("androidKey") String androidKey);


        /**
         * Sends the token, userID and cardID as form fields and decodes the reply into
         * CardUpdateResponse.
         */
        @FormUrlEncoded
        @POST("getCardID")
        Call<CardUpdateResponse> getCardID(@Header("accesstoken") String accesstoken,
                                           @Field("userID") String userID,
                                           @Field("cardID") String cardID);


        @FormUrlEncoded
        @POST("createCard")
        Call<SingleCardResponse> createCard(@Header("accesstoken") String accesstoken,
                                            @Field("userID") String userID,
                                            @Field("walletID") String walletID,
                                            @Field("personName") String username,
                                            @Field("companyName") String companyname,
                                            @Field("designation") String designation,
                                            @Field("emailID") String emailid,
                                            @Field("mobNo") String mobileno,
                                            @Field("landlineNo") String landlineno,
                                            @Field("website") String website,
                                            @Field("location") String location,
                                            @Field("cardType") String cardType, @Field("mobileDetails") String mobileDetails,
                                            @Field("colorCode") String colorCode);


        /**
         * The part name closes its own quote and adds a filename attribute, so the image part's
         * Content-Disposition reads name="logo"; filename="logo" and the server can treat it as a
         * file upload. The other parts need text RequestBody values, such as those
         * getStringRequestBody returns.
         */
        @Multipart
        @POST("updateCard")
        Call<CardUpdateResponse> updateCardLogo(@Header("accesstoken") String accesstoken,
                                                @Part("userID") RequestBody userID,
                                                @Part("cardID") RequestBody cardId,
                                                @Part("personName") RequestBody personName,
                                                @Part("emailID") RequestBody emailId,
                                                @Part("logo\"; filename=\"logo\" ") RequestBody imgFile);


        @FormUrlEncoded
        @POST("updateCard")
        Call<CardUpdateResponse> updateCard(@Header("accesstoken") String accesstoken,
                                            @Field("userID") String userID,
                                            @Field("cardID") String cardID,
                                            @Field("personName") String personName,
                                            @Field("companyName") String companyname,
                                            @Field("designation") String designation,
                                            @Field("emailID") String emailId,
                                            @Field("mobNo") String mobile,
                                            @Field("landlineNo") String landline,
                                            @Field("website") String website,
                                            @Field("location") String location,
                                            @Field("twitterUrl") String twitterUrl,
                                            @Field("linkedInUrl") String linkedInUrl,
                                            @Field("facebookUrl") String facebookUrl,
                                            @Field("googleUrl") String googleUrl,
                                            @Field("skypeID") String skypeID,
                                            @Field("youtubeUrl") String youtubeUrl,
                                            @Field("colorCode") String colorCode,
                                            @Field("instagramUrl") String instagramUrl,
                                            @Field("githubUrl") String githubUrl,
                                            @Field("tumblrUrl") String tumblrUrl,
                                            @Field("pinterestUrl") String pinterestUrl,
                                            @Field("flickrUrl") String flickrUrl,
                                            @Field("soundCloudUrl") String soundCloudUrl,
                                            @Field("snapchatUrl") String snapchatUrl,
                                            @Field("quoraUrl") String quoraUrl,
                                            @Field("vineUrl") String vineUrl,
                                            @Field("introMsg") String introMsg,
                                            @Field("extraLinks") String extraLinks,
                                            @Field("whatsapp") String whatsapp,
                                            @Field("line") String line,
                                            @Field("baidu") String baidu,
                                            @Field("mobileDetails") String mobileDetails,
                                            @Field("wechat") String wechat);

        /**
         * Sends only personName, emailID and introMsg to updateCard. Every narrow updateCard
         * variant here includes personName and emailID alongside the value it changes.
         */
        @FormUrlEncoded
        @POST("updateCard")
        Call<CardUpdateResponse> updateIntroMessage(@Header("accesstoken") String accesstoken,
                                                    @Field("userID") String userID,
                                                    @Field("cardID") String cardId,
                                                    @Field("personName") String pname,
                                                    @Field("emailID") String email,
                                                    @Field("introMsg") String introMessage);

        /**
         * Writes a notes field, which the full updateCard signature does not carry, so in this
         * interface notes can only be set through this variant.
         */
        @FormUrlEncoded
        @POST("updateCard")
        Call<CardUpdateResponse> updateNotes(@Header("accesstoken") String accesstoken,
                                             @Field("userID") String userID,
                                             @Field("cardID") String cardId,
                                             @Field("personName") String pname,
                                             @Field("emailID") String email,
                                             @Field("notes") String notes);

        /**
         * The Java parameter locationUrl is sent as the sharedLocation field.
         */
        @FormUrlEncoded
        @POST("updateCard")
        Call<CardUpdateResponse> sharedLocation(@Header("accesstoken") String accesstoken,
                                                @Field("userID") String userID,
                                                @Field("cardID") String cardId,
                                                @Field("personName") String pname,
                                                @Field("emailID") String email,
                                                @Field("sharedLocation") String locationUrl);

        /**
         * Both flags travel as strings. Leaving either one null drops that field, so one of the
         * two can be sent alone.
         */
        @FormUrlEncoded
        @POST("updateCard")
        Call<CardUpdateResponse> removeCardLogoBanner(@Header("accesstoken") String accesstoken,
                                                      @Field("userID") String userID,
                                                      @Field("cardID") String cardId,
                                                      @Field("personName") String pname,
                                                      @Field("emailID") String email,
                                                      @Field("removeLogo") String removeLogo,
                                                      @Field("removeBanner") String removeBanner);

        /**
         * jsonString goes out as the sharedUrl form field. Any JSON must be built by the caller
         * and is URL-encoded like plain text.
         */
        @FormUrlEncoded
        @POST("updateCard")
        Call<CardUpdateResponse> updateUrl(@Header("accesstoken") String accesstoken,
                                           @Field("userID") String userID,
                                           @Field("cardID") String cardId,
                                           @Field("personName") String pname,
                                           @Field("emailID") String email,
                                           @Field("sharedUrl") String jsonString);


        /**
         * Three methods post to getCards with different fields and response types; this one sends
         * searchKey and decodes into CardResponse.
         */
        @FormUrlEncoded
        @POST("getCards")
        Call<CardResponse> getCards(@Header("accesstoken") String accesstoken,
                                    @Field("userID") String userID,
                                    @Field("searchKey") String searchKey,
                                    @Field("walletID") String walletID,
                                    @Field("cardType") String cardType);

        /**
         * Same endpoint, decoded into ShareDataResponse instead, with no searchKey sent.
         */
        @FormUrlEncoded
        @POST("getCards")
        Call<ShareDataResponse> getShareCards(@Header("accesstoken") String accesstoken,
                                              @Field("userID") String userID,
                                              @Field("walletID") String walletID,
                                              @Field("cardType") String cardType);

        /**
         * Adds a language field and drops searchKey. Its name differs from getCards by one letter,
         * so check which one a caller needs.
         */
        @FormUrlEncoded
        @POST("getCards")
        Call<CardResponse> getCard(@Header("accesstoken") String accesstoken,
                                   @Field("userID") String userID,
                                   @Field("walletID") String walletID,
                                   @Field("language") String language,
                                   @Field("cardType") String cardType);


        /**
         * Overloaded: this form adds searchKey, and the next one omits it.
         */
        @FormUrlEncoded
        @POST("getWallet")
        Call<WalletResponse> getWallet(@Header("accesstoken") String accesstoken,
                                       @Field("userID") String userID,
                                       @Field("searchKey") String searchKey);

        /**
         * Without searchKey the form carries only userID.
         */
        @FormUrlEncoded
        @POST("getWallet")
        Call<WalletResponse> getWallet(@Header("accesstoken") String accesstoken,
                                       @Field("userID") String userID);

        /**
         * The leading slash makes Retrofit resolve this path against the host root, dropping the
         * base URL's path segment. It also sends no accesstoken header. The unnamed part must be a
         * MultipartBody.Part that carries its own name.
         */
        @Multipart
        @POST("/updateProfilePic")
        Call<NormalResponse> uploadFile(@Part MultipartBody.Part file,
                                        @Part("file") RequestBody name);


        /**
         * Removes a folder by walletID; the reply is a plain NormalResponse.
         */
        @FormUrlEncoded
        @POST("removeFolder")
        Call<NormalResponse> removeFolder(@Header("accesstoken") String accesstoken,
                                          @Field("userID") String userID,
                                          @Field("walletID") String walletID
        );


        /**
         * moveToDir is sent as walletID and removeFromDir as directoryID, so the wire names differ
         * from the Java names.
         */
        @FormUrlEncoded
        @POST("moveCard")
        Call<NormalResponse> moveCard(@Header("accesstoken") String accesstoken,
                                      @Field("userID") String userID,
                                      @Field("cardID") String cardID,
                                      @Field("walletID") String moveToDir,
                                      @Field("directoryID") String removeFromDir);

        /**
         * Sends both cardID and shareID; whichever one is null is left out of the form.
         */
        @FormUrlEncoded
        @POST("removeCard")
        Call<NormalResponse> removeCard(@Header("accesstoken") String accesstoken,
                                        @Field("userID") String userID,
                                        @Field("cardID") String cardID,
                                        @Field("shareID") String shareID);

        /**
         * Has no form fields, so it is not marked form-encoded; the token header is its only
         * input.
         */
        @POST("logout")
        Call<LogoutResponse> logout(@Header("accesstoken") String accesstoken);

        /**
         * Decodes into LogoutResponse, the same type as logout.
         */
        @FormUrlEncoded
        @POST("deleteAcc")
        Call<LogoutResponse> deleteAccount(@Header("accesstoken") String accesstoken, @Field("userID") String userID);

        /**
         * emailID and cardID together pick which card's verification email is sent again.
         */
        @FormUrlEncoded
        @POST("resendCardVerificationEmail")
        Call<Successfully> resendCardVerificationEmail(@Header("accesstoken") String accesstoken,
                                                       @Field("userID") String userID,
                                                       @Field("emailID") String emailID,
                                                       @Field("cardID") String cardID);


        /**
         * Coordinates travel as strings, so callers convert their numbers themselves, and the text
         * they produce is exactly what the server receives.
         */
        @FormUrlEncoded
        @POST("getNearByUsers")
        Call<NearbyUserResponse> getNearByUsers(@Header("accesstoken") String accesstoken,
                                                @Field("userID") String userID,
                                                @Field("latitude") String latitude,
                                                @Field("longitude") String longitude);

        /**
         * Same inputs as getShareCardUrl, but decodes into UrlResponse rather than SharedUrl.
         */
        @FormUrlEncoded
        @POST("getCardUrl")
        Call<UrlResponse> getCardUrl(@Header("accesstoken") String accesstoken,
                                     @Field("userID") String userID,
                                     @Field("cardID") String cardID);


        /**
         * Decodes into SharedUrl; see getCardUrl for the variant with the other response type.
         */
        @FormUrlEncoded
        @POST("getShareCardUrl")
        Call<SharedUrl> getShareCardUrl(@Header("accesstoken") String accesstoken,
                                        @Field("userID") String userID,
                                        @Field("cardID") String cardID);



        /**
         * getCompanyFeeds and getFeeds take the same inputs and share FeedResponse; only the
         * endpoint differs.
         */
        @FormUrlEncoded
        @POST("getCompanyFeeds")
        Call<FeedResponse> getCompanyFeeds(@Header("accesstoken") String accesstoken,
                                           @Field("userID") String userID);

        /**
         * Same shape as getCompanyFeeds, posted to getFeeds.
         */
        @FormUrlEncoded
        @POST("getFeeds")
        Call<FeedResponse> getFeeds(@Header("accesstoken") String accesstoken,
                                    @Field("userID") String userID);

        /**
         * Decodes into MyFeedResponse rather than FeedResponse.
         */
        @FormUrlEncoded
        @POST("getMyFeeds")
        Call<MyFeedResponse> getMyFeeds(@Header("accesstoken") String accesstoken,
                                        @Field("userID") String userID);

        /**
         * A single feed is addressed by feedID, with the reply in FeedResponseById.
         */
        @FormUrlEncoded
        @POST("getFeedByID")
        Call<FeedResponseById> getFeedByID(@Header("accesstoken") String accesstoken,
                                           @Field("userID") String userID,
                                           @Field("feedID") String feedID);

        /**
         * Reuses the getUserProfile endpoint with an extra friendID field.
         */
        @FormUrlEncoded
        @POST("getUserProfile")
        Call<ProfileResponse> getFriendProfile(@Header("accesstoken") String accesstoken,
                                               @Field("userID") String userID,
                                               @Field("friendID") String friendID);

        /**
         * Form variant sends one contact's number, name and email. uploadPhoneContact posts to the
         * same endpoint with a JSON ContactList instead.
         */
        @FormUrlEncoded
        @POST("contactList")
        Call<ContactResponce> contactList(@Header("accesstoken") String accesstoken,
                                          @Field("userID") String userID,
                                          @Field("contactNo") String contactNo,
                                          @Field("contactName") String contactName,
                                          @Field("emailID") String emailID);


        /**
         * Not form-encoded: the Gson converter writes the whole ContactList as the JSON body.
         */
        @POST("contactList")
        Call<ContactResponce> uploadPhoneContact(@Header("accesstoken") String accesstoken,
                                                 @Body ContactList list);

        /**
         * Decodes into ContactResponce, the same type the contact calls use.
         */
        @FormUrlEncoded
        @POST("changeLanguage")
        Call<ContactResponce> changelanguage(@Header("accesstoken") String accesstoken,
                                             @Field("userID") String userID,
                                             @Field("language") String language);


        /**
         * Returns a CardResponse, the same type as getCards.
         */
        @FormUrlEncoded
        @POST("changeToPrimCard")
        Call<CardResponse> changeToPrimCard(@Header("accesstoken") String accesstoken,
                                            @Field("userID") String userID,
                                            @Field("cardID") String cardID);


        /**
         * companyID names the request and flag is passed as a string, like the other flag fields.
         */
        @FormUrlEncoded
        @POST("updatecompanyRequest")
        Call<Successfully> updatecompanyRequest(@Header("accesstoken") String accesstoken,
                                                @Field("userID") String userID,
                                                @Field("companyID") String companyID,
                                                @Field("flag") String flag);

        /*Feeds*/
        @FormUrlEncoded
        @POST("deleteFeed")
        Call<NormalResponse> deleteFeed(@Header("accesstoken") String accesstoken,
                                        @Field("userID") String userID,
                                        @Field("feedID") String feedID);


        /**
         * flag is sent as a string together with feedID; the reply decodes into LikesResponse.
         */
        @FormUrlEncoded
        @POST("likeFeed")
        Call<LikesResponse> likeFeed(@Header("accesstoken") String accesstoken,
                                     @Field("userID") String userID,
                                     @Field("feedID") String feedID,
                                     @Field("flag") String flag);


        /**
         * Posts to addFeed as multipart. Text parts come from getStringRequestBody, and imageFile
         * is a full MultipartBody.Part that carries its own name and filename. A null imageFile is
         * skipped, so a feed can go out with text parts only.
         */
        @Multipart
        @POST("addFeed")
        Call<JsonResponseAddFeed> getResponseFeed(@Header("accesstoken") String accesstoken,
                                                  @Part("userID") RequestBody userID,
                                                  @Part("description") RequestBody description,
                                                  @Part("link") RequestBody link,
                                                  @Part("type") RequestBody type,
                                                  @Part MultipartBody.Part imageFile);


        /**
         * The relative path url resolves against whatever baseUrl the client was built with. The
         * Content-Type header and key query come from the caller, and Gson serialises the LongUrl
         * body and decodes the reply into the same type.
         */
        @POST("url")
        Call<LongUrl> getShortenedUrl(@Header("Content-Type") String contentType,
                                      @Query("key") String key,
                                      @Body LongUrl longUrl);


        /**
         * Records a view against shareID for the given userID.
         */
        @FormUrlEncoded
        @POST("addShareView")
        Call<NormalResponse> addShareView(@Header("accesstoken") String accesstoken,
                                          @Field("userID") String userID,
                                          @Field("shareID") String shareID);


        /**
         * clickType and data are free strings. shareID may be null, in which case it is left out
         * of the form.
         */
        @FormUrlEncoded
        @POST("addClick")
        Call<AddClickResponse> addClick(@Header("accesstoken") String accesstoken,
                                        @Field("userID") String userID,
                                        @Field("cardID") String cardID,
                                        @Field("clickType") String clickType,
                                        @Field("data") String data,
                                        @Field("shareID") String shareID);


        /**
         * flag and both coordinates are all strings, formatted by the caller.
         */
        @FormUrlEncoded
        @POST("sendRecvCard")
        Call<SendRecvResponse> sendRecvCard(@Header("accesstoken") String accesstoken,
                                            @Field("userID") String userID,
                                            @Field("flag") String flag,
                                            @Field("latitude") String latitude,
                                            @Field("longitude") String longitude);

        /**
         * Looks a card up by cardID; getCardByEmail returns the same type from an email address.
         */
        @FormUrlEncoded
        @POST("getCardById")
        Call<CardNotificationResponse> getCardById(@Header("accesstoken") String accesstoken,
                                                   @Field("userID") String userID,
                                                   @Field("cardID") String cardID);


        /**
         * Same response type as getCardById, but keyed by emailID instead of cardID.
         */
        @FormUrlEncoded
        @POST("getCardByEmail")
        Call<CardNotificationResponse> getCardByEmail(@Header("accesstoken") String accesstoken,
                                                      @Field("userID") String userID,
                                                      @Field("emailID") String emailID);


        /**
         * Posts to the shareCardTest endpoint, while shareViaCard posts to shareCard. isAndroid is
         * a string field, so the caller chooses its text value.
         */
        @FormUrlEncoded
        @POST("shareCardTest")
        Call<NormalResponse> shareCard(@Header("accesstoken") String accesstoken,
                                       @Field("userID") String userID,
                                       @Field("cardID") String cardID,
                                       @Field("code") String code,
                                       @Field("isAndroid") String isAndroid,
                                       @Field("shareType") String shareType,
                                       @Field("language") String language,
                                       @Field("mobileDetails") String mobileDetails,
                                       @Field("sharedTo") String sharedTo);


        /**
         * Unlike shareCard, this one sends sharedVia and omits language and mobileDetails.
         */
        @FormUrlEncoded
        @POST("shareCard")
        Call<NormalResponse> shareViaCard(@Header("accesstoken") String accesstoken,
                                          @Field("userID") String userID,
                                          @Field("cardID") String cardID,
                                          @Field("code") String code,
                                          @Field("isAndroid") String isAndroid,
                                          @Field("shareType") String shareType,
                                          @Field("sharedVia") String sharedVia,
                                          @Field("sharedTo") String sharedTo);

        /**
         * Takes only the token and userID; the list comes back in NotificationResponse.
         */
        @FormUrlEncoded
        @POST("getNotifications")
        Call<NotificationResponse> getNotifications(@Header("accesstoken") String accesstoken,
                                                    @Field("userID") String userID);

        /**
         * expID is sent as the experienceID field.
         */
        @FormUrlEncoded
        @POST("removeExperience")
        Call<NormalResponse> removeExperience(@Header("accesstoken") String accesstoken,
                                              @Field("userID") String userID,
                                              @Field("experienceID") String expID);

        /**
         * Same fields as addExperience plus experienceID, which picks the record to change.
         */
        @FormUrlEncoded
        @POST("updateExperience")
        Call<ExperienceResponse> updateExperience(@Header("accesstoken") String accesstoken,
                                                  @Field("userID") String userID,
                                                  @Field("companyName") String companyName,
                                                  @Field("jobProfile") String jobProfile,
                                                  @Field("startDate") String startDate,
                                                  @Field("endDate") String endDate,
                                                  @Field("experienceID") String experieneID);

        /**
         * Has no experienceID, since the record does not exist yet; the reply decodes into
         * ExperienceResponse like the update call.
         */
        @FormUrlEncoded
        @POST("addExperience")
        Call<ExperienceResponse> addExperience(@Header("accesstoken") String accesstoken,
                                               @Field("userID") String userID,
                                               @Field("companyName") String companyName,
                                               @Field("jobProfile") String jobProfile,
                                               @Field("startDate") String startDate,
                                               @Field("endDate") String endDate);


        /**
         * Shares based on a notificationID alone, with no cardID sent.
         */
        @FormUrlEncoded
        @POST("shareCardByNotificationID")
        Call<NormalResponse> shareCardByNotificationID(@Header("accesstoken") String accesstoken,
                                                       @Field("userID") String userID,
                                                       @Field("notificationID") String notificationID);

        /**
         * The widest share call. isMyCard and isAndroid are string flags, and any null argument
         * drops its field.
         */
        @FormUrlEncoded
        @POST("shareCardToOther")
        Call<SharecardToOtherResponse> shareCardToOther(@Header("accesstoken") String accesstoken,
                                                        @Field("userID") String userID,
                                                        @Field("language") String language,
                                                        @Field("shareType") String shareType,
                                                        @Field("cardID") String cardId,
                                                        @Field("isMyCard") String isMyCard,
                                                        @Field("code") String code,
                                                        @Field("isAndroid") String isAndroid,
                                                        @Field("sharedVia") String sharedVia,
                                                        @Field("mobileDetails") String mobileDetails,
                                                        @Field("sharedTo") String sharedTo);

        /**
         * Removes a share by shareID only.
         */
        @FormUrlEncoded
        @POST("removeSharedCard")
        Call<NormalResponse> removeSharedCard(@Header("accesstoken") String accesstoken,
                                              @Field("userID") String userID,
                                              @Field("shareID") String shareID);

        /**
         * Returns ShareDataResponse, the same type as getShareCards, and sends myNote as text.
         */
        @FormUrlEncoded
        @POST("updateShareCard")
        Call<ShareDataResponse> updateShareCard(@Header("accesstoken") String accesstoken,
                                                @Field("userID") String userID,
                                                @Field("shareID") String shareID,
                                                @Field("myNote") String myNote);
    }

    /**
     * Builds a fresh client for the default URL on each call, so callers that want one shared
     * client should keep the returned instance.
     */
    public static LinkCardsApiInterface getApiClient() {
        return getApiClient(URL);

    }

    /**
     * Each call builds a new Gson, OkHttpClient and Retrofit and overwrites the static field, so
     * callers holding an earlier instance keep their own client.
     */
    public static LinkCardsApiInterface getApiClient(String baseUrl) {
        // Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names or
        // single-quoted strings, so loosely formed replies still decode.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Log request lines only, so tokens and passwords stay out of the log
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC prints the method, URL, status, duration and body size. Raising the level to
        // HEADERS or BODY would also print the accesstoken header and form fields.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Added as an application interceptor, it sees each call once, before OkHttp follows
        // redirects or retries.
        httpClient.addInterceptor(logging);

        // baseUrl throws IllegalArgumentException when the URL cannot be parsed or its path does
        // not end in a slash, so a bad baseUrl fails here rather than at request time.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(
                        httpClient.build())
                .build();

        // create returns a dynamic proxy. Method annotations are parsed when each method is first
        // invoked, so a misdeclared method fails only then.
        apiInterface = retrofit.create(LinkCardsApiInterface.class);
        return apiInterface;
    }

    public static okhttp3.RequestBody getStringRequestBody(String value) {
        return RequestBody.create(MediaType.parse(MEDIA_TYPE_STRING), value);
    }

}
