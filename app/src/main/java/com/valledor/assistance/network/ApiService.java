/*
 * Retrofit API with one GET endpoint that fetches an ImAuthorization for the given userId query
 * parameter, wrapped in BaseResponse and returned as an RxJava Observable.
 */
package com.valledor.assistance.network;

import com.valledor.assistance.bean.ImAuthorization;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    String BASE_URL = "https://api.example/";

    @GET("im/userSig")
    Observable<BaseResponse<ImAuthorization>> obtainImUserSig(@Query("userId") String userId);
}
