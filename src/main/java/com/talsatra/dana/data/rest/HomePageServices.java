/*
 * Loads the home page data (teachers, groups, special offers, institutions, packages, weekly
 * specials, and the best and newest group) along with the app version, all from public endpoints.
 * Every method builds a fresh HomePageApi proxy and hands its Call to enqueue. Each request
 * therefore runs on its own, without a token or interceptor, and reports onStart, then onSuccess,
 * onError or onFailure, then onFinish.
 */
package com.talsatra.dana.data.rest;

import com.talsatra.dana.data.model.app.AppVersionInfo;
import com.talsatra.dana.data.model.home.BestOrNewestGroupResult;
import com.talsatra.dana.data.model.home.GroupsResult;
import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.talsatra.dana.data.model.home.PackageResult;
import com.talsatra.dana.data.model.home.SpecialOfferResult;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;

import app.network.rest.client.ApiCallback2;

import java.util.List;

public class HomePageServices extends BaseRestServices {

    public void getTeachers(ApiCallback2<List<TeacherProfileResult>> callback) {
        enqueue(getHomePageApi().getTeachers(), callback);
    }

    public void getHomeGroups(ApiCallback2<List<GroupsResult>> callback) {
        enqueue(getHomePageApi().getHomeGroups(), callback);
    }

    public void getSpecialOffers(ApiCallback2<List<SpecialOfferResult>> callback) {
        enqueue(getHomePageApi().getSpecialOffers(), callback);
    }

    public void getInstitutions(ApiCallback2<List<InstitutionsResult>> callback) {
        enqueue(getHomePageApi().getInstitutions(), callback);
    }

    /**
     * getNewestGroup and getBestGroup return the same result type and differ only in the endpoint
     * called.
     */
    public void getNewestGroup(ApiCallback2<BestOrNewestGroupResult> callback) {
        enqueue(getHomePageApi().getNewestGroup(), callback);
    }

    public void getPackages(ApiCallback2<List<PackageResult>> callback) {
        enqueue(getHomePageApi().getPackages(), callback);
    }

    public void getHomeWeeklySpecials(ApiCallback2<List<WeeklySpecialResult>> callback) {
        enqueue(getHomePageApi().getHomeWeeklySpecials(), callback);
    }

    /**
     * Public like the rest, so it needs no stored token.
     */
    public void getAppVersion(ApiCallback2<AppVersionInfo> callback) {
        enqueue(getHomePageApi().getAppVersion(), callback);
    }

    public void getBestGroup(ApiCallback2<BestOrNewestGroupResult> callback) {
        enqueue(getHomePageApi().getBestGroup(), callback);
    }
}
