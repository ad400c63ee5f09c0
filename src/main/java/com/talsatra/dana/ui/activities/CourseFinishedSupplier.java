/*
 * Holds one result set at construction and returns that same instance on every getResult call, so
 * any later change to it is seen by every caller.
 */
package com.talsatra.dana.ui.activities;

import com.talsatra.dana.data.model.course.CourseFinishedResult;

import app.ui.examresult.ExamResultFragment;

/**
 * Gives the exam result fragment the finished-course result built by CourseSessionActivity.
 */
class CourseFinishedSupplier implements ExamResultFragment.ResultProvider {
    final CourseFinishedResult result;

    CourseFinishedSupplier(CourseFinishedResult result) {
        this.result = result;
    }

    @Override
    public CourseFinishedResult getResult() {
        return result;
    }
}
