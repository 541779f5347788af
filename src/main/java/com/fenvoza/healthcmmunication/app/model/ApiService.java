/*
 * Retrofit interface whose methods each POST to the relative path mobile and return an rx
 * Observable typed to a response bean. Because every method uses the same path, requests differ
 * only in their Command, JSON and deviceinfo query values and in the declared response type.
 * getPaymentMethod is the only method without the JSON parameter. CommonDataBean and OrderListBean
 * each serve several methods.
 */
package com.fenvoza.healthcmmunication.app.model;

import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;
import com.fenvoza.healthcmmunication.app.model.entity.FavoritePaidBean;
import com.fenvoza.healthcmmunication.app.model.entity.OrderListBean;
import com.fenvoza.healthcmmunication.app.model.entity.PaidDetailBean;
import com.fenvoza.healthcmmunication.app.model.entity.PaidListBean;
import com.fenvoza.healthcmmunication.app.model.entity.PaidShareBean;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    /**
     * Query parameters go in the URL even on a POST, so a long JSON value makes the URL itself
     * longer.
     */
    @POST("mobile")
    Observable<PaidListBean> getPaidListData(@Query("Command") String Command,@Query("JSON") String JSON,@Query("deviceinfo") String deviceInfo);

    /**
     * As with each method here, no request is sent until the returned Observable is subscribed.
     */
    @POST("mobile")
    Observable<FavoritePaidBean> getFavoritePaidListData(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);

    @POST("mobile")
    Observable<PaidDetailBean> getPaidDetailData(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);

    /**
     * Collect, attend, comment, payment confirmation and feedback calls all decode into
     * CommonDataBean.
     */
    @POST("mobile")
    Observable<CommonDataBean> getPaidDetailCollectData(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);
    @POST("mobile")
    Observable<PaidShareBean> getPaidDetailShareData(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);
    @POST("mobile")
    Observable<CommonDataBean> getPaidDetailAttendData(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);
    @POST("mobile")
    Observable<CommonDataBean> getPaidDetailCommentData(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);

    @POST("mobile")
    Observable<CommonDataBean> confirmPayment(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);

    @POST("mobile")
    Observable<CommonDataBean> getFeedBackListData(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);
    /**
     * Takes no JSON argument, so this request carries only Command and deviceinfo.
     */
    @POST("mobile")
    Observable<OrderListBean> getPaymentMethod(@Query("Command") String Command, @Query("deviceinfo") String deviceInfo);

    /**
     * This method, getOrderDel, getOrderCancel and getRecord share one signature and response
     * type, so passing the wrong Command still compiles.
     */
    @POST("mobile")
    Observable<OrderListBean> getOrderListData(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);
    @POST("mobile")
    Observable<OrderListBean> getOrderDel(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);

    @POST("mobile")
    Observable<OrderListBean> getOrderCancel(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);

    @POST("mobile")
    Observable<OrderListBean> getRecord(@Query("Command") String Command, @Query("JSON") String JSON, @Query("deviceinfo") String deviceInfo);

}
