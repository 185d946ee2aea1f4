/*
 * Retrofit interface with two paged GET endpoints, url and img; each sends page and limit as query
 * strings and returns a Flowable of HttpResult wrapping a list of VedioBean.
 */
package cn.rallerel.ht.shr.api;

import cn.rallerel.ht.shr.bean.VedioBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    public static final String BASEURL = "http://203.0.113.10/api/v1/";

    @GET("url")
    Flowable<HttpResult<List<VedioBean>>> getList(@Query("page") String page, @Query("limit") String limit);

    @GET("img")
    Flowable<HttpResult<List<VedioBean>>> getVedioList(@Query("page") String page, @Query("limit") String limit);


}
