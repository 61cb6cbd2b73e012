/*
 * Lazily builds one Retrofit instance from BASE_URL with Gson conversion, then returns that same
 * instance on every later call, so all services share it.
 */
package com.ralrelin.eventmanagement.networkcall;

import com.ralrelin.eventmanagement.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
