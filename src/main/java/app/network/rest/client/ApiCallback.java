package app.network.rest.client;

import retrofit2.Response;

/**
 * Result of an authorized REST call (BaseRestServices.enqueueAuthorized): the hooks of
 * ApiCallback2 plus onUnauthorized for an answer of 401.
 */
public interface ApiCallback<E> {

    void onStart();

    void onSuccess(E result);

    /**
     * The server answered with a status other than 2xx and 401.
     */
    void onError(Response<E> response);

    /**
     * No answer came: the connection failed or timed out.
     */
    void onFailure();

    void onUnauthorized();

    void onFinish();
}
