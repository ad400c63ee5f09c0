/*
 * Declares one GET per home section, with no parameters. Most sections come back as lists; the
 * newest group, the best group and the version info come back as single objects.
 */
package app.network.rest.client.api;

import com.talsatra.dana.data.model.app.AppVersionInfo;
import com.talsatra.dana.data.model.home.BestOrNewestGroupResult;
import com.talsatra.dana.data.model.home.GroupsResult;
import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.talsatra.dana.data.model.home.PackageResult;
import com.talsatra.dana.data.model.home.SpecialOfferResult;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The sections of the home page and the app's current version; no token is sent.
 */
public interface HomePageApi {

    @GET("api/Home/GetTeachers")
    Call<List<TeacherProfileResult>> getTeachers();

    @GET("api/Home/GetGroups")
    Call<List<GroupsResult>> getHomeGroups();

    @GET("api/Home/GetSpecialOffers")
    Call<List<SpecialOfferResult>> getSpecialOffers();

    @GET("api/Home/GetInstitutions")
    Call<List<InstitutionsResult>> getInstitutions();

    /**
     * Shares its result type with getBestGroup, so one model reads both answers.
     */
    @GET("api/Home/GetNewestGroup")
    Call<BestOrNewestGroupResult> getNewestGroup();

    @GET("api/Home/GetPackages")
    Call<List<PackageResult>> getPackages();

    /**
     * Returns the same element type as CourseApi.getWeeklySpecials, but takes no group and no
     * paging parameters.
     */
    @GET("api/Home/GetWeeklySpecials")
    Call<List<WeeklySpecialResult>> getHomeWeeklySpecials();

    @GET("api/Home/GetAppVersion")
    Call<AppVersionInfo> getAppVersion();

    @GET("api/Home/GetBestGroup")
    Call<BestOrNewestGroupResult> getBestGroup();
}
