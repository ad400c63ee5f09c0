/*
 * Holds the editable user profile: names in two forms, contact details, national code, city,
 * address and a gender code. Gson maps each field to the key named on it. Gender is kept as an
 * integer, and getGenderName turns it into a display label using the constants in Gender.
 */
package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

public class UserInfo {


    /**
     * Pairs each gender code with its label: 1 with MAN and 2 with WOMAN.
     */
    public static class Gender {
        public static final int MAN_INT = 1;
        public static final String MAN = "مرد";
        public static final int WOMAN_INT = 2;
        public static final String WOMAN = "زن";
    }


    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Email")
    private String email;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("FirstNameEn")
    private String firstNameEn;

    @SerializedName("LastNameEn")
    private String lastNameEn;

    @SerializedName("NationalCode")
    private String nationalCode;

    @SerializedName("City")
    private String city;

    @SerializedName("Address")
    private String address;

    /**
     * Stays 0 when the key is absent, and 0 matches neither Gender code.
     */
    @SerializedName("Gender")
    private int gender;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstNameEn() {
        return firstNameEn;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Reads only its argument, not this object's gender field, so callers pass the code, for
     * example getGenderName(getGender()). Code 1 gives MAN, 2 gives WOMAN, and any other value,
     * such as 0, gives an empty string.
     */
    public String getGenderName(int code) {
        switch (code) {
            case Gender.MAN_INT:
                return Gender.MAN;
            case Gender.WOMAN_INT:
                return Gender.WOMAN;
        }
        return "";
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastNameEn() {
        return lastNameEn;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getPhone() {
        return phone;
    }


    /**
     * The setters store values as given, with no trimming or validation.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirstNameEn(String firstNameEn) {
        this.firstNameEn = firstNameEn;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastNameEn(String lastNameEn) {
        this.lastNameEn = lastNameEn;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
