/*
 * Fetches a teacher or institute profile, and searches the courses of one of them, through the
 * public InstituteApi. A boolean picks the teacher or institute endpoint, and the search builds a
 * SearchParameter keyed by the matching id.
 */
package com.talsatra.dana.data.rest;

import com.talsatra.dana.data.model.course.search.SearchParameter;
import com.talsatra.dana.data.model.course.search.SearchResult;
import com.talsatra.dana.data.model.institute.InstituteOrTeacher;

import app.network.rest.client.ApiCallback2;

import java.util.List;

import retrofit2.Call;

public class InstituteOrTeacherServices extends BaseRestServices {

    public void getInstituteOrTeacher(int id, boolean isTeacher, ApiCallback2<InstituteOrTeacher> callback) {
        // Both branches yield the same InstituteOrTeacher type, so the callback does not depend on
        // the flag.
        enqueue(isTeacher ? getInstituteApi().getTeacher(id) : getInstituteApi().getInstitute(id), callback);
    }

    public void searchInstitutes(int objectId, boolean isTeacher, int page, int count, List<Integer> types, ApiCallback2<SearchResult> callback) {

        Call<SearchResult> call;
        if (isTeacher) {
            SearchParameter requestBody = new SearchParameter();
            requestBody.setTeacherId(objectId);
            // page is copied into skip unchanged; it is not multiplied by count here.
            requestBody.setSkip(page);
            requestBody.setTake(count);
            requestBody.setCourseType(types);
            call = getInstituteApi().searchTeachers(requestBody);
        } else {
            SearchParameter requestBody = new SearchParameter();
            // Same body as the teacher branch, except the id goes into the institute field.
            requestBody.setInstituteId(objectId);
            requestBody.setSkip(page);
            requestBody.setCourseType(types);
            requestBody.setTake(count);
            call = getInstituteApi().searchInstitutes(requestBody);
        }
        enqueue(call, callback);
    }
}
