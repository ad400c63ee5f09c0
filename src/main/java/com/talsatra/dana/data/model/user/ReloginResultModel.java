/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.talsatra.dana.data.model.user;

public class ReloginResultModel {
}
