/*
 * Loads the group list from a public endpoint with no token, with results and errors arriving
 * through the callback from enqueue.
 */
package com.talsatra.dana.data.rest;

import com.talsatra.dana.data.model.home.GroupsResult;

import app.network.rest.client.ApiCallback2;

import java.util.List;

public class GroupServices extends BaseRestServices {

    public void getGroups(ApiCallback2<List<GroupsResult>> callback) {
        enqueue(getGroupApi().getGroups(), callback);
    }
}
