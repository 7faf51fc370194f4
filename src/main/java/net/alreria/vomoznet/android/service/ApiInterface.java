/*
 * Declares, as a Retrofit service interface, every remote call the Android client makes to one
 * form-encoded HTTP API. The calls cover sign-up and login, donation centers, sermons and notes,
 * children, prayer requests and testimonies, profile options, and giving. Retrofit turns each
 * abstract method into a POST whose body is built from the @Field parameters in parameter order,
 * and whose relative path is resolved against the base URL of the Retrofit instance. Every method
 * starts with the apiKey and developerId credentials, and most then scope the request with
 * donationCenterId and usually userId. Every reply is decoded into the generic BaseServiceResponse
 * wrapper around an endpoint-specific payload type. A method only builds a Call; nothing goes over
 * the network until the caller executes or enqueues it.
 */
package net.alreria.vomoznet.android.service;

import java.util.List;

import net.alreria.vomoznet.android.model.Child;
import net.alreria.vomoznet.android.model.DeleteRecurring;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.model.Note;
import net.alreria.vomoznet.android.model.Spouse;
import net.alreria.vomoznet.android.model.User;
import net.alreria.vomoznet.android.service.requestresponse.ActivatePhoneResponse;
import net.alreria.vomoznet.android.service.requestresponse.AttedanceEventsResponse;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.ChildResponse;
import net.alreria.vomoznet.android.service.requestresponse.CreatePrayerTestimonyResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetAllUserDonationCenterResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetChildrenResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetContributionEnginesResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetContributionHistoryResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetContributionTypeResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetDonationCenterBanners;
import net.alreria.vomoznet.android.service.requestresponse.GetDonationCenterDirectoryResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetDonationCenterSermonResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetMediaResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetPrayerRequestTestimonyReponse;
import net.alreria.vomoznet.android.service.requestresponse.GetPrayerRequestTestimonyTypeResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetPushNotificationsResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetResourcesListingResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetThisDonationCenterLiveStreamInfoResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetUserCardsResponse;
import net.alreria.vomoznet.android.service.requestresponse.GiveResponse;
import net.alreria.vomoznet.android.service.requestresponse.LoginUserResponse;
import net.alreria.vomoznet.android.service.requestresponse.MarkUnmarkEventResponse;
import net.alreria.vomoznet.android.service.requestresponse.NoteResponse;
import net.alreria.vomoznet.android.service.requestresponse.OptInOrOutResponse;
import net.alreria.vomoznet.android.service.requestresponse.PrayerRequestOrTestimonyActionResponse;
import net.alreria.vomoznet.android.service.requestresponse.RecurringGivingProfileResponse;
import net.alreria.vomoznet.android.service.requestresponse.SearchForSpouseResponse;
import net.alreria.vomoznet.android.service.requestresponse.SendResetPasswordCodeResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetFavoriteResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetPinResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetUnsetSpouseResponse;
import net.alreria.vomoznet.android.service.requestresponse.SignUpThisUserResponse;
import net.alreria.vomoznet.android.service.requestresponse.UpdatePropertiesResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation at runtime through its create method, so this type holds
 * no state, and adding an endpoint needs only a new annotated method. A returned Call can run
 * once; to retry, clone it. Field values pass through Retrofit's string conversion, so an Integer
 * 42 goes out as the text 42. A null argument drops that key from the body entirely, while an
 * empty string sends the key with no value.
 */
public interface ApiInterface {

    /**
     * Registers a new account under one donation center in a single request. Names, email, phone,
     * password and PIN travel together with the client-context fields ipAddress, deviceType,
     * browserType and activitySource. Form encoding percent-encodes characters such as & and =
     * inside a value, so a password like a&b=c stays one userPassword value and cannot split into
     * extra keys.
     */
    @FormUrlEncoded
    @POST("signUpThisUser/")
    Call<BaseServiceResponse<SignUpThisUserResponse>> signUpUser(@Field("apiKey") String apiKey,
                                      @Field("developerId") String developerId,
                                      @Field("donationCenterId") Integer donationCenterId,
                                      @Field("userFirstName") String userFirstName,
                                      @Field("userLastName") String userLastName,
                                      @Field("userEmail") String userEmail,
                                      @Field("userPhone") String userPhone,
                                      @Field("userPassword") String userPassword,
                                      @Field("userPIN") String userPIN,
                                      @Field("ipAddress") String ipAddress,
                                      @Field("deviceType") String deviceType,
                                      @Field("browserType") String browserType,
                                      @Field("activitySource") String activitySource);


    /**
     * Authenticates by numeric userId plus password within one donation center. loginUser instead
     * identifies the account by email and also sends client context. Both decode into
     * LoginUserResponse, so either login path yields the same payload type.
     */
    @FormUrlEncoded
    @POST("getThisUserBasicInfoByIdAndPassword/")
    Call<BaseServiceResponse<LoginUserResponse>> loginWithPassword(@Field("apiKey") String apiKey,
                                             @Field("developerId") String developerId,
                                             @Field("donationCenterId") Integer donationCenterId,
                                             @Field("userId") Integer userId,
                                             @Field("userPassword") String userPassword);

    /**
     * Email-and-password login. Its last four fields are the same client-context set that
     * signUpUser and getUserDonationCenters send, in the same order: ipAddress, deviceType,
     * browserType, activitySource.
     */
    @FormUrlEncoded
    @POST("getThisUserBasicInfoByEmail/")
    Call<BaseServiceResponse<LoginUserResponse>> loginUser(@Field("apiKey") String apiKey,
                                             @Field("developerId") String developerId,
                                             @Field("donationCenterId") Integer donationCenterId,
                                             @Field("userEmail") String userEmail,
                                             @Field("userPassword") String userPassword,
                                             @Field("ipAddress") String ipAddress,
                                             @Field("deviceType") String deviceType,
                                             @Field("browserType") String browserType,
                                             @Field("activitySource") String activitySource);

    /**
     * Looks up the donation centers tied to a phone number instead of a userId. It is one of three
     * calls here with no donationCenterId field, so it can run before a center is chosen. The
     * reply reuses GetAllUserDonationCenterResponse, the same payload type as
     * searchForDonationCenter.
     */
    @FormUrlEncoded
    @POST("getAllTheDCentersThisUserRegWith/")
    Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> getUserDonationCenters(@Field("apiKey") String apiKey,
                                                                  @Field("developerId") String developerId,
                                                                  @Field("userPhoneNumber") String userPhoneNumber,
                                                                  @Field("ipAddress") String ipAddress,
                                                                  @Field("deviceType") String deviceType,
                                                                  @Field("browserType") String browserType,
                                                                  @Field("activitySource") String activitySource);

