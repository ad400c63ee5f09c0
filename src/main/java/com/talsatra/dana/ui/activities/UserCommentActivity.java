/*
 * One flag parsed from the intent chooses between the package and course endpoints, both for
 * loading the user's existing comment and for submitting a new one. The loaded score and text
 * prefill the rating bar and the edit box. The submit button refuses a rating below 1, builds a
 * UserComment with the id in the field matching the kind, and closes the screen on success. Both
 * calls share the loading layout and log the user out when the login has expired.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.comment.Comment;
import com.talsatra.dana.data.model.course.comment.UserComment;
import com.talsatra.dana.data.rest.CourseServices;
import com.talsatra.dana.data.rest.PackageServices;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

/**
 * Rates and comments the course or package of IntentKey "id@:isPackage". The user's earlier
 * comment is loaded into the form, and a successful submit closes the screen.
 */
public class UserCommentActivity extends BaseActivity implements View.OnClickListener {

    private RatingBar ratingBar;
    private AppCompatEditText commentEdit;
    private RelativeLayout loadingLayout;
    /**
     * Holds a course id or a package id, depending on isPackage.
     */
    private int id;
    private boolean isPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        ratingBar = findViewById(R.id.user_rating_bar);
        commentEdit = findViewById(R.id.user_comment_edt);
        loadingLayout = findViewById(R.id.user_comment_loading);
        findViewById(R.id.user_comment_back_btn).setOnClickListener(this);
        findViewById(R.id.submit_comment_btn).setOnClickListener(this);

        String data = getIntentObject(String.class);
        if (data == null) {
            onBackPressed();
            return;
        }
        String[] parts = data.split("@:");
        id = Integer.parseInt(parts[0]);
        // A missing second field means a course: "42" gives id 42 and isPackage false, while
        // "42@:true" gives a package.
        isPackage = parts.length > 1 && Boolean.parseBoolean(parts[1]);
        loadComment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_comment_back_btn:
                onBackPressed();
                break;
            case R.id.submit_comment_btn:
                // A rating of 0 means none was picked, and any fractional rating below 1 also
                // fails this check.
                if (ratingBar.getRating() < 1) {
                    showToast("لطفا امتیاز خود را مشخص کنید");
                } else {
                    submitComment();
                }
                break;
        }
    }

    private void loadComment() {
        ApiCallback<Comment> callback = new ApiCallback<Comment>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // Declining the retry keeps the empty form, so the user can still submit.
                showDismissDialog(retry -> {
                    if (retry) {
                        loadComment();
                    }
                });
            }

            /**
             * A user who has not commented yet is answered with an error and gets an empty form.
             */
            @Override
            public void onError(Response<Comment> error) {

            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(Comment comment) {
                if (comment != null) {
                    ratingBar.setRating(comment.getScore());
                    commentEdit.setText(comment.getComment());
                }
            }
        };
        // The same callback serves both endpoints; only the service differs.
        if (isPackage) {
            new PackageServices().getPackageComment(this, getToken(), id, callback);
        } else {
            new CourseServices().getComment(this, getToken(), id, callback);
        }
    }

    private void submitComment() {
        UserComment userComment = new UserComment();
        // Packages carry the id in packageId and courses in id; the other field is left unset.
        if (isPackage) {
            userComment.setPackageId(id);
        } else {
            userComment.setId(id);
        }
        // The rating is truncated to an int, so 3.5 stars becomes 3.
        userComment.setScore((int) ratingBar.getRating());
        // A null editable becomes an empty comment instead of a null field.
        userComment.setComment(commentEdit.getText() == null ? "" : commentEdit.getText().toString());
        if (isPackage) {
            new PackageServices().submitPackageComment(this, getToken(), userComment,
                    new SubmitCallback<MainResultModel>() {
                        @Override
                        public void onSuccess(MainResultModel result) {
                            // The package endpoint can report a rejection inside a successful
                            // response. Its message is then shown and the screen stays open.
                            if (result.isSuccessful()) {
                                onSubmitted();
                            } else {
                                showToast(result.getMessage());
                            }
                        }
                    });
        } else {
            new CourseServices().submitUserComment(this, getToken(), userComment,
                    new SubmitCallback<Integer>() {
                        // The course endpoint's Integer body is ignored; any successful response
                        // counts as submitted.
                        @Override
                        public void onSuccess(Integer result) {
                            onSubmitted();
                        }
                    });
        }
    }

    private void onSubmitted() {
        showToast("نظر شما ثبت شد");
        finish();
    }

    /**
     * Shared hooks of the two submit calls; only the success answer differs.
     */
    private abstract class SubmitCallback<E> implements ApiCallback<E> {
        @Override
        public void onStart() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure() {
            showDismissDialog(retry -> {
                if (retry) {
                    // The retry reruns submitComment, which reads the rating bar and the edit box
                    // again.
                    submitComment();
                }
            });
        }

        @Override
        public void onError(Response<E> error) {
            // A server error keeps the screen open with the form intact for another try.
            showToast(parseErrorMessage(error));
        }

        @Override
        public void onFinish() {
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onUnauthorized() {
            logoutAndRedirect();
        }
    }
}
