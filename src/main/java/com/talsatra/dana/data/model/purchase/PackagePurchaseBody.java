/*
 * Request body for buying a package. It is filled through setters and serialized by Gson under the
 * keys PackageId, DiscountCode and Courses.
 */
package com.talsatra.dana.data.model.purchase;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class PackagePurchaseBody {

    @SerializedName("PackageId")
    private int packageId;
    /**
     * Stays null when no code is set, and Gson omits null fields by default.
     */
    @SerializedName("DiscountCode")
    private String discountCode;
    @SerializedName("Courses")
    private List<Integer> courses;

    public void setCourses(List<Integer> courses) {
        this.courses = courses;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    /**
     * A packageId of zero is sent if this setter is never called.
     */
    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
}
