/*
 * Declares the price and purchase calls, all sent with the caller's token. Course calls pass the
 * id and an optional discount code in the query; package calls post a PackagePurchaseBody.
 */
package app.network.rest.client.api;

import com.talsatra.dana.data.model.purchase.PackagePurchaseBody;
import com.talsatra.dana.data.model.purchase.Price;
import com.talsatra.dana.data.model.purchase.PurchaseHistory;
import com.talsatra.dana.data.model.purchase.SubscriptionHistory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Price quotes, purchases and the user's purchase and subscription history.
 */
public interface PurchaseApi {

    /**
     * Posts the package details to get a price quote; getPackageRenewPrice posts the same body
     * type to BuyPackage.
     */
    @POST("api/Purchase/GetPackagePrice")
    Call<Price> getPackagePrice(@Header("Authorization") String token, @Body PackagePurchaseBody body);

    /**
     * Starts the purchase of the package; the answer carries the bank page to open.
     */
    @POST("api/Purchase/BuyPackage")
    Call<Price> getPackageRenewPrice(@Header("Authorization") String token, @Body PackagePurchaseBody body);

    @GET("api/Purchase/GetPurchaseHistory")
    Call<List<PurchaseHistory>> getPurchaseHistory(@Header("Authorization") String token);

    @GET("api/Purchase/GetSubscriptionHistory")
    Call<List<SubscriptionHistory>> getSubscriptionHistory(@Header("Authorization") String token);

    /**
     * Shares its path with getCoursePriceWithCode. Retrofit leaves out a null query value, so
     * passing a null code there sends the same request as this.
     */
    @GET("api/Purchase/GetCoursePrice")
    Call<Price> getCoursePrice(@Header("Authorization") String token, @Query("courseId") int courseId);

    @GET("api/Purchase/GetCoursePrice")
    Call<Price> getCoursePriceWithCode(@Header("Authorization") String token, @Query("courseId") int courseId,
                                       @Query("discountCode") String discountCode);

    /**
     * Starts the purchase of the course; the answer carries the bank page to open.
     */
    @POST("api/Purchase/BuyCourse")
    Call<Price> getPrice(@Header("Authorization") String token, @Query("courseId") int courseId);

    /**
     * Same BuyCourse path as getPrice plus discountCode; neither has a body parameter, so
     * everything travels in the query string.
     */
    @POST("api/Purchase/BuyCourse")
    Call<Price> getPriceWithCode(@Header("Authorization") String token, @Query("courseId") int courseId,
                                 @Query("discountCode") String discountCode);
}