    /**
     * First step of password reset: asks the server to issue a reset code for userEmail within a
     * donation center. The issued code is what resetPasswordWithCode later sends as
     * passwordResetCode, together with the same email and center. Both steps decode into
     * SendResetPasswordCodeResponse.
     */
    @FormUrlEncoded
    @POST("requestPasswordResetCode/")
    Call<BaseServiceResponse<SendResetPasswordCodeResponse>> sendResetPasswordCode(@Field("apiKey") String apiKey,
                                                                  @Field("developerId") String developerId,
                                                                  @Field("donationCenterId") Integer donationCenterId,
                                                                  @Field("userEmail") String userEmail);

    /**
     * Second step of password reset: sends the received passwordResetCode with newUserPassword.
     * There is no userId, so the account is located only by userEmail within donationCenterId.
     */
    @FormUrlEncoded
    @POST("changeUserPasswordWithResetCode/")
    Call<BaseServiceResponse<SendResetPasswordCodeResponse>> resetPasswordWithCode(@Field("apiKey") String apiKey,
                                                                  @Field("developerId") String developerId,
                                                                  @Field("donationCenterId") Integer donationCenterId,
                                                                  @Field("userEmail") String userEmail,
                                                                  @Field("passwordResetCode") String passwordResetCode,
                                                                  @Field("newUserPassword") String newUserPassword);

    /**
     * Free-text search across donation centers, with result size set by numberOfRecords. It needs
     * no center or user. Passing null for numberOfRecords leaves that key out of the body. A
     * search string such as St. Mark & Paul is percent-encoded, so the ampersand stays part of
     * searchString.
     */
    @FormUrlEncoded
    @POST("searchDonationCentersInfoWithOrgFilter/")
    Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> searchForDonationCenter(@Field("apiKey") String apiKey,
                                                                   @Field("developerId") String developerId,
                                                                   @Field("searchString") String searchString,
                                                                   @Field("numberOfRecords") Integer numberOfRecords);

    /**
     * PIN login by userId. It posts to the same path with the same fields as getBasicUserInfo; the
     * two differ only in the type the reply is decoded into, LoginUserResponse here and User
     * there.
     */
    @FormUrlEncoded
    @POST("getThisUserBasicInfoByIdAndPIN/")
    Call<BaseServiceResponse<LoginUserResponse>> loginWithPIN(@Field("apiKey") String apiKey,
                                            @Field("developerId") String developerId,
                                            @Field("donationCenterId") Integer donationCenterId,
                                            @Field("userId") Integer userId,
                                            @Field("userPIN") String userPIN);

    /**
     * Same request as loginWithPIN, decoded straight into the User model. A change to this
     * endpoint's fields has to be made in both declarations, because each builds its own request.
     */
    @FormUrlEncoded
    @POST("getThisUserBasicInfoByIdAndPIN/")
    Call<BaseServiceResponse<User>> getBasicUserInfo(@Field("apiKey") String apiKey,
                                     @Field("developerId") String developerId,
                                     @Field("donationCenterId") Integer donationCenterId,
                                     @Field("userId") Integer userId,
                                     @Field("userPIN") String userPIN);

    /**
     * Fetches the user's extended record with only donationCenterId and userId beyond the
     * credentials; no password or PIN is sent. The reply decodes into the same User model as
     * getBasicUserInfo.
     */
    @FormUrlEncoded
    @POST("getThisUserAdvancedInfo/")
    Call<BaseServiceResponse<User>> getFullUserInfo(@Field("apiKey") String apiKey,
                                @Field("developerId") String developerId,
                                @Field("donationCenterId") Integer donationCenterId,
                                @Field("userId") Integer userId);

    /**
     * Requests a contributions statement for a date window and an optional contribution type. Its
     * fields match getThisUserContributionsByDateRange one for one, and it decodes into the same
     * GetContributionHistoryResponse. Dates are plain strings with no format imposed here, so the
     * caller must supply whatever format the server parses.
     */
    @FormUrlEncoded
    @POST("generatePDFStatement4ThisUserContributions/")
    Call<BaseServiceResponse<GetContributionHistoryResponse>> generatePDFStatement4ThisUserContributions(@Field("apiKey") String apiKey,
                                                                                                 @Field("developerId") String developerId,
                                                                                                 @Field("donationCenterId") Integer donationCenterId,
                                                                                                 @Field("userId") Integer userId,
                                                                                                 @Field("startDate") String startDate,
                                                                                                 @Field("endDate") String endDate,
                                                                                                 @Field("contributionTypeDescription") String contributionTypeDescription);

    /**
     * Lists the user's saved cards or checking accounts. The user is identified by both userId and
     * userPhone. The reply type GetUserCardsResponse is distinct from the giving replies.
     */
    @FormUrlEncoded
    @POST("getThisUserCardsOrCheckingOnFile/")
    Call<BaseServiceResponse<GetUserCardsResponse>> getExistingCards(@Field("apiKey") String apiKey,
                                                   @Field("developerId") String developerId,
                                                   @Field("donationCenterId") Integer donationCenterId,
                                                   @Field("userId") Integer userId,
                                                   @Field("userPhone") String userPhone);

    /**
     * Removes one saved card or checking account. Besides cardOrCheckId it sends last4Digits and
     * expirationDate, so the caller needs those values from the stored entry and not only its id.
     * The reply reuses GiveResponse, the type the giving calls return.
     */
    @FormUrlEncoded
    @POST("deleteThisCardOrChecking/")
    Call<BaseServiceResponse<GiveResponse>> deleteThisCardOrChecking(@Field("apiKey") String apiKey,
                                                    @Field("developerId") String developerId,
                                                    @Field("donationCenterId") Integer donationCenterId,
                                                    @Field("userId") Integer userId,
                                                    @Field("userPhone") String userPhone,
                                                    @Field("cardOrCheckId") String cardOrCheckId,
                                                    @Field("last4Digits") String last4Digits,
                                                    @Field("expirationDate") String expirationDate);

    /**
     * Contribution history for an explicit window. startDate and endDate bound it, and
     * contributionTypeDescription narrows it to one type. A null description omits the key rather
     * than sending an empty filter.
     */
    @FormUrlEncoded
    @POST("getThisUserContributionsByDateRange/")
    Call<BaseServiceResponse<GetContributionHistoryResponse>> getThisUserContributionsByDateRange(@Field("apiKey") String apiKey,
                                                                                         @Field("developerId") String developerId,
                                                                                         @Field("donationCenterId") Integer donationCenterId,
                                                                                         @Field("userId") Integer userId,
                                                                                         @Field("startDate") String startDate,
                                                                                         @Field("endDate") String endDate,
                                                                                         @Field("contributionTypeDescription") String contributionTypeDescription);

