/*
 * In the activities, implementers answer onUnauthorized by calling logoutAndRedirect, or by doing
 * nothing at all.
 */
package app.network.rest.client;

/**
 * Result of an authorized REST call (BaseRestServices.enqueueAuthorized): the hooks of
 * ApiCallback2 plus onUnauthorized for an answer of 401, which then reaches neither onError nor
 * onSuccess.
 */
public interface ApiCallback<E> extends ApiCallback2<E> {

    void onUnauthorized();
}
