/*
 * Holds a title, a description and an int drawable value for one intro entry.
 */
package com.talsatra.dana.data.model.intro;

@SuppressWarnings("unused")
public class IntroItems {

    private String title;
    private String description;
    private int drawable;

}