    /**
     * Date-free counterpart of the range query. maxNumberOfRecordsToReturn caps the list and is an
     * Integer here, whereas the sermon, note, media and prayer listings take the same key as a
     * String. With a cap of 10, both forms put maxNumberOfRecordsToReturn=10 in the body.
     */
    @FormUrlEncoded
    @POST("getThisUserMostRecentContributions/")
    Call<BaseServiceResponse<GetContributionHistoryResponse>> getThisUserMostRecentContributions(@Field("apiKey") String apiKey,
                                                                                          @Field("developerId") String developerId,
                                                                                          @Field("donationCenterId") Integer donationCenterId,
                                                                                          @Field("userId") Integer userId,
                                                                                          @Field("maxNumberOfRecordsToReturn") Integer maxNumberOfRecordsToReturn,
                                                                                          @Field("contributionTypeDescription") String contributionTypeDescription);

    /**
     * Home-page banners decoded as NoteResponse. getDonationCenterBanners posts the identical path
     * and fields but decodes into GetDonationCenterBanners, so the method chosen decides which
     * model the same reply fills.
     */
    @FormUrlEncoded
    @POST("getThisDCenterHomePageBanners/")
    Call<BaseServiceResponse<NoteResponse>> getThisDCenterHomePageBanners(@Field("apiKey") String apiKey,
                                                     @Field("developerId") String developerId,
                                                     @Field("donationCenterId") Integer donationCenterId);


    /**
     * Records a like on a sermon for a user. Here sermonRecordId is a String, while
     * favoriteOrUnfavoriteThisSermon and logAViewActionForThisSermon take it as an Integer. The
     * body text is the same either way: "57" and 57 both give sermonRecordId=57.
     */
    @FormUrlEncoded
    @POST("LikeThisSermon/")
    Call<BaseServiceResponse<SetFavoriteResponse>> likeThisSermon(@Field("apiKey") String apiKey,
                                                 @Field("developerId") String developerId,
                                                 @Field("donationCenterId") Integer donationCenterId,
                                                 @Field("userId") Integer userId,
                                                 @Field("sermonRecordId") String sermonRecordId);

    /**
     * One endpoint both adds and removes a favorite. favoriteOrUnfavoriteSwitch picks the
     * direction, and its accepted values are interpreted by the server rather than checked here.
     * It shares SetFavoriteResponse with the like and view calls.
     */
    @FormUrlEncoded
    @POST("favoriteOrUnfavoriteThisSermon/")
    Call<BaseServiceResponse<SetFavoriteResponse>> favoriteOrUnfavoriteThisSermon(@Field("apiKey") String apiKey,
                                                                 @Field("developerId") String developerId,
                                                                 @Field("donationCenterId") Integer donationCenterId,
                                                                 @Field("userId") Integer userId,
                                                                 @Field("sermonRecordId") Integer sermonRecordId,
                                                                 @Field("favoriteOrUnfavoriteSwitch") String favoriteOrUnfavoriteSwitch);

    /**
     * Logs that the user viewed a sermon, identified by an Integer sermonRecordId. Like the two
     * calls above it, it decodes into SetFavoriteResponse.
     */
    @FormUrlEncoded
    @POST("logAViewActionForThisSermon/")
    Call<BaseServiceResponse<SetFavoriteResponse>> logAViewActionForThisSermon(@Field("apiKey") String apiKey,
                                                              @Field("developerId") String developerId,
                                                              @Field("donationCenterId") Integer donationCenterId,
                                                              @Field("userId") Integer userId,
                                                              @Field("sermonRecordId") Integer sermonRecordId);

    /**
     * Stores the device's push token for the user under the key androidToken. updateUserProfile
     * also carries androidToken as its last field, so a profile save sends the token too.
     */
    @FormUrlEncoded
    @POST("updateUserAndroidIOSToken/")
    Call<BaseServiceResponse<NoteResponse>> updateUserAndroidIOSToken(@Field("apiKey") String apiKey,
                                                     @Field("developerId") String developerId,
                                                     @Field("donationCenterId") Integer donationCenterId,
                                                     @Field("userId") Integer userId,
                                                     @Field("androidToken") String androidToken);

    /**
     * Fetches the push-notification log for a user. messageId is an extra filter; passing null
     * drops the key, so the request then names only the center and user.
     */
    @FormUrlEncoded
    @POST("getPushNotificationsLogForThisUser/")
    Call<BaseServiceResponse<GetPushNotificationsResponse>> getPushNotificationsLogForThisUser(@Field("apiKey") String apiKey,
                                                                      @Field("developerId") String developerId,
                                                                      @Field("donationCenterId") Integer donationCenterId,
                                                                      @Field("userId") Integer userId,
                                                                      @Field("messageId") String messageId);

    /**
     * Sends the whole editable profile in one form body: identity, demographics, dates, postal
     * address, two emergency contacts, employment data and the push token. A null argument sends
     * no key at all, while an empty string sends the key with no value, for example userAddress2=.
     * How the server treats each case is up to it. Every argument after userId is a String, so a
     * swapped argument still compiles. The reply decodes into GiveResponse.
     */
    @FormUrlEncoded
    @POST("updateUserProfile/")
    Call<BaseServiceResponse<GiveResponse>> updateUserProfile(@Field("apiKey") String apiKey,
                                             @Field("developerId") String developerId,
                                             @Field("donationCenterId") Integer donationCenterId,
                                             @Field("userId") Integer userId,
                                             @Field("userFirstName") String userFirstName,
                                             @Field("userLastName") String userLastName,
                                             @Field("userEmail") String userEmail,
                                             @Field("gender") String gender,
                                             @Field("maritalStatus") String maritalStatus,
                                             @Field("salutation") String salutation,
                                             @Field("suffix") String suffix,
                                             @Field("ageGroup") String ageGroup,
                                             @Field("birthDate") String birthDate,
                                             @Field("weddingAnniversaryDate") String weddingAnniversaryDate,
                                             @Field("userAddress1") String userAddress1,
                                             @Field("userAddress2") String userAddress2,
                                             @Field("userCity") String userCity,
                                             @Field("userState") String userState,
                                             @Field("userZipOrPostalcode") String userZipOrPostalcode,
                                             @Field("userCountry") String userCountry,
                                             @Field("userEmergencyContact1FirstName") String userEmergencyContact1FirstName,
                                             @Field("userEmergencyContact1LastName") String userEmergencyContact1LastName,
                                             @Field("userEmergencyContact1Email") String userEmergencyContact1Email,
                                             @Field("userEmergencyContact1Phone") String userEmergencyContact1Phone,
                                             @Field("userEmergencyContact2FirstName") String userEmergencyContact2FirstName,
                                             @Field("userEmergencyContact2LastName") String userEmergencyContact2LastName,
                                             @Field("userEmergencyContact2Email") String userEmergencyContact2Email,
                                             @Field("userEmergencyContact2Phone") String userEmergencyContact2Phone,
                                             @Field("userJobTitle") String userJobTitle,
                                             @Field("userEmploymentStatus") String userEmploymentStatus,
                                             @Field("userOccupation") String userOccupation,
                                             @Field("androidToken") String androidToken);

