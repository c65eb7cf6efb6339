/*
 * Declares Retrofit endpoints for the app's server calls. Each method returns void and takes a
 * Callback, so Retrofit runs the request asynchronously and hands the parsed UserDetails, or the
 * failure, to that callback. Login and password change post form fields to a path chosen by the
 * caller.
 */
package com.qualatra.shopassist.main.ApiCaller;

import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The adapter that implements this interface supplies the base URL that each path below is
 * appended to.
 */
public interface ApiCaller {
    //Login Api's
    @FormUrlEncoded
    @POST("/{Type}")
    void requestLogin(@Path("Type") String Type, @FieldMap HashMap<String, String> params, Callback<UserDetails> response);

    //change password
    @FormUrlEncoded
    @POST("/{Type}")
    void requestChangePassword(@Path("Type") String Type, @Query("OldPassword") String OldPassword, @Query("NewPassword") String NewPassword, @FieldMap HashMap<String, String> params, Callback<UserDetails> response);

    /**
     * Unlike the form-encoded calls, this sends the RequestArgument object as the request body,
     * converted by the adapter's converter, to the fixed Call path.
     */
    @POST("/Call")
    void requestProcedure(@Body RequestArgument Param, Callback<UserDetails> response);
}
