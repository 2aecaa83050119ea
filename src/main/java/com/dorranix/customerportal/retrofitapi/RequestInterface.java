/*
 * Retrofit declaration of the HTTP endpoints used by the customer portal: sign-up, login,
 * passwords, ratings, notifications, order tracking, ship-to lookups and login or error logging.
 * Each method returns an unexecuted Call that the caller must execute or enqueue, and Gson turns
 * the body into the declared response type. Paths are relative and carry no leading slash, so the
 * "AccessRequest/..." routes and the bare ones such as "GetOrders" both resolve under the base URL
 * of the Retrofit instance that created the proxy. A token is sent only on the methods that
 * declare a "token" header parameter.
 */
package com.dorranix.customerportal.retrofitapi;

import com.dorranix.customerportal.model.requestmodel.ChangePasswordRequest;
import com.dorranix.customerportal.model.requestmodel.CustomerForgotPasswordRequest;
import com.dorranix.customerportal.model.requestmodel.CustomerLoginRequest;
import com.dorranix.customerportal.model.requestmodel.CustomerSignUpRequest;
import com.dorranix.customerportal.model.requestmodel.ErrorLogs;
import com.dorranix.customerportal.model.requestmodel.RatingRequest;
import com.dorranix.customerportal.model.requestmodel.SaveCustomerJobsInfo;
import com.dorranix.customerportal.model.requestmodel.SaveUserDeviceLoginInfo;
import com.dorranix.customerportal.model.requestmodel.SaveUserLoginInfoReq;
import com.dorranix.customerportal.model.requestmodel.UpdateNotificationInfo;
import com.dorranix.customerportal.model.responsemodel.AllCustomerSpin;
import com.dorranix.customerportal.model.responsemodel.CustomerLoginResponse;
import com.dorranix.customerportal.model.responsemodel.CustomerSignUpResponse;
import com.dorranix.customerportal.model.responsemodel.GetAllOrderImages;
import com.dorranix.customerportal.model.responsemodel.GetCustomerShipTo;
import com.dorranix.customerportal.model.responsemodel.GetCustomersCustomer;
import com.dorranix.customerportal.model.responsemodel.GetNotificationInfoRes;
import com.dorranix.customerportal.model.responsemodel.GetOrderItemDetail;
import com.dorranix.customerportal.model.responsemodel.GetOrderListRageDate;
import com.dorranix.customerportal.model.responsemodel.GetOrderRatingResponse;
import com.dorranix.customerportal.model.responsemodel.GetOrderStatusTracking;
import com.dorranix.customerportal.model.responsemodel.Signature;
import com.dorranix.customerportal.model.responsemodel.UpdateNotificationInfoResp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Has no implementation in code; Retrofit.create builds a proxy from these annotations.
 */
public interface RequestInterface {

/**
 * Sign-up, password reset and password change all decode into the same CustomerSignUpResponse
 * type.
 */
@POST("AccessRequest/SaveAccessRequest")
public Call<CustomerSignUpResponse> customerSignUp(@Body CustomerSignUpRequest customerSignUpRequest);

@GET("AccessRequest/GetAllCustomer")
public Call<AllCustomerSpin> callAllCustomer();

/**
 * Posts the login request and decodes a CustomerLoginResponse, the same type saveRatingWithComment
 * returns, despite the method name.
 */
@POST("AccessRequest/GetCustomerLoginByDQCustID")
public Call<CustomerLoginResponse> createCustomer(@Body CustomerLoginRequest customerLoginRequest);

@POST("AccessRequest/SendPasswordOnEmail")
public Call<CustomerSignUpResponse> resetPassword(@Body CustomerForgotPasswordRequest customerForgotPasswordRequest);

/**
 * The token goes in an HTTP header named "token", not in the body. Retrofit leaves the header out
 * when the value is null.
 */
@POST("AccessRequest/ChangePassword")
public Call<CustomerSignUpResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest, @Header("token") String token);

@POST("AccessRequest/SaveOrderRatingInfo")
public Call<CustomerLoginResponse> saveRatingWithComment(@Body RatingRequest ratingRequest);

/**
 * Int query values are always sent, so 0 goes out as DQCustID=0 rather than being dropped.
 */
