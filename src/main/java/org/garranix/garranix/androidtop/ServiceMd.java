package org.garranix.garranix.androidtop;

import model.ConfigEntry;
import model.ConfigList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ServiceMd {
	@GET("example-user/vidioliste/main/Gowsparta.json")
    Call<ConfigEntry> getVideoUrls();

	@GET("example-user/k/main/GowSparta.json")
    Call<ConfigList> getUrlsdata();
}
