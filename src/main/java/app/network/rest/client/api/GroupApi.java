/*
 * Declares one GET, with no token and no parameters, that returns the whole list of groups.
 */
package app.network.rest.client.api;

import com.talsatra.dana.data.model.home.GroupsResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The category tree.
 */
public interface GroupApi {

    @GET("api/Group/GetGroups")
    Call<List<GroupsResult>> getGroups();
}