    /**
     * Marks or unmarks attendance of one event for a user. markOrUnmark is an Integer sent as its
     * decimal text, and touchPoint is free text; the server interprets both.
     * getThisDCenterAttendAbleEventsForThisUser lists events for the same center and user.
     */
    @FormUrlEncoded
    @POST("markOrUnmarkAttendThisEventForThisUser/")
    Call<BaseServiceResponse<MarkUnmarkEventResponse>> markOrUnmarkAttendThisEventForThisUser(@Field("apiKey") String apiKey,
                                                                           @Field("developerId") String developerId,
                                                                           @Field("donationCenterId") Integer donationCenterId,
                                                                           @Field("userId") Integer userId,
                                                                           @Field("eventId") Integer eventId,
                                                                           @Field("markOrUnmark") Integer markOrUnmark,
                                                                           @Field("touchPoint") String touchPoint);

    /**
     * Loads one center's details with only the credentials and donationCenterId. The reply is
     * decoded directly into the DonationCenter model rather than a dedicated response type.
     */
    @FormUrlEncoded
    @POST("getThisDonationCenterInfo/")
    Call<BaseServiceResponse<DonationCenter>> getDonationCenter(@Field("apiKey") String apiKey,
                                                @Field("developerId") String developerId,
                                                @Field("donationCenterId") Integer donationCenterId);

    /**
     * Fetches the center directory. No userId is sent, so the request is identical for every user
     * of that center.
     */
    @FormUrlEncoded
    @POST("getThisDCenterDirectory/")
    Call<BaseServiceResponse<GetDonationCenterDirectoryResponse>> getThisDCenterDirectory(@Field("apiKey") String apiKey,
                                                                    @Field("developerId") String developerId,
                                                                    @Field("donationCenterId") Integer donationCenterId);

    /**
     * Lists the events of a center that a given user can attend. The reply type
     * AttedanceEventsResponse is spelled as it stands in its import.
     */
    @FormUrlEncoded
    @POST("getThisDCenterAttendAbleEventsForThisUser/")
    Call<BaseServiceResponse<AttedanceEventsResponse>> getThisDCenterAttendAbleEventsForThisUser(@Field("apiKey") String apiKey,
                                                                            @Field("developerId") String developerId,
                                                                            @Field("donationCenterId") Integer donationCenterId,
                                                                            @Field("userId") Integer userId);

    /**
     * Fetches live-stream information for a center, sending only the credentials and
     * donationCenterId.
     */
    @FormUrlEncoded
    @POST("getThisDCenterLiveStreamInfo/")
    Call<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> getThisDCenterLiveStreamInfo(@Field("apiKey") String apiKey,
                                                                        @Field("developerId") String developerId,
                                                                        @Field("donationCenterId") Integer donationCenterId);

    /**
     * Lists a center's sermons of one sermonType, either the most recent up to
     * maxNumberOfRecordsToReturn or those between startDate and endDate. Arguments for the unused
     * mode can be null, which leaves their keys out. The cap travels as a String, so "5" yields
     * maxNumberOfRecordsToReturn=5.
     */
    @FormUrlEncoded
    @POST("getThisDCenterSermonsRecentOrByDateRange/")
    Call<BaseServiceResponse<GetDonationCenterSermonResponse>> getThisDCenterSermonsRecentOrByDateRange(@Field("apiKey") String apiKey,
                                                                               @Field("developerId") String developerId,
                                                                               @Field("donationCenterId") Integer donationCenterId,
                                                                               @Field("sermonType") String sermonType,
                                                                               @Field("startDate") String startDate,
                                                                               @Field("endDate") String endDate,
                                                                               @Field("maxNumberOfRecordsToReturn") String maxNumberOfRecordsToReturn);

    /**
     * Lists a user's favorite sermons. Both sermonType and sermonType2 are bound to the form key
     * sermonType, so when both are non-null the body carries that key twice, in parameter order,
     * as sermonType=A&…&sermonType=B. A null for either leaves only the other. Unlike the
     * center-wide sermon listing, this call takes userId and no record cap.
     */
    @FormUrlEncoded
    @POST("getThisUserFavoriteSermons/")
    Call<BaseServiceResponse<GetDonationCenterSermonResponse>> getThisUserFavoriteSermons(@Field("apiKey") String apiKey,
                                                                          @Field("developerId") String developerId,
                                                                          @Field("donationCenterId") Integer donationCenterId,
                                                                          @Field("userId") Integer userId,
                                                                          @Field("sermonType") String sermonType,
                                                                          @Field("startDate") String startDate,
                                                                          @Field("endDate") String endDate,
                                                                          @Field("sermonType") String sermonType2);

    /**
     * Fetches the single note a user attached to one sermon, decoded straight into the Note model.
     * sermonRecordId is a String here, as in createANote and editThisNote.
     */
    @FormUrlEncoded
    @POST("getUserAttachedNoteToThisSermon/")
    Call<BaseServiceResponse<Note>> getThisUserAttachedNoteToThisSermon(@Field("apiKey") String apiKey,
                                                       @Field("developerId") String developerId,
                                                       @Field("donationCenterId") Integer donationCenterId,
                                                       @Field("userId") Integer userId,
                                                       @Field("sermonRecordId") String sermonRecordId);

    /**
     * Creates a note, optionally linked to a sermon through sermonRecordId and preacherName.
     * sendCopyToMyEmail and starredAsImportant are string flags whose accepted values the server
     * defines. editThisNote sends the same flags under the same keys.
     */
    @FormUrlEncoded
    @POST("createANote/")
    Call<BaseServiceResponse<NoteResponse>> createANote(@Field("apiKey") String apiKey,
                                       @Field("developerId") String developerId,
                                       @Field("donationCenterId") Integer donationCenterId,
                                       @Field("userId") Integer userId,
                                       @Field("noteSubject") String noteSubject,
                                       @Field("noteMessage") String noteMessage,
                                       @Field("preacherName") String preacherName,
                                       @Field("sermonRecordId") String sermonRecordId,
                                       @Field("sendCopyToMyEmail") String sendCopyToMyEmail,
                                       @Field("starredAsImportant") String starredAsImportant);

    /**
     * Lists a user's notes, decoded as a List of Note inside the wrapper rather than a dedicated
     * response type. starredMessageOnly is a string filter for starred notes. The date window and
     * the String record cap work as in the other recent-or-range listings.
     */
    @FormUrlEncoded
    @POST("getThisUserNotesRecentOrByDateRange/")
    Call<BaseServiceResponse<List<Note>>> getThisUserNotes(@Field("apiKey") String apiKey,
                                                        @Field("developerId") String developerId,
                                                        @Field("donationCenterId") Integer donationCenterId,
                                                        @Field("userId") Integer userId,
                                                        @Field("starredMessageOnly") String starredMessageOnly,
                                                        @Field("startDate") String startDate,
                                                        @Field("endDate") String endDate,
                                                        @Field("maxNumberOfRecordsToReturn") String maxNumberOfRecordsToReturn);

