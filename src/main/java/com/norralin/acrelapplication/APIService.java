/*
 * Retrofit declaration of one form-encoded POST to editUserInfo. It sends the access token in the
 * Authorization header and each map entry as a form field.
 */
package com.norralin.acrelapplication;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface APIService {
    //修改个人信息
    @FormUrlEncoded
    @POST("editUserInfo")
    Call<ResponseBody> editUserInfo(@Header("Authorization") String accessToken, @FieldMap Map<String, String> params);
}
