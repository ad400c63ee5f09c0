/*
 * Paging request sent through Gson with sort order, page, count, course id and question id. Any
 * field left unset goes out as 0.
 */
package com.talsatra.dana.data.model.course.qa;

import com.google.gson.annotations.SerializedName;

public class GetListBody {

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    @SerializedName("OrderBy")
    private int orderBy;

    /**
     * The field is named id but serializes as CourseId, so setId supplies the course id.
     */
    @SerializedName("CourseId")
    private int id;

    @SerializedName("Count")
    private int count;

    @SerializedName("Page")
    private int page;

    @SerializedName("QuestionId")
    private int questionId;

}