    /**
     * Rewrites an existing note identified by noteRecordId. The fields match createANote plus that
     * id, but the order differs: noteRecordId sits between noteSubject and noteMessage, and
     * sermonRecordId comes before preacherName. All of these are Strings, so arguments copied in
     * createANote order compile but land under the wrong keys.
     */
    @FormUrlEncoded
    @POST("editThisNote/")
    Call<BaseServiceResponse<NoteResponse>> editThisNote(@Field("apiKey") String apiKey,
                                        @Field("developerId") String developerId,
                                        @Field("donationCenterId") Integer donationCenterId,
                                        @Field("userId") Integer userId,
                                        @Field("noteSubject") String noteSubject,
                                        @Field("noteRecordId") String noteRecordId,
                                        @Field("noteMessage") String noteMessage,
                                        @Field("sermonRecordId") String sermonRecordId,
                                        @Field("preacherName") String preacherName,
                                        @Field("sendCopyToMyEmail") String sendCopyToMyEmail,
                                        @Field("starredAsImportant") String starredAsImportant);

    /**
     * Deletes one note by noteRecordId for the given user. The reply reuses NoteResponse, the type
     * returned by create and edit.
     */
    @FormUrlEncoded
    @POST("deleteThisNote/")
    Call<BaseServiceResponse<NoteResponse>> deleteThisNote(@Field("apiKey") String apiKey,
                                           @Field("developerId") String developerId,
                                           @Field("donationCenterId") Integer donationCenterId,
                                           @Field("userId") Integer userId,
                                           @Field("noteRecordId") String noteRecordId);

    /**
     * Lists a center's media of one mediaType, either recent up to a String cap or within a date
     * window. It has the same field pattern as the center sermon listing, with mediaType in place
     * of sermonType.
     */
    @FormUrlEncoded
    @POST("getThisDCenterMediaRecentOrByDateRange/")
    Call<BaseServiceResponse<GetMediaResponse>> getMediaForThisOrganization(@Field("apiKey") String apiKey,
                                                          @Field("developerId") String developerId,
                                                          @Field("donationCenterId") Integer donationCenterId,
                                                          @Field("mediaType") String mediaType,
                                                          @Field("startDate") String startDate,
                                                          @Field("endDate") String endDate,
                                                          @Field("maxNumberOfRecordsToReturn") String maxNumberOfRecordsToReturn);

    /**
     * Adds a child profile under the user from the name parts, gender and birthDate. No child id
     * is sent; editAChildProfile and deleteThisChildProfile address a child by childUniqueId. The
     * reply type ChildResponse is shared with edit, check-in and delete.
     */
    @FormUrlEncoded
    @POST("addAChildProfile/")
    Call<BaseServiceResponse<ChildResponse>> addAChildProfile(@Field("apiKey") String apiKey,
                                         @Field("developerId") String developerId,
                                         @Field("donationCenterId") Integer donationCenterId,
                                         @Field("userId") Integer userId,
                                         @Field("firstName") String firstName,
                                         @Field("middleName") String middleName,
                                         @Field("lastName") String lastName,
                                         @Field("gender") String gender,
                                         @Field("birthDate") String birthDate);

    /**
     * Updates a child profile. It has the same fields as addAChildProfile in the same order, with
     * childUniqueId appended last as a String.
     */
    @FormUrlEncoded
    @POST("editAChildProfile/")
    Call<BaseServiceResponse<ChildResponse>> editAChildProfile(@Field("apiKey") String apiKey,
                                          @Field("developerId") String developerId,
                                          @Field("donationCenterId") Integer donationCenterId,
                                          @Field("userId") Integer userId,
                                          @Field("firstName") String firstName,
                                          @Field("middleName") String middleName,
                                          @Field("lastName") String lastName,
                                          @Field("gender") String gender,
                                          @Field("birthDate") String birthDate,
                                          @Field("childUniqueId") String childUniqueId);

    /**
     * Fetches one child profile. Here childUniqueId is an Integer, while edit and delete take it
     * as a String; the body text matches either way, since 17 and "17" both give childUniqueId=17.
     */
    @FormUrlEncoded
    @POST("getThisChildProfile/")
    Call<BaseServiceResponse<Child>> getThisChildProfile(@Field("apiKey") String apiKey,
                                        @Field("developerId") String developerId,
                                        @Field("donationCenterId") Integer donationCenterId,
                                        @Field("userId") Integer userId,
                                        @Field("childUniqueId") Integer childUniqueId);

    /**
     * Lists all child profiles belonging to the user, decoded into GetChildrenResponse.
     */
    @FormUrlEncoded
    @POST("getChildrenOfThisUser/")
    Call<BaseServiceResponse<GetChildrenResponse>> getChildrenOfThisUser(@Field("apiKey") String apiKey,
                                                    @Field("developerId") String developerId,
                                                    @Field("donationCenterId") Integer donationCenterId,
                                                    @Field("userId") Integer userId);

    /**
     * Checks in one or several children with a single request. All ids travel in the one String
     * field childrenUniqueIds, so any joining of multiple ids happens before the call, in a form
     * the server parses.
     */
    @FormUrlEncoded
    @POST("checkInThisChildOrChildren/")
    Call<BaseServiceResponse<ChildResponse>> checkInThisChildOrChildren(@Field("apiKey") String apiKey,
                                                       @Field("developerId") String developerId,
                                                       @Field("donationCenterId") Integer donationCenterId,
                                                       @Field("userId") Integer userId,
                                                       @Field("childrenUniqueIds") String childrenUniqueIds);

    /**
     * Removes one child profile by its String childUniqueId.
     */
    @FormUrlEncoded
    @POST("deleteThisChildProfile/")
    Call<BaseServiceResponse<ChildResponse>> deleteThisChildProfile(@Field("apiKey") String apiKey,
                                                   @Field("developerId") String developerId,
                                                   @Field("donationCenterId") Integer donationCenterId,
                                                   @Field("userId") Integer userId,
                                                   @Field("childUniqueId") String childUniqueId);

    /**
     * Fetches the contribution engines configured for a center, sending only the credentials and
     * donationCenterId.
     */
    @FormUrlEncoded
    @POST("getContributionEnginesForThisDonationCenter/")
    Call<BaseServiceResponse<GetContributionEnginesResponse>> getDonationCenterContributionEngines(@Field("apiKey") String apiKey,
                                                                              @Field("developerId") String developerId,
                                                                              @Field("donationCenterId") Integer donationCenterId);

    /**
     * Lists the prayer-request and testimony types configured for a center, decoded into
     * GetPrayerRequestTestimonyTypeResponse.
     */
    @FormUrlEncoded
    @POST("getDCPrayerRequestsOrTestimoniesTypes/")
    Call<BaseServiceResponse<GetPrayerRequestTestimonyTypeResponse>> getPrayerRequestTestimonyTypes(@Field("apiKey") String apiKey,
                                                                                 @Field("developerId") String developerId,
                                                                                 @Field("donationCenterId") Integer donationCenterId);

