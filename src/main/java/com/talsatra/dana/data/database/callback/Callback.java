/*
 * Single-method listener through which a task hands back an ApiResponse wrapping its result.
 */
package com.talsatra.dana.data.database.callback;

import com.talsatra.dana.data.database.entity.ApiResponse;

public interface Callback<E> {
  void onResult(ApiResponse<E> apiResponse);
}
