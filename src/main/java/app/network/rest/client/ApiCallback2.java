/*
 * The lifecycle hooks of one REST request. Implementers such as EditUserInfoActivity show progress
 * in onStart, hide it in onFinish, and handle the outcome in the other hooks.
 */
package app.network.rest.client;

import retrofit2.Response;

/**
 * Result of a REST call made without authorization (BaseRestServices.enqueue).
 */
public interface ApiCallback2<E> {

    void onStart();

    void onSuccess(E result);

    /**
     * The server answered with a status other than 2xx.
     */
    void onError(Response<E> response);

    /**
     * No answer came: the connection failed or timed out.
     */
    void onFailure();

    void onFinish();
}