    /**
     * Center-wide listing of prayer requests or testimonies. It is filtered by name, type and
     * markAnsweredStatus, capped by a String count, and sends userId last. The String variant
     * below posts to the same path without userId.
     */
    @FormUrlEncoded
    @POST("getThisDCenterMostRecentPRequestsOrTestimonies/")
    Call<BaseServiceResponse<GetPrayerRequestTestimonyReponse>> getDonationCenterPrayerRequestOrTestimonies(@Field("apiKey") String apiKey,
                                                                             @Field("developerId") String developerId,
                                                                             @Field("donationCenterId") Integer donationCenterId,
                                                                             @Field("prayerRequestOrTestimonyName") String prayerRequestOrTestimonyName,
                                                                             @Field("prayerRequestOrTestimonyType") String prayerRequestOrTestimonyType,
                                                                             @Field("maxNumberOfRecordsToReturn") String maxNumberOfRecordsToReturn,
                                                                             @Field("markAnsweredStatus") String markAnsweredStatus,
                                                                             @Field("userId") Integer userId);

    /**
     * Same path and filters as the typed listing above, minus userId. It asks for the payload as a
     * plain String instead of GetPrayerRequestTestimonyReponse, so any parsing of that string
     * falls to the caller.
     */
    @FormUrlEncoded
    @POST("getThisDCenterMostRecentPRequestsOrTestimonies/")
    Call<BaseServiceResponse<String>> getDonationCenterPrayerRequestOrTestimoniesString(@Field("apiKey") String apiKey,
                                                                    @Field("developerId") String developerId,
                                                                    @Field("donationCenterId") Integer donationCenterId,
                                                                    @Field("prayerRequestOrTestimonyName") String prayerRequestOrTestimonyName,
                                                                    @Field("prayerRequestOrTestimonyType") String prayerRequestOrTestimonyType,
                                                                    @Field("maxNumberOfRecordsToReturn") String maxNumberOfRecordsToReturn,
                                                                    @Field("markAnsweredStatus") String markAnsweredStatus);

    /**
     * Lists the user's own prayer requests or testimonies of one type, capped by a String count,
     * in the same response type as the center-wide listing.
     */
    @FormUrlEncoded
    @POST("getThisUserMostRecentPRequestsOrTestimonies/")
    Call<BaseServiceResponse<GetPrayerRequestTestimonyReponse>> getUserPrayerRequestOrTestimonies(@Field("apiKey") String apiKey,
                                                                              @Field("developerId") String developerId,
                                                                              @Field("donationCenterId") Integer donationCenterId,
                                                                              @Field("userId") Integer userId,
                                                                              @Field("prayerRequestOrTestimonyType") String prayerRequestOrTestimonyType,
                                                                              @Field("maxNumberOfRecordsToReturn") String maxNumberOfRecordsToReturn);

    /**
     * One action endpoint for both record kinds. prayerRequestOrTestimonyType tells the server
     * which kind prayerRequestOrTestimonyRecordId refers to, so the type and the id should come
     * from the same listed record.
     */
    @FormUrlEncoded
    @POST("prayForThisRequestOrLikeThisTestimony/")
    Call<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> prayForThisRequestOrLikeThisTestimony(@Field("apiKey") String apiKey,
                                                                            @Field("developerId") String developerId,
                                                                            @Field("donationCenterId") Integer donationCenterId,
                                                                            @Field("userId") Integer userId,
                                                                            @Field("prayerRequestOrTestimonyType") String prayerRequestOrTestimonyType,
                                                                            @Field("prayerRequestOrTestimonyRecordId") Integer prayerRequestOrTestimonyRecordId);

    /**
     * Deletes one of the user's own prayer requests or testimonies. It is addressed by the same
     * type-and-record-id pair as the pray or like action and shares its reply type.
     */
    @FormUrlEncoded
    @POST("deleteThisMyPrayerRequestOrMyTestimony/")
    Call<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> deleteThisPrayerRequestOrMyTestimony(@Field("apiKey") String apiKey,
                                                                                @Field("developerId") String developerId,
                                                                                @Field("donationCenterId") Integer donationCenterId,
                                                                                @Field("userId") Integer userId,
                                                                                @Field("prayerRequestOrTestimonyType") String prayerRequestOrTestimonyType,
                                                                                @Field("prayerRequestOrTestimonyRecordId") Integer prayerRequestOrTestimonyRecordId);

    /**
     * Submits a prayer request or testimony. message and messageType carry the content.
     * audioOrVideoUrl, audioOrVideoDuration, videoOrAudioId, hls, thumbnail and player describe an
     * attached recording; for a text-only entry they can be null, and their keys are then omitted.
     * tagAnonymous is a string flag read by the server.
     */
    @FormUrlEncoded
    @POST("submitAPrayerRequestOrTestimony/")
    Call<BaseServiceResponse<CreatePrayerTestimonyResponse>> createPrayerRequestTestimony(@Field("apiKey") String apiKey,
                                                                         @Field("developerId") String developerId,
                                                                         @Field("donationCenterId") Integer donationCenterId,
                                                                         @Field("userId") Integer userId,
                                                                         @Field("prayerRequestOrTestimonyType") String prayerRequestOrTestimonyType,
                                                                         @Field("prayerRequestOrTestimonyName") String prayerRequestOrTestimonyName,
                                                                         @Field("tagAnonymous") String tagAnonymous,
                                                                         @Field("message") String message,
                                                                         @Field("messageType") String messageType,
                                                                         @Field("audioOrVideoUrl") String audioOrVideoUrl,
                                                                         @Field("audioOrVideoDuration") String audioOrVideoDuration,
                                                                         @Field("videoOrAudioId") String videoOrAudioId,
                                                                         @Field("hls") String hls,
                                                                         @Field("thumbnail") String thumbnail,
                                                                         @Field("player") String player);

    /**
     * Option lookup. This call and the four after it send only the credentials and
     * donationCenterId, and all decode into the shared UpdatePropertiesResponse.
     */
    @FormUrlEncoded
    @POST("getUserProfileOptionalParamsForThisDCenter/")
    Call<BaseServiceResponse<UpdatePropertiesResponse>> getUserProfileOptionalParamsForThisDCenter(@Field("apiKey") String apiKey,
                                                                              @Field("developerId") String developerId,
                                                                              @Field("donationCenterId") Integer donationCenterId);

    /**
     * Fetches the employment-status options a center offers for the userEmploymentStatus field of
     * updateUserProfile.
     */
    @FormUrlEncoded
    @POST("getEmploymentStatusOptionsForThisDCenter/")
    Call<BaseServiceResponse<UpdatePropertiesResponse>> getEmploymentStatusOptionsForThisDCenter(@Field("apiKey") String apiKey,
                                                                              @Field("developerId") String developerId,
                                                                              @Field("donationCenterId") Integer donationCenterId);

