/*
 * Declares the HTTP contract between the app and its portal server: each method ties one server
 * path, an HTTP verb and a set of query, header, form or body parameters to a response type from
 * the vos package. Retrofit builds the implementation at runtime, and
 * RequestBuilder.createService(Api::class.java) is how the shown code obtains one, bound to a base
 * URL and a Gson converter. Most methods take the same Authorization header value as their first
 * argument. Every method returns a Call, so no request is sent until the caller runs execute() or
 * enqueue() on it.
 */
package com.solvivan.org.mm.network

import com.solvivan.org.mm.vos.APIResponse
import com.solvivan.org.mm.vos.AllEventCalendarList
import com.solvivan.org.mm.vos.AnnResponse
import com.solvivan.org.mm.vos.AnnouncementX
import com.solvivan.org.mm.vos.AnnouncementsX
import com.solvivan.org.mm.vos.ApproveSubmission
import com.solvivan.org.mm.vos.AssessorDashboard
import com.solvivan.org.mm.vos.AttendanceStudent
import com.solvivan.org.mm.vos.AttendanceSuperAdmin
import com.solvivan.org.mm.vos.AttendanceTermForStudent
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.DashboardForStudent
import com.solvivan.org.mm.vos.EditProfile
import com.solvivan.org.mm.vos.EnquiryLog
import com.solvivan.org.mm.vos.ErrorMessenger
import com.solvivan.org.mm.vos.EventCalendar
import com.solvivan.org.mm.vos.EventCalendarDetail
import com.solvivan.org.mm.vos.EventCalendarFavorite
import com.solvivan.org.mm.vos.FeedbackList
import com.solvivan.org.mm.vos.FeedbackReturn
import com.solvivan.org.mm.vos.Holiday
import com.solvivan.org.mm.vos.IncreaseViewerCount
import com.solvivan.org.mm.vos.Lead
import com.solvivan.org.mm.vos.LecturerAll
import com.solvivan.org.mm.vos.LecturerCourse
import com.solvivan.org.mm.vos.LecturerModule
import com.solvivan.org.mm.vos.LecturerT
import com.solvivan.org.mm.vos.LecturerTimeTable
import com.solvivan.org.mm.vos.ModuleResult
import com.solvivan.org.mm.vos.New
import com.solvivan.org.mm.vos.News
import com.solvivan.org.mm.vos.NewsDetails
import com.solvivan.org.mm.vos.NotiCountResponse
import com.solvivan.org.mm.vos.Notification
import com.solvivan.org.mm.vos.PasswordChange
import com.solvivan.org.mm.vos.PaymentAdminData
import com.solvivan.org.mm.vos.PaymentStudentData
import com.solvivan.org.mm.vos.PhoneResponse
import com.solvivan.org.mm.vos.Profile
import com.solvivan.org.mm.vos.Reference
import com.solvivan.org.mm.vos.RelatedToList
import com.solvivan.org.mm.vos.ResetPassword
import com.solvivan.org.mm.vos.ResetPwResponse
import com.solvivan.org.mm.vos.ResourceFile
import com.solvivan.org.mm.vos.ResourceSuperAdmin
import com.solvivan.org.mm.vos.ResultAdmin
import com.solvivan.org.mm.vos.ResultDetailAdmin
import com.solvivan.org.mm.vos.ResultStudentDetail
import com.solvivan.org.mm.vos.SaveResultIssue
import com.solvivan.org.mm.vos.StudentProfile
import com.solvivan.org.mm.vos.StudentResult
import com.solvivan.org.mm.vos.Submission
import com.solvivan.org.mm.vos.SubmissionDetail
import com.solvivan.org.mm.vos.SubmittedStudentDetail
import com.solvivan.org.mm.vos.TimetableAssessor
import com.solvivan.org.mm.vos.TimetableStudentX
import com.solvivan.org.mm.vos.TokenResponse
import com.solvivan.org.mm.vos.TopNew
import com.solvivan.org.mm.vos.TwoFactorAuthResponse
import com.solvivan.org.mm.vos.TwoFactorTurnOnOffResponse
import com.solvivan.org.mm.vos.TwoFactorVerifyResponse
import com.solvivan.org.mm.vos.UpdateNewsFavourite
import com.solvivan.org.mm.vos.UpdateProfile
import com.solvivan.org.mm.vos.UserInfo

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {
    @FormUrlEncoded
    @POST("Token")
    fun updateUserInfo(@Field("grant_type") grantType: String,
                       @Field("username") userName: String,
                       @Field("password") password: String
    ): Call<UserInfo>

    /**
     * The header string is sent verbatim, so any scheme prefix must already be part of token. A
     * null userID drops the UserID parameter from the URL entirely, because Retrofit skips null
     * query values.
     */
    @GET("api/Profile/GetEditProfile")
    fun getEditProfile(@Header("Authorization") token: String,
                       @Query("UserID") userID: Int?
    ): Call<EditProfile>

    @GET("api/Notification/GetNotiCount")
    fun getNotiCount(@Header("Authorization") token: String,
                     @Query("userID") userID: String
    ): Call<NotiCountResponse>

    @GET("api/News/GetTopNews")
    fun getTopNews(@Header("Authorization") token: String,
                   @Query("userID") userID: String
    ): Call<TopNew>

    /**
     * perviousDay is nullable. Passing null omits it from the URL, so the request then carries
     * only userID.
     */
    @GET("api/News/GetRecentNews")
    fun getRecentNews(@Header("Authorization") token: String,
                      @Query("userID") userID: String,
                      @Query("perviousDay") perviousDay: Int?
    ): Call<List<News>>

    /**
     * This call and the next two share the same userID, currentIndex and maxRows parameters and
     * the List<New> response, so one paging routine can drive all three. Null paging values are
     * left out of the URL.
     */
    @GET("api/News/GetNews")
    fun getAllNews(@Header("Authorization") token: String,
                   @Query("userID") userID: String,
                   @Query("currentIndex") currentIndex: Int?,
                   @Query("maxRows") maxRows: Int?
    ): Call<List<New>>

    @GET("api/News/GetMostViewerNews")
    fun getMostViewerNews(@Header("Authorization") token: String,
                          @Query("userID") userID: String,
                          @Query("currentIndex") currentIndex: Int?,
                          @Query("maxRows") maxRows: Int?
    ): Call<List<New>>

    @GET("api/News/GetNewsFavorite")
    fun getFavouriteNews(@Header("Authorization") token: String,
                         @Query("userID") userID: String,
                         @Query("currentIndex") currentIndex: Int?,
                         @Query("maxRows") maxRows: Int?
    ): Call<List<New>>

    /**
     * The path is GetNotiNews, but the result is parsed as NewsDetails for the given newsID.
     */
    @GET("api/News/GetNotiNews")
    fun getNewsDetail(@Header("Authorization") token: String,
                      @Query("userID") userID: String,
                      @Query("newsID") newsID: Int?
    ): Call<NewsDetails>

    @POST("api/News/UpdateNewsFavorite")
    fun updateNewsFavourite(@Header("Authorization") token: String,
                            @Query("userID") userID: String,
                            @Query("favID") favID: Int,
                            @Query("fav") fav: String
    ): Call<UpdateNewsFavourite>

    @POST("api/News/IncreaseViewerCount")
    fun updateIncreaseViewerCountNews(@Header("Authorization") token: String,
                                      @Query("userID") userID: String,
                                      @Query("newsID") newsID: Int
    ): Call<IncreaseViewerCount>

    /**
     * The page-size key here is maxRow, not maxRows as in the news, announcement and submission
     * calls, so paging code copied between them must keep this key unchanged.
     */
    @GET("api/Notification/GetNotificationList")
    fun getNotifications(@Header("Authorization") token: String,
                         @Query("userID") userID: String,
                         @Query("currentIndex") currentIndex: Int?,
                         @Query("maxRow") maxRow: Int?
    ): Call<Notification>

    /**
     * Although this call is a GET, it takes a single notification id. Null omits NotiID.
     */
    @GET("api/Notification/ChangeSeen")
    fun changeSeen(@Header("Authorization") token: String,
                   @Query("userID") userID: String,
                   @Query("NotiID") notiID: Int?
    ): Call<APIResponse>

    @GET("api/Result/GetResult")
    fun getStudentResult(@Header("Authorization") token: String,
                         @Query("userID") userID: String,
                         @Query("batchCode") batchCode: String
    ): Call<StudentResult>

    /**
     * userID is Int? here, while getStudentResult takes it as a String. Each of the three nullable
     * ids is dropped from the URL when null, but the two module strings are always sent.
     */
    @GET("api/Result/GetResultDetail")
    fun getResultStudentDetail(@Header("Authorization") token: String,
                               @Query("userID") userID: Int?,
                               @Query("moduleCode") moduleCode: String,
                               @Query("moduleStatus") moduleStatus: String,
                               @Query("termDetailID") termDetailID: Int?,
                               @Query("assignmentSubmissionID") assignmentSubmissionID: Int?
    ): Call<ResultStudentDetail>

    /**
     * termDetailID, reason and description are all carried in the query string and URL-encoded by
     * Retrofit, so long free text in description ends up in the URL.
     */
    @POST("api/Result/SaveResultIssue")
    fun saveResultIssue(@Header("Authorization") token: String,
                        @Query("userID") userID: String,
                        @Query("termDetailID") termDetailID: Int,
                        @Query("reason") reason: String,
                        @Query("description") description: String
    ): Call<SaveResultIssue>

    @GET("api/Profile/GetProfile")
    fun getProfile(@Header("Authorization") token: String,
                   @Query("UserID") userID: Int?
    ): Call<Profile>

    /**
     * The body has the same EditProfile type that getEditProfile returns, so a fetched object can
     * be changed and posted back. When the service is created through RequestBuilder, the body is
     * serialised to JSON by Gson, and the reply is parsed as UpdateProfile.
     */
    @POST("api/Profile/EditProfile")
    fun updateEditProfile(@Header("Authorization") token: String,
                          @Body editProfile: EditProfile
    ): Call<UpdateProfile>

    /**
     * The query key token carries the device token, which is separate from the Authorization
     * header that the Kotlin parameter named token supplies. updateDeviceToken below takes the
     * same pair of values and returns the same type on a different path.
     */
    @POST("api/Profile/LogOut")
    fun removeDeviceToken(@Header("Authorization") token: String,
                          @Query("userID") userId: Int,
                          @Query("token") deviceToken: String
    ): Call<TokenResponse>

    @POST("api/Profile/UpdateDeviceToken")
    fun updateDeviceToken(@Header("Authorization") token: String,
                          @Query("userID") userId: Int,
                          @Query("token") deviceToken: String
    ): Call<TokenResponse>

    /**
     * The password data is sent as a JSON body, unlike postPhoneChange below, which puts its
     * values in the query string.
     */
    @POST("api/Setting/PasswordChange")
    fun postPasswordChange(@Header("Authorization") token: String,
                           @Body passwordInfo: PasswordChange
    ): Call<APIResponse>

    @POST("api/Setting/ChangePhoneNumber")
    fun postPhoneChange(@Header("Authorization") token: String,
                        @Query("UserID") userID: Int,
                        @Query("PhoneNumber") phoneNumber: String
    ): Call<PhoneResponse>

    /**
     * This call and forgotPassword both return TwoFactorAuthResponse. postTwoFactorVerify and
     * forgotPwConfirm likewise share the AspNetUserID plus Code pair and the
     * TwoFactorVerifyResponse type, so a parser for one fits its twin.
     */
    @POST("api/Setting/TwoFactorAuthentication")
    fun getTwoFactorAuthResponse(@Header("Authorization") token: String,
                                 @Query("Email") email: String
    ): Call<TwoFactorAuthResponse>

    @POST("api/Setting/TurnOffTwoFactor")
    fun postTwoFactorTurnedOff(@Header("Authorization") token: String,
                               @Query("UserID") userID: Int
    ): Call<TwoFactorTurnOnOffResponse>

    @POST("api/Setting/TwoFactorVerify")
    fun postTwoFactorVerify(@Header("Authorization") token: String,
                            @Query("AspNetUserID") aspNetUserID: String,
                            @Query("Code") code: String
    ): Call<TwoFactorVerifyResponse>

    @POST("api/Setting/IsTwoFactorVerifyUser")
    fun checkTwoFactorOnOff(@Header("Authorization") token: String,
                            @Query("UserID") userID: Int
    ): Call<TwoFactorTurnOnOffResponse>

    /**
     * This call, forgotPwConfirm and resetPassword declare no Authorization header. Together with
     * the Token call, they are the four methods sent without one.
     */
    @POST("api/Setting/ForgotPassword")
    fun forgotPassword(@Query("email") email: String
    ): Call<TwoFactorAuthResponse>

    @POST("api/Setting/ForgotPasswordConfrim")
    fun forgotPwConfirm(@Query("AspNetUserID") aspNetUserID: String,
                        @Query("Code") code: String
    ): Call<TwoFactorVerifyResponse>

    /**
     * The whole ResetPassword object is the JSON body, and no query or header values are added.
     */
    @POST("api/Setting/ResetPassword")
    fun resetPassword(@Body resetPassword: ResetPassword): Call<ResetPwResponse>

    @GET("api/Feedback/GetFeedbackReasonList")
    fun getFeedbackList(@Header("Authorization") token: String): Call<List<FeedbackList>>

    /**
     * react is an Int and fullname a String, and both go in the query string together with
     * comment, so the comment text is URL-encoded rather than sent in a body.
     */
    @POST("api/Feedback/PostFeedback")
    fun postFeedback(@Header("Authorization") token: String,
                     @Query("reasonID") reasonID: Int,
                     @Query("comment") comment: String,
                     @Query("react") react: Int,
                     @Query("fullname") fullname: String
    ): Call<FeedbackReturn>

    @GET("api/Announcement/GetAnnouncementFavorite")
    fun getAnnouncementFavourite(@Header("Authorization") token: String,
                                 @Query("userID") id: String,
                                 @Query("currentIndex") currentIndex: Int?,
                                 @Query("maxRows") maxRows: Int?
    ): Call<List<AnnouncementX>>

    /**
     * This overload and the next one share one path but differ in parameters and element type
     * (AnnouncementsX here, AnnouncementX there). Kotlin picks between them by the number of
     * arguments, so a call with only a token reaches this one.
     */
    @GET("api/Announcement/GetAnnouncement")
    fun getAnnouncements(@Header("Authorization") token: String): Call<List<AnnouncementsX>>

    /**
     * Each nullable argument that is null is left out of the URL. A call given null for every
     * value therefore builds the same URL as the one-argument overload, but its reply is still
     * parsed as List<AnnouncementX>.
     */
    @GET("api/Announcement/GetAnnouncement")
    fun getAnnouncements(@Header("Authorization") token: String,
                         @Query("userID") id: Int?,
                         @Query("currentIndex") currentIndex: Int?,
                         @Query("maxRows") maxRows: Int?
    ): Call<List<AnnouncementX>>

    /**
     * Here userID is an Int and favID a String. The news and event-calendar favourite calls use
     * the opposite types, so values are not interchangeable between them without conversion.
     */
    @POST("api/Announcement/UpdateAnnouncementFavorite")
    fun updateAnnouncementFavorite(@Header("Authorization") token: String,
                                   @Query("userID") userID: Int,
                                   @Query("favID") favID: String,
                                   @Query("fav") fav: String
    ): Call<AnnResponse>

    @GET("api/Dashboard/GetDashboardSubmission")
    fun getSubmissionListDashboard(@Header("Authorization") token: String): Call<List<Submission>>

    /**
     * currentIndex and maxRows are non-null Ints here, so they are always sent. The nullable
     * paging used by the news calls lets those parameters be omitted.
     */
    @GET("api/EventCalendar/GetEventCalendar")
    fun getEventCalendar(@Header("Authorization") token: String,
                         @Query("userID") userID: String,
                         @Query("role") role: String,
                         @Query("currentIndex") currentIndex: Int,
                         @Query("maxRows") maxRows: Int
    ): Call<List<EventCalendar>>

    @GET("api/EventCalendar/GetEventCalendarFavorite")
    fun getEventCalendarFavorite(@Header("Authorization") token: String,
                                 @Query("userID") userID: String,
                                 @Query("role") role: String
    ): Call<List<EventCalendar>>

    @POST("api/EventCalendar/UpdateEventCalendarFavorite")
    fun updateEventCalendarFavorite(@Header("Authorization") token: String,
                                    @Query("userID") userID: String,
                                    @Query("favID") favID: Int,
                                    @Query("fav") fav: String
    ): Call<EventCalendarFavorite>

    @GET("api/EventCalendar/GetEventCalendarDetail")
    fun getEventCalendarDetail(@Header("Authorization") token: String,
                               @Query("eventID") eventID: Int,
                               @Query("userID") userID: String
    ): Call<EventCalendarDetail>

    /**
     * The reply has the same EventCalendarFavorite type as the favourite update above. The action
     * string is passed through unchanged.
     */
    @POST("api/EventCalendar/EventCalendarReact")
    fun updateEventCalendarReact(@Header("Authorization") token: String,
                                 @Query("userID") userID: String,
                                 @Query("eventID") eventID: Int,
                                 @Query("action") action: String
    ): Call<EventCalendarFavorite>

    @GET("api/Module/GetModuleList")
    fun getModuleList(@Header("Authorization") token: String,
                      @Query("StudentID") studentID: Int
    ): Call<List<com.solvivan.org.mm.vos.Module>>

    /**
     * The Kotlin parameter is userID, but it is sent under the key accessorID.
     */
    @GET("api/Submission/GetSubmissionForLecture")
    fun getSubmissionListAssessor(@Header("Authorization") token: String,
                                  @Query("accessorID") userID: Int?,
                                  @Query("batchID") batchID: Int?
    ): Call<List<Submission>>

    @GET("api/Submission/GetSubmissionForSuperAdmin")
    fun getSubmissionList(@Header("Authorization") token: String,
                          @Query("userID") userID: Int?,
                          @Query("batchID") batchID: Int?,
                          @Query("currentIndex") currentIndex: Int?,
                          @Query("maxRows") maxRows: Int?
    ): Call<List<Submission>>

    /**
     * This detail call and the student-detail call below take the same batchID, termDetailID and
     * submissionType triple. ApproveSubmission takes that triple as non-null Ints, so a detail
     * screen's values can be reused once nulls are ruled out.
     */
    @GET("api/Submission/GetSubmissionForSuperAdminDetail")
    fun getSubmissionDetailForSuperAdmin(@Header("Authorization") token: String,
                                         @Query("batchID") batchID: Int?,
                                         @Query("termDetailID") termDetailID: Int?,
                                         @Query("submissionType") submissionType: Int?
    ): Call<SubmissionDetail>

    @GET("api/Submission/GetSubmissionForSuperAdminStudentDetail")
    fun GetSubmissionForSuperAdminStudentDetail(@Header("Authorization") token: String,
                                                @Query("batchID") batchID: Int?,
                                                @Query("termDetailID") termDetailID: Int?,
                                                @Query("submissionType") submissionType: Int?,
                                                @Query("studentID") studentID: Int?
    ): Call<SubmittedStudentDetail>

    @POST("api/Submission/ApproveSubmission")
    fun ApproveSubmission(@Header("Authorization") token: String,
                          @Query("batchID") batchID: Int,
                          @Query("termDetailID") termDetailID: Int,
                          @Query("submissionType") submissionType: Int
    ): Call<com.solvivan.org.mm.vos.ApproveSubmission>

    /**
     * courseID may be null and is then omitted, but batchID is always sent.
     */
    @GET("api/Result/GetResultForSuperAdmin")
    fun getResultForSuperAdmin(@Header("Authorization") token: String,
                               @Query("courseID") courseID: Int?,
                               @Query("batchID") batchID: Int
    ): Call<List<ResultAdmin>>

    @GET("api/Course/GetCourseList")
    fun getAllCourses(@Header("Authorization") token: String): Call<List<Course>>

    @GET("api/Batch/GetBatchByCourseID")
    fun getBatchesByCourseID(@Header("Authorization") token: String,
                             @Query("courseID") courseID: Int?
    ): Call<List<Batch>>

    @GET("api/Module/GetAdminModuleList")
    fun getModuleListByBatchId(@Header("Authorization") token: String,
                               @Query("BatchID") batchID: Int
    ): Call<List<com.solvivan.org.mm.vos.Module>>

    /**
     * The three ids are nullable and are dropped when null, but grading is always sent.
     */
    @GET("api/Result/GetResultForSuperAdminDetail")
    fun getResultForSuperAdminDetail(@Header("Authorization") token: String,
                                     @Query("courseID") courseID: Int?,
                                     @Query("batchID") batchID: Int?,
                                     @Query("moduleID") moduleID: Int?,
                                     @Query("grading") grading: String
    ): Call<ResultDetailAdmin>

    /**
     * The server key is spelled BatcheID in this and the next two attendance calls, as well as in
     * getLecturerList. The other batch calls use batchID or BatchID.
     */
    @GET("api/ReportAttendance/GetReportAttendanceList")
    fun getReportAttendanceList(@Header("Authorization") token: String,
                                @Query("BatcheID") batcheID: Int?
    ): Call<List<AttendanceSuperAdmin>>

    @GET("api/ReportAttendance/GetReportAttendance")
    fun getReportAttendance(@Header("Authorization") token: String,
                            @Query("BatcheID") batcheID: Int?,
                            @Query("StudentID") studentID: Int?
    ): Call<AttendanceStudent>

    @GET("api/ReportAttendance/GetStudentAttendance")
    fun getStudentAttendance(@Header("Authorization") token: String,
                             @Query("BatcheID") batcheID: Int,
                             @Query("StudentID") studentID: Int
    ): Call<AttendanceTermForStudent>

    /**
     * The path is a study-resource endpoint, and the reply is one ModuleResult object rather than
     * a list.
     */
    @GET("api/StudyResource/GetStudyResource")
    fun getAllModules(@Header("Authorization") token: String,
                      @Query("ModuleID") moduleID: Int,
                      @Query("Sorting") sorting: String
    ): Call<ModuleResult>

    /**
     * The return type is java.util.ArrayList, so callers get a mutable list they can append to or
     * sort in place. The folder-detail call below also returns an ArrayList.
     */
    @GET("api/MIUResource/GetMIUResource")
    fun getMIUResource(@Header("Authorization") token: String,
                       @Query("Sorting") sorting: String,
                       @Query("Name") name: String
    ): Call<ArrayList<ResourceSuperAdmin>>

    @GET("api/MIUResource/GetMIUResourceFolderDetail")
    fun getMIUResourceFolderDetail(@Header("Authorization") token: String,
                                   @Query("MIUResourceID") miuResourceID: Int,
                                   @Query("Sorting") sorting: String
    ): Call<ArrayList<ResourceFile>>

    @GET("api/MIUResource/GetMIUResourceKeyword")
    fun getMIUResourceKeyword(@Header("Authorization") token: String): Call<List<String>>

    /**
     * This call takes eight filters plus paging. Every nullable one is dropped from the URL when
     * null, but type is always sent.
     */
    @GET("api/Payment/GetPayment")
    fun getAdminPayment(@Header("Authorization") token: String,
                        @Query("courseID") courseID: Int?,
                        @Query("batchID") batchID: Int?,
                        @Query("userID") userID: Int?,
                        @Query("year") year: String?,
                        @Query("month") month: String?,
                        @Query("type") type: String,
                        @Query("currentIndex") currentIndex: Int?,
                        @Query("maxRows") maxRows: Int?
    ): Call<List<PaymentAdminData>>

    @GET("api/Payment/GetStudentPayment")
    fun getStudentPayment(@Header("Authorization") token: String,
                          @Query("batchID") batchID: Int,
                          @Query("userID") userID: Int
    ): Call<PaymentStudentData>

    @GET("api/Enquiry/GetLeadRelatedTo")
    fun getEnquiryRelatedTo(@Header("Authorization") token: String): Call<List<RelatedToList>>

    /**
     * The reply element type EnquiryLog is also the body type of updateEnquiryLogInfo, so an entry
     * read here has the same shape as one posted there.
     */
    @GET("api/Enquiry/GetLeadActivity")
    fun getEnquiryLogged(@Header("Authorization") token: String,
                         @Query("ID") id: Int?,
                         @Query("Action") action: String
    ): Call<List<EnquiryLog>>

    @GET("api/Enquiry/GetLead")
    fun getEnquiry(@Header("Authorization") token: String,
                   @Query("courseID") courseID: Int,
                   @Query("Month") month: String,
                   @Query("Year") year: String
    ): Call<Lead>

    @POST("api/Enquiry/AddLeadActivity")
    fun updateEnquiryLogInfo(@Header("Authorization") token: String,
                             @Body leadActivityInfo: EnquiryLog
    ): Call<ErrorMessenger>

    @GET("api/Dashboard/GetLectureCourseList")
    fun getLectureCourseList(@Header("Authorization") token: String,
                             @Query("accessorID") accessorID: Int
    ): Call<List<LecturerCourse>>

    @GET("api/Dashboard/GetLectureModuleList")
    fun getLectureModuleList(@Header("Authorization") token: String,
                             @Query("accessorID") accessorID: Int
    ): Call<List<LecturerModule>>

    @GET("api/Dashboard/GetLectureDashboard")
    fun getAssessorDashboard(@Header("Authorization") token: String,
                             @Query("accessorID") accessorID: Int,
                             @Query("role") role: String,
                             @Query("courseID") courseID: Int
    ): Call<AssessorDashboard>

    /**
     * This path starts with a slash, so Retrofit resolves it from the host root and discards any
     * path segment in the base URL. The other paths are relative to the base URL.
     * getLecturerDetails reaches the same server path without the slash and parses the reply as
     * LecturerTimeTable instead of TimetableAssessor.
     */
    @GET("/api/TimeTable/GetLecturerTimeTable")
    fun getTimetableListForAssessor(@Header("Authorization") token: String,
                                    @Query("batchID") batchID: Int,
                                    @Query("lecturerID") lecturerID: Int,
                                    @Query("date") date: String
    ): Call<List<TimetableAssessor>>

    @GET("api/Module/GetModuleReference")
    fun getReference(@Header("Authorization") token: String,
                     @Query("ModuleID") moduleID: Int
    ): Call<List<Reference>>

    /**
     * month is sent as a String and year as an Int, and a null accessorID is omitted.
     */
    @GET("api/Result/GetResultForAccessor")
    fun getResultForAssessor(@Header("Authorization") token: String,
                             @Query("accessorID") accessorID: Int?,
                             @Query("month") month: String,
                             @Query("year") year: Int
    ): Call<List<ResultAdmin>>

    /**
     * role is always sent, and each nullable id or paging value is omitted when null. The reply is
     * one DashboardForStudent object, not a list.
     */
    @GET("api/StudentDashboard/GetStudentDashboard")
    fun getStudentDashboard(@Header("Authorization") token: String,
                            @Query("userID") userID: Int?,
                            @Query("batchID") batchID: Int?,
                            @Query("role") role: String,
                            @Query("currentIndex") currentIndex: Int?,
                            @Query("maxRows") maxRows: Int?
    ): Call<DashboardForStudent>

    @GET("api/TimeTable/GetStudentTimeTable")
    fun getTimetableListForStudent(
            @Header("Authorization") token: String,
            @Query("userID") userID: String,
            @Query("batchID") batchID: Int,
            @Query("date") date: String
    ): Call<List<TimetableStudentX>>

    @GET("api/Parent/GetStudent")
    fun getStudentList(@Header("Authorization") token: String,
                       @Query("userID") userID: Int
    ): Call<List<StudentProfile>>

    @GET("api/TimeTable/GetAllLecturerTimeTable")
    fun getAllLecturerList(@Header("Authorization") token: String,
                           @Query("batchID") batchID: Int,
                           @Query("date") date: String
    ): Call<List<LecturerAll>>

    @GET("api/TimeTable/GetTimeTableList")
    fun getLecturerList(@Header("Authorization") token: String,
                        @Query("BatcheID") batchID: Int,
                        @Query("StudentName") studentName: String
    ): Call<List<LecturerT>>

    @GET("api/TimeTable/GetLecturerTimeTable")
    fun getLecturerDetails(@Header("Authorization") token: String,
                           @Query("batchID") batchID: Int,
                           @Query("lecturerID") lecturerID: Int,
                           @Query("date") date: String
    ): Call<List<LecturerTimeTable>>

    /**
     * Month is a String and Year an Int. The same pair is typed as Strings in getEnquiry.
     */
    @GET("api/TimeTable/GetHoliday")
    fun getHoliday(@Header("Authorization") token: String,
                   @Query("Month") month: String,
                   @Query("Year") year: Int
    ): Call<Holiday>

    /**
     * userID is nullable here and omitted when null, while the other event-calendar calls take it
     * as a non-null String.
     */
    @GET("api/EventCalendar/GetAllEventCalendar")
    fun getAllEventCalendar(@Header("Authorization") token: String,
                            @Query("userID") userID: Int?,
                            @Query("role") role: String
    ): Call<List<AllEventCalendarList>>

}
