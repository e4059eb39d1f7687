/*
 * Declares the client's remote calls as a Retrofit interface. Each method POSTs its argument as
 * the request body to the path in its @POST annotation, resolved against the base URL the Retrofit
 * instance was built with. It returns a Call that the caller runs with execute() or enqueue().
 * Most reads send only a BaseRequest, while user, address, street search, order history, review,
 * basket and order calls send their own request types. Each returned Call runs once, so a retry
 * needs clone().
 */
package ru.dalnedor.otf.core.listener;

import org.json.simple.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.dalnedor.otf.core.model.AuthRequest;
import ru.dalnedor.otf.core.model.BasketObject;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.LoginRequest;
import ru.dalnedor.otf.core.model.OrderInfo;
import ru.dalnedor.otf.core.model.StockItem;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.request.GetCityByGeoRequest;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.otf.core.model.request.ReviewRequest;
import ru.dalnedor.otf.core.model.request.SearchStreetRequest;
import ru.dalnedor.otf.core.model.request.SetDeliveryAddressRequest;
import ru.dalnedor.otf.core.model.request.SetDeviceTokenRequest;
import ru.dalnedor.otf.core.model.request.UserInformationRequest;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.core.model.response.AddressListResponse;
import ru.dalnedor.otf.core.model.response.AppColorResponse;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;
import ru.dalnedor.otf.core.model.response.GetNavigationMenuItemsResult;
import ru.dalnedor.otf.core.model.response.LaunchScreenResponse;
import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;
import ru.dalnedor.otf.core.model.response.LoginResponse;
import ru.dalnedor.otf.core.model.response.ModGroupListResult;
import ru.dalnedor.otf.core.model.response.ModItemListResult;
import ru.dalnedor.otf.core.model.response.PointsSelfDeliveryResult;
import ru.dalnedor.otf.core.model.response.PromoItemsResult;
import ru.dalnedor.otf.core.model.response.RegionsResult;
import ru.dalnedor.otf.core.model.response.SearchStreetResponse;
import ru.dalnedor.otf.core.model.response.SetDeviceTokenResponse;
import ru.dalnedor.otf.core.model.response.UserResponse;

public interface API {

    /**
     * Server paths and method names differ here and below (getCityList → getCities, auth →
     * userAuthorization, login → checkSmsCode, getModGroupsList → getModGroupList, getOrders →
     * getPurchasesItems). Only the annotation string reaches the server, so renaming a method
     * leaves the request unchanged.
     */
    @POST("getCities")
    Call<CitiesResponse> getCityList(@Body BaseRequest body);

    @POST("getAppColor")
    Call<AppColorResponse> getAppColor(@Body BaseRequest body);

    /**
     * Returns the same CitiesResponse type as getCityList, so one handler can read both the plain
     * list and the location-based result.
     */
    @POST("getCityByGeo")
    Call<CitiesResponse> getCityByGeo(@Body GetCityByGeoRequest body);

    @POST("getMenuItems")
    Call<ListResult<Category>> getMenuItems(@Body BaseRequest body);

    @POST("getRegionsItems")
    Call<RegionsResult> getRegionsItems(@Body BaseRequest body);

    @POST("getPromoItems")
    Call<PromoItemsResult> getPromoItems(@Body BaseRequest body);

    @POST("getStockItems")
    Call<ListResult<StockItem>> getStockItems(@Body BaseRequest body);

    @POST("getConstructorItems")
    Call<ListResult<ConstructorItem>> getConstructorItems(@Body BaseRequest body);

    @POST("getLaunchScreenImage")
    Call<LaunchScreenResponse> getLaunchScreenImage(@Body BaseRequest body);

    @POST("getLocalizationStrings")
    Call<LocalizationStringsResponse> getLocalizationStrings(@Body BaseRequest body);

    @POST("getNavigationMenuItems")
    Call<GetNavigationMenuItemsResult> getNavigationMenuItems(@Body BaseRequest body);

    @POST("getControlSettingItems")
    Call<GetControlSettingItemsResult> getControlSettingItems(@Body BaseRequest body);

    @POST("setDeviceToken")
    Call<SetDeviceTokenResponse> setDeviceToken(@Body SetDeviceTokenRequest body);

    @POST("userAuthorization")
    Call<CommonResult> auth(@Body AuthRequest body);

    @POST("checkSmsCode")
    Call<LoginResponse> login(@Body LoginRequest body);

    @POST("getUserInformation")
    Call<UserResponse> getUserInformation(@Body UserRequest body);

    @POST("setUserInformation")
    Call<CommonResult> setUserInformation(@Body UserInformationRequest body);

    @POST("getDeliveryAddress")
    Call<AddressListResponse> getDeliveryAddress(@Body UserRequest body);

    @POST("setDeliveryAddress")
    Call<CommonResult> setDeliveryAddress(@Body SetDeliveryAddressRequest body);

    @POST("searchStreet")
    Call<SearchStreetResponse> searchStreet(@Body SearchStreetRequest body);

    @POST("getModGroupList")
    Call<ModGroupListResult> getModGroupsList(@Body BaseRequest body);

    @POST("getModList")
    Call<ModItemListResult> getModList(@Body BaseRequest body);

    /**
     * The response wraps OrderInfo entries in ListResult, the same wrapper used for categories,
     * stock items and constructor items.
     */
    @POST("getPurchasesItems")
    Call<ListResult<OrderInfo>> getOrders(@Body GetOrdersRequest userRequest);

    @POST("saveReview")
    Call<CommonResult> saveReview(@Body ReviewRequest req_review);

    /**
     * BasketObject extends BaseRequest, so the basket body carries the base request fields
     * alongside the basket contents.
     */
    @POST("updateBasket")
    Call<BasketResponse> updateBasket(@Body BasketObject basketObject);

    /**
     * The order is sent as an org.json.simple JSONObject instead of a model class, so its keys are
     * set by whoever fills the object, not by a class declared with this interface.
     */
    @POST("performOrder")
    Call<CreateOrderResult> performOrder(@Body JSONObject order);

    @POST("getPointSelfDelivery")
    Call<PointsSelfDeliveryResult> getPointSelfDelivery(@Body BaseRequest orders);

}
