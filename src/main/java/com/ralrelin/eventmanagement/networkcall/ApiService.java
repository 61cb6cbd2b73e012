/*
 * Declares the Retrofit calls to the backend. Every method posts to the same relative path, so the
 * server tells actions apart only by the tag value, and the client tells replies apart only by
 * each method's return type, which picks the Gson model. Most methods take a field map that the
 * caller fills, tag included; LoginActivity, for example, puts tag "user_login" with type_of_user,
 * mobile_no, password and token. Calls are made through
 * ApiClient.getClient().create(ApiService.class) and run with enqueue.
 */
package com.ralrelin.eventmanagement.networkcall;

import com.ralrelin.eventmanagement.models.EventResponseModel;
import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.models.ModelResponseGetCity;
import com.ralrelin.eventmanagement.models.ModelResponseGetCityEvent;
import com.ralrelin.eventmanagement.models.ModelResponseGetEventParticipatedUsers;
import com.ralrelin.eventmanagement.models.ModelResponseGetParticipatedEvents;
import com.ralrelin.eventmanagement.models.ModelResponseGetProfession;
import com.ralrelin.eventmanagement.models.ModelResponseGetSchedule;
import com.ralrelin.eventmanagement.models.ModelResponseGetSpeciality;
import com.ralrelin.eventmanagement.models.ModelResponseGetState;
import com.ralrelin.eventmanagement.models.ModelResponseGetTask;
import com.ralrelin.eventmanagement.models.ModelResponseGetVendorInfo;
import com.ralrelin.eventmanagement.models.ModelResponseLogin;
import com.ralrelin.eventmanagement.models.ModelResponseMyEvents;
import com.ralrelin.eventmanagement.models.ModelResponseMyEventsDetails;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Every call is a POST to one endpoint; the "tag" field names the action.
 */
public interface ApiService {
    /**
     * A relative path that Retrofit resolves against BASE_URL. Because BASE_URL ends with a slash,
     * requests go to BASE_URL followed by "api".
     */
    String ENDPOINT = "api";

    /**
     * getSpeciality sends nothing but the tag.
     */
    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetSpeciality> getSpeciality(@Field("tag") String tag);

    /**
     * Uses named fields instead of a map. The wire key is specialty_id, while the parameter is
     * specialityId.
     */
    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<EventResponseModel> getEvent(@Field("tag") String tag, @Field("specialty_id") String specialityId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetState> getState(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetCity> getCity(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<GeneralResponse> sendOTP(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseLogin> sendLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<GeneralResponse> logout(@FieldMap Map<String, String> params);

    /**
     * The profile reply has ModelResponseLogin's shape, so it is parsed with the same model.
     */
    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseLogin> getUserProfile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetParticipatedEvents> GetParticipatedEvents(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetEventParticipatedUsers> GetEventParticipatedUsers(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetProfession> getProfession(@FieldMap Map<String, String> params);

    /**
     * GeneralWS can carry any tag whose reply fits GeneralResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<GeneralResponse> GeneralWS(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetSchedule> getSchedule(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetTask> getTask(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<GeneralResponse> sendTaskStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetVendorInfo> GetVendorInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<GeneralResponse> AddVendor(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseMyEvents> myEvents(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseMyEventsDetails> myEventsDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Call<ModelResponseGetCityEvent> getCityEvent(@FieldMap Map<String, String> params);

    /**
     * Multipart because the registration carries a file. Each text field travels as a RequestBody
     * part named by its annotation. The images part has no name in its annotation, as Retrofit
     * requires for MultipartBody.Part, so it carries its own name and body.
     */
    @Multipart
    @POST(ENDPOINT)
    Call<GeneralResponse> SendEventRegistration(@Part("tag") RequestBody tag,
                                                @Part("user_id") RequestBody userId,
                                                @Part("event_id") RequestBody eventId,
                                                @Part("name") RequestBody name,
                                                @Part("town") RequestBody town,
                                                @Part("state") RequestBody state,
                                                @Part("mobile_no") RequestBody mobileNo,
                                                @Part("reg_no") RequestBody regNo,
                                                @Part("lastname") RequestBody lastName,
                                                @Part("state_id") RequestBody stateId,
                                                @Part("city_id") RequestBody cityId,
                                                @Part("sub_id") RequestBody subId,
                                                @Part MultipartBody.Part images);
}
