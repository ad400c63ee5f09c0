package stubserver;

import static stubserver.DanaServer.array;
import static stubserver.DanaServer.error;
import static stubserver.DanaServer.model;
import static stubserver.DanaServer.result;

import com.google.gson.JsonObject;
import com.talsatra.dana.data.model.course.qa.AddAnswerBody;
import com.talsatra.dana.data.model.course.qa.AddQuestionBody;
import com.talsatra.dana.data.model.course.qa.GetListBody;
import com.talsatra.dana.data.model.course.qa.LikeBody;
import com.talsatra.dana.data.model.course.qa.QAndAResult;
import com.talsatra.dana.data.model.course.qa.QuestionOrAnswer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's server: questions and answers of courses and packages (QaApi). Both
 * route sets share one store keyed by the course or package id (the ids never overlap), each set
 * lists and takes questions only of its own kind; new questions and answers wait for review and
 * meanwhile only their author sees them.
 */
class QaRoutes {

    private final DanaServer s;

    QaRoutes(DanaServer server) {
        this.s = server;
    }

    void register() {
        for (String prefix : new String[]{"api/CourseQuestions/", "api/PackageQuestions/"}) {
            boolean pack = prefix.startsWith("api/Package");
            s.route("POST", prefix + "getQuestions", r -> questions(r, pack));
            s.route("POST", prefix + "getAnswers", this::answers);
            s.route("POST", prefix + "AddQuestion", r -> addQuestion(r, pack));
            s.route("POST", prefix + "AddAnswer", this::addAnswer);
            s.route("POST", prefix + "AddQuestionScoring", r -> like(r, false));
            s.route("POST", prefix + "AddAnswerScoring", r -> like(r, true));
            s.route("POST", prefix + "SeeQuestion", r -> {
                r.user();
                Data.Question q = question(r.intParam("questionId"));
                q.seen++;
                return result(true, "");
            });
        }
    }

    private Data.Question question(int id) {
        for (Data.Question q : s.data.questions) if (q.id == id) return q;
        throw new DanaServer.Fail(404, error("Question not found"));
    }

    private static boolean visible(Data.Question q, Data.User u) {
        return q.approved || q.user == u.id;
    }

    private JsonObject item(Data.Question q, Data.User u, boolean isAnswer) {
        int answers = 0;
        for (Data.Question a : q.answers) if (visible(a, u)) answers++;
        return model(QuestionOrAnswer.class, "Id", q.id, "LikeCount", q.likes.size(), "CountOfAnswers", isAnswer ? 0 : answers,
                "Description", q.text, "Name", q.name, "PersianDate", q.date, "Time", q.time, "IsLike", q.likes.contains(u.id),
                "SeenCount", q.seen, "ProfileUrl", s.url("files/images/user-" + q.user + ".png"));
    }

    /** One page (Page is the page index, Count its size); OrderBy 1 = most liked, else newest. */
    private Object page(List<Data.Question> list, DanaServer.Body b, Data.User u, boolean answers) {
        list.removeIf(q -> !visible(q, u));
        list.sort(Comparator.comparingInt((Data.Question q) -> b.num("OrderBy") == 1 ? q.likes.size() : q.id).reversed());
        int count = b.num("Count") <= 0 ? 12 : b.num("Count");
        List<JsonObject> items = new ArrayList<>();
        for (Data.Question q : CatalogRoutes.page(list, b.num("Page") * count, count)) items.add(item(q, u, answers));
        return model(QAndAResult.class, "Questions", array(items), "TotalCount", list.size());
    }

    /** A course id on the course set, a package id on the package set. */
    private boolean known(int id, boolean pack) {
        return pack ? s.data.pack(id) != null : s.data.course(id) != null;
    }

    private Object questions(DanaServer.Request r, boolean pack) {
        Data.User u = r.user();
        DanaServer.Body b = r.body(GetListBody.class);
        List<Data.Question> list = new ArrayList<>();
        for (Data.Question q : s.data.questions) if (q.target == b.num("CourseId") && known(q.target, pack)) list.add(q);
        return page(list, b, u, false);
    }

    private Object answers(DanaServer.Request r) {
        Data.User u = r.user();
        DanaServer.Body b = r.body(GetListBody.class);
        return page(new ArrayList<>(question(b.num("QuestionId")).answers), b, u, true);
    }

    private Data.Question create(Data.User u, String text) {
        Data.Question q = new Data.Question();
        q.id = s.data.newId();
        q.user = u.id;
        q.name = u.firstName + " " + u.lastName;
        q.text = text;
        q.date = Data.today();
        q.time = Data.nowTime();
        return q;
    }

    private Object addQuestion(DanaServer.Request r, boolean pack) {
        Data.User u = r.user();
        DanaServer.Body b = r.body(AddQuestionBody.class);
        String text = b.str("Description");
        if (text == null || text.trim().isEmpty()) return result(false, "متن پرسش خالی است");
        int target = b.num("CourseId");
        if (!known(target, pack)) return result(false, "دوره پیدا نشد");
        Data.Question q = create(u, text.trim());
        q.target = target;
        s.data.questions.add(q);
        return result(true, "پرسش شما ثبت شد و پس از بررسی نمایش داده می‌شود");
    }

    private Object addAnswer(DanaServer.Request r) {
        Data.User u = r.user();
        DanaServer.Body b = r.body(AddAnswerBody.class);
        Data.Question q = question(b.num("QuestionId"));
        String text = b.str("Answer");
        if (text == null || text.trim().isEmpty()) throw new DanaServer.Fail(400, error("متن پاسخ خالی است"));
        Data.Question a = create(u, text.trim());
        a.target = q.id;
        q.answers.add(a);
        return a.id;
    }

    /** Liked is the new state the user chose. */
    private Object like(DanaServer.Request r, boolean answer) {
        Data.User u = r.user();
        DanaServer.Body b = r.body(LikeBody.class);
        Data.Question target = null;
        if (answer) {
            for (Data.Question q : s.data.questions) for (Data.Question a : q.answers) if (a.id == b.num("AnswerId")) target = a;
            if (target == null) throw new DanaServer.Fail(404, error("Answer not found"));
        } else {
            target = question(b.num("QuestionId"));
        }
        if (b.bool("Liked")) target.likes.add(u.id);
        else target.likes.remove(u.id);
        return result(true, "");
    }
}