    /**
     * Fetches the occupation options a center offers for the userOccupation field of
     * updateUserProfile.
     */
    @FormUrlEncoded
    @POST("getOccupationOptionsForThisDCenter/")
    Call<BaseServiceResponse<UpdatePropertiesResponse>> getOccupationOptionsForThisDCenter(@Field("apiKey") String apiKey,
                                                                              @Field("developerId") String developerId,
                                                                              @Field("donationCenterId") Integer donationCenterId);

    /**
     * Fetches the salutation options a center offers for the salutation field of
     * updateUserProfile.
     */
    @FormUrlEncoded
    @POST("getSalutationTypesForThisDCenter/")
    Call<BaseServiceResponse<UpdatePropertiesResponse>> getSalutationTypesForThisDCenter(@Field("apiKey") String apiKey,
                                                                            @Field("developerId") String developerId,
                                                                            @Field("donationCenterId") Integer donationCenterId);

    /**
     * Fetches the suffix options a center offers for the suffix field of updateUserProfile.
     */
    @FormUrlEncoded
    @POST("getSuffixTypesForThisDCenter/")
    Call<BaseServiceResponse<UpdatePropertiesResponse>> getSuffixTypesForThisDCenter(@Field("apiKey") String apiKey,
                                                                  @Field("developerId") String developerId,
                                                                  @Field("donationCenterId") Integer donationCenterId);

    /**
     * Searches for possible spouses for a user by free text, decoded into SearchForSpouseResponse.
     * As in other free-text fields, special characters are percent-encoded and stay inside
     * searchString.
     */
    @FormUrlEncoded
    @POST("searchSpouseForThisUser/")
    Call<BaseServiceResponse<SearchForSpouseResponse>> searchSpouseForThisUser(@Field("apiKey") String apiKey,
                                                              @Field("developerId") String developerId,
                                                              @Field("donationCenterId") Integer donationCenterId,
                                                              @Field("userId") Integer userId,
                                                              @Field("searchString") String searchString);

    /**
     * Links or unlinks a spouse for the user. spouseUserId is a String while userId is an Integer,
     * and setOrUnsetSwitch picks the direction with values the server defines.
     */
    @FormUrlEncoded
    @POST("setOrUnsetThisUserSpouse/")
    Call<BaseServiceResponse<SetUnsetSpouseResponse>> setOrUnsetThisUserSpouse(@Field("apiKey") String apiKey,
                                                        @Field("developerId") String developerId,
                                                        @Field("donationCenterId") Integer donationCenterId,
                                                        @Field("userId") Integer userId,
                                                        @Field("spouseUserId") String spouseUserId,
                                                        @Field("setOrUnsetSwitch") String setOrUnsetSwitch);

    /**
     * Fetches the user's current spouse record, decoded directly into the Spouse model.
     */
    @FormUrlEncoded
    @POST("getThisUserSpouseInfo/")
    Call<BaseServiceResponse<Spouse>> getThisUserSpouseInfo(@Field("apiKey") String apiKey,
                                               @Field("developerId") String developerId,
                                               @Field("donationCenterId") Integer donationCenterId,
                                               @Field("userId") Integer userId);

    /**
     * Adds or replaces the user's PIN. loginWithPIN and getBasicUserInfo send the same userPIN
     * key. userPIN is a String, so leading zeros survive: 0042 goes out as userPIN=0042, where an
     * Integer would send 42. This interface does not check the PIN's length.
     */
    @FormUrlEncoded
    @POST("addOrUpdateUser4DigitsPIN/")
    Call<BaseServiceResponse<SetPinResponse>> setUserPin(@Field("apiKey") String apiKey,
                                        @Field("developerId") String developerId,
                                        @Field("donationCenterId") Integer donationCenterId,
                                        @Field("userId") Integer userId,
                                        @Field("userPIN") String userPIN);

    /**
     * Opts the user in or out of the center's virtual audience. optInOrOptOutSwitch picks the
     * direction, with values the server interprets.
     */
    @FormUrlEncoded
    @POST("optInOrOptOutVirtualAudience/")
    Call<BaseServiceResponse<OptInOrOutResponse>> optInOrOptOutVirtualAudience(@Field("apiKey") String apiKey,
                                                               @Field("developerId") String developerId,
                                                               @Field("donationCenterId") Integer donationCenterId,
                                                               @Field("userId") Integer userId,
                                                               @Field("optInOrOptOutSwitch") String optInOrOptOutSwitch);

    /**
     * Same path and fields as getThisDCenterHomePageBanners, but the reply decodes into
     * GetDonationCenterBanners rather than NoteResponse.
     */
    @FormUrlEncoded
    @POST("getThisDCenterHomePageBanners/")
    Call<BaseServiceResponse<GetDonationCenterBanners>> getDonationCenterBanners(@Field("apiKey") String apiKey,
                                                                 @Field("developerId") String developerId,
                                                                 @Field("donationCenterId") Integer donationCenterId);

    /**
     * Lists the resources available to a user at a center, decoded into
     * GetResourcesListingResponse.
     */
    @FormUrlEncoded
    @POST("getResourcesListingForThisUser/")
    Call<BaseServiceResponse<GetResourcesListingResponse>> getResourcesListingForThisUser(@Field("apiKey") String apiKey,
                                                                       @Field("developerId") String developerId,
                                                                       @Field("donationCenterId") Integer donationCenterId,
                                                                       @Field("userId") Integer userId);

    /**
     * Asks the server to send a verification code to userPhone. It carries neither
     * donationCenterId nor userId, so it can run before any account or center is known.
     * verificationType is a server-defined selector.
     */
    @FormUrlEncoded
    @POST("sendPhoneNumberVerificationCode/")
    Call<BaseServiceResponse<ActivatePhoneResponse>> activatePhone(@Field("apiKey") String apiKey,
                                         @Field("developerId") String developerId,
                                         @Field("userPhone") String userPhone,
                                         @Field("verificationType") String verificationType);

    /**
     * Fetches the contribution types a center accepts, sending only the credentials and
     * donationCenterId.
     */
    @FormUrlEncoded
    @POST("getThisDonationCenterContributionsTypes/")
    Call<BaseServiceResponse<GetContributionTypeResponse>> getDonationCenterContributionsTypes(@Field("apiKey") String apiKey,
                                                                  @Field("developerId") String developerId,
                                                                  @Field("donationCenterId") Integer donationCenterId);

