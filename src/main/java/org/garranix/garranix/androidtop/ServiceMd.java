/*
 * Declares Retrofit GET calls fetching two JSON documents, one as an object and one as an array,
 * relative to the client's base URL.
 */
package org.garranix.garranix.androidtop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ServiceMd {
	@GET("example-user/vidioliste/main/Gowsparta.json")
    Call<JsonObject> getVideoUrls();

	@GET("example-user/k/main/GowSparta.json")
    Call<JsonArray> getUrlsdata();
}