@GET("AccessRequest/GetOrderRating")
public Call<GetOrderRatingResponse> getOrderRating(@Query("DQCustID") int DQCustID, @Query("OrderID") int orderId);

/**
 * The IDs are Strings here, unlike getOrderRating. A null value makes Retrofit drop that query
 * parameter entirely.
 */
@GET("AccessRequest/GetAllImagesofCustOrder")
public Call<GetAllOrderImages> getAllImagesofOrder(@Header("token") String Token,
                                            @Query("OrderID") String orderId,
                                            @Query("CustID") String CustID);

@GET("AccessRequest/GetNotificationInfo")
public Call<GetNotificationInfoRes> getNotification(@Header("token") String Token,
                                                    @Query("AccessReqID") int accessReqID);


/**
 * The response type UpdateNotificationInfoResp is reused by several unrelated save calls below.
 */
@POST("AccessRequest/UpdateNotificationInfo")
public Call<UpdateNotificationInfoResp> updateNotificationInfo(@Body UpdateNotificationInfo updateNotificationInfo,
                                                                @Header("token") String token);


    /**
     * Carries no "AccessRequest/" prefix and takes no token, and decodes straight into a JSON
     * array of Signature.
     */
    @GET("GetOrderSignatures")
    public Call<List<Signature>> getOrderSignature(@Query("OrderId") int orderId);

    /**
     * Uses the same "GetOrders" path as getOrderListAccordingDateRange but with different query
     * parameters and a different element type. Booleans are sent as true or false.
     */
    @GET("GetOrders")
    public Call<List<GetOrderStatusTracking>> getOrderStatusTracking(@Query("OrderId") String orderId,
                                                                     @Query("IncludePictureCount") boolean IncludePictureCount);

    /**
     * OrderDateRange is passed through unchanged, so its format is decided entirely by the caller.
     */
    @GET("GetOrders")
    public Call<List<GetOrderListRageDate>> getOrderListAccordingDateRange(@Query("CustomerId") String CustomerId,
                                                                           @Query("JobIdList") String JobIdList,
                                                                           @Query("IncludeLineItemCount") boolean IncludeLineItemCount,
                                                                           @Query("IncludeDeviceLastLatLong") boolean IncludeDeviceLastLatLong,
                                                                           @Query("OrderDateRange") String OrderDateRange);

    /**
     * Returns a single GetOrderItemDetail object, not a list.
     */
    @GET("GetOrderDetail")
    public Call<GetOrderItemDetail> getOrderItemList(@Query("OrderId") String orderId,
                                                     @Query("IncludeOrderHeader") boolean IncludeOrderHeader);

    @GET("AccessRequest/GetCustomersCustomers")
    public Call<GetCustomersCustomer> getCustomersCustomer(@Query("CustID") String CustID);

    /**
     * JobIdList is one String, sent as given.
     */
    @GET("GetCustomerShipTo")
    public Call<List<GetCustomerShipTo>> getCustomerShipTo(@Query("CustomerId") String CustomerId,
                                                           @Query("JobIdList") String JobIdList);

    /**
     * From here on, method names begin with an uppercase letter. Only this save call takes a
     * token.
     */
    @POST("AccessRequest/SaveCustomerJobsInfo")
    public Call<UpdateNotificationInfoResp> SaveCustomerJobsInfo(@Body SaveCustomerJobsInfo request,
                                                         @Header("token") String Token);


    /**
     * Sends no token header, unlike SaveCustomerJobsInfo.
     */
    @POST("AccessRequest/SaveUserLoginInfo")
    public Call<UpdateNotificationInfoResp> SaveUserLoginInfo(@Body SaveUserLoginInfoReq request);

    @POST("AccessRequest/SaveUserDeviceLoginInfo")
    public Call<UpdateNotificationInfoResp> SaveUserDeviceLoginInfo(@Body SaveUserDeviceLoginInfo request);

    /**
     * Posts an ErrorLogs body and decodes the same response type as the other save calls.
     */
    @POST("AccessRequest/LogErrors")
    public Call<UpdateNotificationInfoResp> SaveLogErrors(@Body ErrorLogs errorLogs);

}
