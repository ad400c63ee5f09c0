/*
 * Declares two Retrofit search requests: a paged keyword search and an autocomplete lookup.
 */
package app.network.api;

import com.talsatra.dana.data.model.search.autocomplete.Item;
import com.talsatra.dana.data.model.search.result.SearchResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * Retrofit repeats type once per list element, e.g. [1, 3] gives type=1&type=3. skip and take
     * page the results.
     */
    @GET("api/Home/SearchKeyword")
    Call<SearchResult> searchKeyword(@Query("keyword") String s, @Query("type") List<Integer> integers, @Query("skip") int skip, @Query("take") int take);

    @GET("api/Home/SearchAutoComplete")
    Call<List<Item>> searchAutoComplete(@Query("keyword") String keyword);
}