    /**
     * Gives with a stored payment method, referenced through the single string
     * cardOrCheckParameters instead of raw card or bank fields. The five contributionParameter
     * strings appear in the same order in every giving call here: existing method, new checking,
     * new card and recurring enrollment.
     */
    @FormUrlEncoded
    @POST("giveWithAnExistingCC/")
    Call<BaseServiceResponse<GiveResponse>> giveWithAnExistingCard(@Field("apiKey") String apiKey,
                                                  @Field("developerId") String developerId,
                                                  @Field("donationCenterId") Integer donationCenterId,
                                                  @Field("userId") Integer userId,
                                                  @Field("userFirstName") String userFirstName,
                                                  @Field("userLastName") String userLastName,
                                                  @Field("userEmail") String userEmail,
                                                  @Field("userPhone") String userPhone,
                                                  @Field("givingCurrency") String givingCurrency,
                                                  @Field("cardOrCheckParameters") String cardOrCheckParameters,
                                                  @Field("contributionParameter1") String contributionParameter1,
                                                  @Field("contributionParameter2") String contributionParameter2,
                                                  @Field("contributionParameter3") String contributionParameter3,
                                                  @Field("contributionParameter4") String contributionParameter4,
                                                  @Field("contributionParameter5") String contributionParameter5);

    /**
     * Gives from a new checking account. Holder names, accountNumber and routingNumber are
     * Strings, so leading zeros are kept. saveCard is an Integer flag sent as its decimal text and
     * interpreted by the server.
     */
    @FormUrlEncoded
    @POST("giveWithANewChecking/")
    Call<BaseServiceResponse<GiveResponse>> giveWithANewCheck(@Field("apiKey") String apiKey,
                                             @Field("developerId") String developerId,
                                             @Field("donationCenterId") Integer donationCenterId,
                                             @Field("userId") Integer userId,
                                             @Field("userFirstName") String userFirstName,
                                             @Field("userLastName") String userLastName,
                                             @Field("userEmail") String userEmail,
                                             @Field("userPhone") String userPhone,
                                             @Field("givingCurrency") String givingCurrency,
                                             @Field("checkingFirstName") String checkingFirstName,
                                             @Field("checkingLastName") String checkingLastName,
                                             @Field("accountNumber") String accountNumber,
                                             @Field("routingNumber") String routingNumber,
                                             @Field("saveCard") Integer saveCard,
                                             @Field("contributionParameter1") String contributionParameter1,
                                             @Field("contributionParameter2") String contributionParameter2,
                                             @Field("contributionParameter3") String contributionParameter3,
                                             @Field("contributionParameter4") String contributionParameter4,
                                             @Field("contributionParameter5") String contributionParameter5);

    /**
     * Gives with a new card. cardCVV and cardNumber are Strings, so a CVV such as 012 keeps its
     * leading zero. saveCard is an Integer flag, and the five contribution parameters follow it in
     * the shared order.
     */
    @FormUrlEncoded
    @POST("giveWithANewCC/")
    Call<BaseServiceResponse<GiveResponse>> giveWithANewCard(@Field("apiKey") String apiKey,
                                            @Field("developerId") String developerId,
                                            @Field("donationCenterId") Integer donationCenterId,
                                            @Field("userId") Integer userId,
                                            @Field("userFirstName") String userFirstName,
                                            @Field("userLastName") String userLastName,
                                            @Field("userEmail") String userEmail,
                                            @Field("userPhone") String userPhone,
                                            @Field("givingCurrency") String givingCurrency,
                                            @Field("cardFirstName") String cardFirstName,
                                            @Field("cardLastName") String cardLastName,
                                            @Field("cardNumber") String cardNumber,
                                            @Field("cardExpirationDate") String cardExpirationDate,
                                            @Field("cardCVV") String cardCVV,
                                            @Field("saveCard") Integer saveCard,
                                            @Field("contributionParameter1") String contributionParameter1,
                                            @Field("contributionParameter2") String contributionParameter2,
                                            @Field("contributionParameter3") String contributionParameter3,
                                            @Field("contributionParameter4") String contributionParameter4,
                                            @Field("contributionParameter5") String contributionParameter5);

    /**
     * Enrolls recurring giving. The fields are the union of the new-card, new-checking and
     * stored-method sets, plus recurringType, contributionSource and recurringStartDate. Fields
     * for payment sources not in use can be null and are then left out of the body. With
     * twenty-eight parameters, most of them adjacent Strings, a swapped argument compiles
     * silently, so arguments should be matched to this exact order.
     */
    @FormUrlEncoded
    @POST("recurringGivingEnrollment/")
    Call<BaseServiceResponse<GiveResponse>> recurringGivingEnrollment(@Field("apiKey") String apiKey,
                                                     @Field("developerId") String developerId,
                                                     @Field("donationCenterId") Integer donationCenterId,
                                                     @Field("userId") Integer userId,
                                                     @Field("userFirstName") String userFirstName,
                                                     @Field("userLastName") String userLastName,
                                                     @Field("userEmail") String userEmail,
                                                     @Field("userPhone") String userPhone,
                                                     @Field("givingCurrency") String givingCurrency,
                                                     @Field("cardFirstName") String cardFirstName,
                                                     @Field("cardLastName") String cardLastName,
                                                     @Field("cardNumber") String cardNumber,
                                                     @Field("cardExpirationDate") String cardExpirationDate,
                                                     @Field("cardCVV") String cardCVV,
                                                     @Field("saveCard") Integer saveCard,
                                                     @Field("contributionParameter1") String contributionParameter1,
                                                     @Field("contributionParameter2") String contributionParameter2,
                                                     @Field("contributionParameter3") String contributionParameter3,
                                                     @Field("contributionParameter4") String contributionParameter4,
                                                     @Field("contributionParameter5") String contributionParameter5,
                                                     @Field("cardOrCheckParameters") String cardOrCheckParameters,
                                                     @Field("recurringType") String recurringType,
                                                     @Field("contributionSource") String contributionSource,
                                                     @Field("recurringStartDate") String recurringStartDate,
                                                     @Field("checkingFirstName") String checkingFirstName,
                                                     @Field("checkingLastName") String checkingLastName,
                                                     @Field("accountNumber") String accountNumber,
                                                     @Field("routingNumber") String routingNumber);

    /**
     * Lists the user's existing recurring giving profiles at a center, decoded into
     * RecurringGivingProfileResponse.
     */
    @FormUrlEncoded
    @POST("getUserExistingRecurringGivingProfiles/")
    Call<BaseServiceResponse<RecurringGivingProfileResponse>> getUserExistingRecurringGivingProfiles(@Field("apiKey") String apiKey,
                                                             @Field("developerId") String developerId,
                                                             @Field("donationCenterId") Integer donationCenterId,
                                                             @Field("userId") Integer userId);

    /**
     * Cancels one recurring giving profile by its String recurringRecordId. The reply decodes
     * directly into the DeleteRecurring model.
     */
    @FormUrlEncoded
    @POST("deleteThisExistingRecurringGiving/")
    Call<BaseServiceResponse<DeleteRecurring>> deleteThisExistingRecurringGiving(@Field("apiKey") String apiKey,
                                                                @Field("developerId") String developerId,
                                                                @Field("donationCenterId") Integer donationCenterId,
                                                                @Field("userId") Integer userId,
                                                                @Field("recurringRecordId") String recurringRecordId);

}
