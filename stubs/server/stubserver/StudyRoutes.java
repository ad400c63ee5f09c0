package stubserver;

import static stubserver.DanaServer.array;
import static stubserver.DanaServer.error;
import static stubserver.DanaServer.model;
import static stubserver.DanaServer.result;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.mycourses.BaseCourses;
import com.talsatra.dana.data.model.course.mycourses.ContentProgress;
import com.talsatra.dana.data.model.course.mycourses.FavoriteCourses;
import com.talsatra.dana.data.model.course.mycourses.MyCoursesItems;
import com.talsatra.dana.data.model.course.sessionandcontent.Content;
import com.talsatra.dana.data.model.course.sessionandcontent.CourseContentAndSessionResult;
import com.talsatra.dana.data.model.course.sessionandcontent.Session;
import com.talsatra.dana.data.model.exam.Answer;
import com.talsatra.dana.data.model.exam.ExamResult;
import com.talsatra.dana.data.model.exam.ExamResultBody;
import com.talsatra.dana.data.model.exam.Question;
import com.talsatra.dana.data.model.subtitle.Subtitle;
import com.talsatra.dana.data.model.video.ContentResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: what a user does in a course or package — course and package
 * pages with the user's state, enrolment, contents and progress, surveys, exams (graded here),
 * my courses, subtitles (parts of CourseApi and PackageApi, and ExamApi).
 */
class StudyRoutes {

    private static final String[] LANGUAGES = {"fa", "فارسی", "en", "English"};

    private final DanaServer s;
    private final CatalogRoutes catalog;

    StudyRoutes(DanaServer server, CatalogRoutes catalog) {
        this.s = server;
        this.catalog = catalog;
    }

    void register() {
        s.route("GET", "api/Course/GetCourse", r -> {
            Data.User u = r.userOrGuest();
            List<JsonObject> list = new ArrayList<>();
            list.add(course(catalog.course(r.intParam("courseId")), u));
            return array(list);
        });
        s.route("GET", "api/Package/GetCourses", r -> {
            Data.User u = r.userOrGuest();
            List<JsonObject> list = new ArrayList<>();
            for (int id : catalog.pack(r.intParam("packageId")).courses) list.add(course(s.data.course(id), u));
            return array(list);
        });
        s.route("GET", "api/Package/GetPackage", r -> {
            Data.User u = r.userOrGuest();
            Data.Package p = catalog.pack(r.intParam("packageId"));
            Data.Enrol first = null;
            boolean all = u != null, finished = true;
            for (int id : p.courses) {
                Data.Enrol e = s.data.enrol(u, id);
                if (e == null) all = false;
                else if (first == null) first = e;
                finished &= e != null && s.data.finished(s.data.course(id), e);
            }
            int status = all ? (finished ? Course.UserStatus.PASSED : Course.UserStatus.REGISTERED)
                    : u != null && u.wishPackages.contains(p.id) ? Course.UserStatus.WISH_LIST : Course.UserStatus.NONE;
            return catalog.packageCourse(p, u, status, first);
        });
        s.route("GET", "api/Course/GetCourseContents", this::contents);
        s.route("GET", "api/Course/GetMyCourses", r -> myCourses(r.user()));
        s.route("POST", "api/Course/Enroll", r -> {
            Data.User u = r.user();
            Data.Course c = catalog.course(r.intParam("courseId"));
            if (!free(c, u) && !subscribed(c, u) && !u.bought.contains(c.id)) throw new DanaServer.Fail(403, error("این دوره خریداری نشده است"));
            return s.data.join(u, c, 0).id;
        });
        s.route("POST", "api/Package/Enroll", r -> {
            Data.User u = r.user();
            Data.Package p = catalog.pack(r.intParam("packageId"));
            if (s.data.price(p) > 0 && !u.boughtPackages.contains(p.id)) throw new DanaServer.Fail(403, error("این بسته خریداری نشده است"));
            int first = 0;
            for (int id : p.courses) {
                int e = s.data.join(u, s.data.course(id), p.id).id;
                if (first == 0) first = e;
            }
            return first;
        });
        s.route("POST", "api/Course/Exit", r -> {
            Data.User u = r.user();
            Data.Enrol e = s.data.enrolById(u, r.intParam("enrolId"));
            if (e == null) throw new DanaServer.Fail(404, error("Enrolment not found"));
            u.enrols.removeIf(x -> x == e || e.pack != 0 && x.pack == e.pack);
            return 1;
        });
        s.route("POST", "api/Course/SubmitContents", r -> {
            Data.User u = r.user();
            JsonElement json = r.json();
            if (!json.isJsonArray()) throw new DanaServer.Fail(400, error("Bad request body"));
            int saved = 0;
            for (JsonElement item : json.getAsJsonArray()) {
                DanaServer.Body b = DanaServer.body(ContentResult.class, item.toString());
                Data.Enrol e = s.data.enrolById(u, b.num("EnrolID"));
                Data.Content x = e == null ? null : s.data.content(s.data.course(e.course), b.num("ContentID"));
                if (x == null) throw new DanaServer.Fail(404, error("Content not found in this enrolment"));
                // exam scores come from grading only
                if (x.type != 2) {
                    if (b.bool("Passed")) e.passed.add(x.id);
                    e.scores.merge(x.id, b.num("Score"), Math::max);
                }
                saved++;
            }
            return String.valueOf(saved);
        });
        s.route("GET", "api/Course/GetSubtitles", r -> {
            r.user();
            int id = r.intParam("courseContentId");
            Data.Course c = s.data.courseOfContent(id);
            if (c == null) throw new DanaServer.Fail(404, error("Content not found"));
            List<JsonObject> list = new ArrayList<>();
            for (String lang : s.data.content(c, id).subtitles) {
                String name = lang;
                for (int i = 0; i < LANGUAGES.length; i += 2) if (LANGUAGES[i].equals(lang)) name = LANGUAGES[i + 1];
                list.add(model(Subtitle.class, "Lang", lang, "Url", s.url("files/subtitles/" + id + "." + lang + ".srt"), "LangName", name));
            }
            return array(list);
        });
        s.route("GET", "api/Course/GetSurvey", r -> {
            Data.User u = r.user();
            Data.Course c = catalog.course(r.intParam("courseId"));
            Data.Enrol e = s.data.enrol(u, c.id);
            return survey(e == null || e.survey ? Collections.emptyList() : c.survey, c.id);
        });
        s.route("GET", "api/Package/GetSurvey", r -> {
            Data.User u = r.user();
            Data.Package p = catalog.pack(r.intParam("packageId"));
            List<Data.Enrol> enrols = packageEnrols(u, p.id);
            return survey(enrols.isEmpty() || enrols.get(0).survey ? Collections.emptyList() : p.survey, p.id);
        });
        s.route("POST", "api/Course/SubmitSurvey", r -> {
            Data.User u = r.user();
            Data.Course c = catalog.course(r.intParam("courseId"));
            Data.Enrol e = s.data.enrol(u, c.id);
            if (e == null) return result(false, "شما در این دوره ثبت‌نام نکرده‌اید");
            String problem = checkSurvey(c.survey, c.id, r.json());
            if (problem != null) return result(false, problem);
            e.survey = true;
            for (JsonElement id : r.json().getAsJsonArray()) e.surveyAnswers.add(id.getAsInt());
            return result(true, "نظرسنجی ثبت شد");
        });
        s.route("POST", "api/Package/SubmitSurvey", r -> {
            Data.User u = r.user();
            Data.Package p = catalog.pack(r.intParam("packageId"));
            List<Data.Enrol> enrols = packageEnrols(u, p.id);
            if (enrols.isEmpty()) return result(false, "شما در این بسته ثبت‌نام نکرده‌اید");
            String problem = checkSurvey(p.survey, p.id, r.json());
            if (problem != null) return result(false, problem);
            for (Data.Enrol e : enrols) e.survey = true;
            return result(true, "نظرسنجی ثبت شد");
        });
        s.route("GET", "api/Exam/GetExam", this::exam);
        s.route("POST", "api/Exam/SubmitExam", this::grade);
    }

    private List<Data.Enrol> packageEnrols(Data.User u, int packageId) {
        List<Data.Enrol> list = new ArrayList<>();
        for (Data.Enrol e : u.enrols) if (e.pack == packageId) list.add(e);
        return list;
    }

    private int status(Data.Course c, Data.User u) {
        Data.Enrol e = s.data.enrol(u, c.id);
        if (e != null) return s.data.finished(c, e) ? Course.UserStatus.PASSED : Course.UserStatus.REGISTERED;
        return u != null && u.wishCourses.contains(c.id) ? Course.UserStatus.WISH_LIST : Course.UserStatus.NONE;
    }

    private Data.Content firstVideo(Data.Course c) {
        for (Data.Content x : s.data.contents(c)) if (x.type == 1) return x;
        return null;
    }

    private List<JsonObject> progresses(Data.Course c, Data.Enrol e) {
        Map<Integer, int[]> counts = new HashMap<>();
        for (Data.Content x : s.data.contents(c)) {
            int[] n = counts.computeIfAbsent(x.type, t -> new int[2]);
            n[1]++;
            if (e != null && e.passed.contains(x.id)) n[0]++;
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, int[]> n : counts.entrySet()) {
            list.add(model(ContentProgress.class, "PassedCount", n.getValue()[0], "TotalCount", n.getValue()[1], "Type", n.getKey()));
        }
        return list;
    }

    /** No fee to pay: the course has none, or it is of an access category and the user is organisation staff. */
    private static boolean free(Data.Course c, Data.User u) {
        return c.price == 0 || u != null && u.staff && c.accessCategory != 0;
    }

    /** The course is sold by daily subscription and the user has one for today covering its group. */
    private boolean subscribed(Data.Course c, Data.User u) {
        if (u == null || !c.subscription) return false;
        String today = Data.today();
        for (Data.Subscription sub : u.subscriptions) {
            if (sub.start.compareTo(today) <= 0 && today.compareTo(sub.end) < 0 && s.data.groupAndBelow(sub.group).contains(c.group)) return true;
        }
        return false;
    }

    /** The course page, with the user's own state (none for a guest). */
    private JsonObject course(Data.Course c, Data.User u) {
        Data.Enrol e = s.data.enrol(u, c.id);
        Data.Teacher t = s.data.teacher(c.teacher);
        Data.Comment own = catalog.ownComment(u, c.id);
        Data.Content intro = firstVideo(c);
        int teacherCourses = 0, teacherStudents = 0;
        for (Data.Course x : s.data.courses) if (x.teacher == t.id) { teacherCourses++; teacherStudents += s.data.students(x); }
        return model(Course.class, "Id", c.id, "Price", c.price, "GroupName", s.data.groupName(c.group),
                "Introduction", c.description, "CourseLength", c.hours, "FilesCount", s.data.contents(c).size(),
                "ImageURL", s.url(c.image), "MovieURL", intro == null ? null : s.url(intro.file), "Name", c.name,
                "Rating", s.data.rating(c.id), "RatingCount", s.data.ratingCount(c.id), "ShareLink", s.url("course/" + c.id),
                "FullName", u == null ? null : u.firstName + " " + u.lastName, "HardshipLevel", c.level,
                "Score", s.data.score(c, e), "EnrolID", e == null ? 0 : e.id, "MinScore", c.minScore,
                "UserComment", own == null ? null : own.text, "CommentDate", own == null ? null : own.date,
                "CommentTime", own == null ? null : own.time,
                "UserImageUrl", u == null ? null : s.url("files/images/user-" + u.id + ".png"),
                "UserRate", own == null ? 0 : own.rating, "ContentProgresses", array(progresses(c, e)),
                "TeacherID", t.id, "NumberOfUsers", s.data.students(c), "TeacherTitle", t.title,
                "TeacherName", t.name + " " + t.family, "TeacherRating", t.rating, "TeacherStudentCount", teacherStudents,
                "TeacherCoursesCount", teacherCourses, "UserStatus", status(c, u),
                "MovieCourseContentId", intro == null ? 0 : intro.id, "TeacherImageURL", s.url(t.image),
                "HasCertificate", c.certificate, "IsWishList", u != null && u.wishCourses.contains(c.id),
                "IsParticipated", e != null && e.survey, "UserProgress", s.data.progress(c, e), "IsFree", free(c, u),
                "HasSubscribe", subscribed(c, u), "CourseAccessCategory", c.accessCategory);
    }

    private Object contents(DanaServer.Request r) {
        Data.User u = r.user();
        Data.Course c = catalog.course(r.intParam("courseId"));
        Data.Enrol e = s.data.enrol(u, c.id);
        if (e == null) throw new DanaServer.Fail(403, error("شما در این دوره ثبت‌نام نکرده‌اید"));
        List<JsonObject> contents = new ArrayList<>(), sessions = new ArrayList<>();
        for (int i = 0; i < c.sessions.size(); i++) {
            Data.Session session = c.sessions.get(i);
            int[] counts = new int[6];
            int passed = 0;
            for (Data.Content x : session.contents) {
                counts[x.type]++;
                if (e.passed.contains(x.id)) passed++;
                contents.add(model(Content.class, "ID", x.id, "Title", x.title, "ContentID", x.id, "CourseID", c.id,
                        "Session", i + 1, "IsDownloadable", x.downloadable, "VideoDuration", x.duration, "Type", x.type,
                        "EnrolID", e.id, "Passed", e.passed.contains(x.id), "Score", e.scores.getOrDefault(x.id, 0),
                        "MinScore", x.minScore, "URL", s.url(x.file), "CourseConentID", x.id));
            }
            sessions.add(model(Session.class, "Name", session.name, "Session", i + 1, "SessionID", c.id * 100 + i + 1,
                    "CourseID", c.id, "Movie", counts[1], "Exam", counts[2], "Files", counts[3], "Point", counts[4],
                    "Exercise", counts[5], "Progress", session.contents.isEmpty() ? 0 : passed * 100 / session.contents.size()));
        }
        List<JsonObject> courses = new ArrayList<>();
        courses.add(course(c, u));
        return model(CourseContentAndSessionResult.class, "UserCourses", array(courses),
                "UserCourseContents", array(contents), "UserSessions", array(sessions));
    }

    private Object myCourses(Data.User u) {
        List<JsonObject> inProgress = new ArrayList<>(), passed = new ArrayList<>(), wishes = new ArrayList<>();
        List<Integer> packs = new ArrayList<>();
        for (Data.Enrol e : u.enrols) {
            Data.Course c = s.data.course(e.course);
            if (e.pack != 0) {
                if (!packs.contains(e.pack)) packs.add(e.pack);
                continue;
            }
            boolean done = s.data.finished(c, e);
            (done ? passed : inProgress).add(model(BaseCourses.class, "Id", c.id, "EnrolID", e.id, "Name", c.name,
                    "Progress", s.data.progress(c, e), "Score", s.data.score(c, e), "ImageURL", s.url(c.image),
                    "IsPackage", false, "CoursesCount", 1, "ContentProgresses", array(progresses(c, e)),
                    "UserStatus", status(c, u)));
        }
        for (int id : packs) {
            Data.Package p = s.data.pack(id);
            List<Data.Enrol> enrols = packageEnrols(u, id);
            float progress = 0, score = 0;
            boolean done = true;
            for (Data.Enrol e : enrols) {
                Data.Course c = s.data.course(e.course);
                progress += s.data.progress(c, e);
                score += s.data.score(c, e);
                done &= s.data.finished(c, e);
            }
            (done ? passed : inProgress).add(model(BaseCourses.class, "Id", p.id, "EnrolID", enrols.get(0).id, "Name", p.name,
                    "Progress", progress / enrols.size(), "Score", score / enrols.size(), "ImageURL", s.url(p.image),
                    "IsPackage", true, "CoursesCount", p.courses.size(),
                    "UserStatus", done ? Course.UserStatus.PASSED : Course.UserStatus.REGISTERED));
        }
        for (Data.Item item : s.data.items()) {
            boolean isCourse = item instanceof Data.Course;
            if (!(isCourse ? u.wishCourses : u.wishPackages).contains(item.id)) continue;
            JsonObject w = catalog.weekly(item);
            wishes.add(model(FavoriteCourses.class, "GroupName", w.get("GroupName"), "CoursesCount", w.get("CourseCount"),
                    "Id", w.get("Id"), "ImageURL", w.get("ImageURL"), "IsPackage", !isCourse, "Level", w.get("Level"),
                    "Name", w.get("Name"), "Price", w.get("Price"), "Rating", w.get("Rating")));
        }
        return model(MyCoursesItems.class, "InProgress", array(inProgress), "Passed", array(passed), "WishList", array(wishes));
    }

    // -- surveys: answer ids are target*100 + question*10 + answer (1-based answer)

    private Object survey(List<Data.Survey> survey, int target) {
        List<JsonObject> list = new ArrayList<>();
        for (int q = 0; q < survey.size(); q++) {
            List<JsonObject> answers = new ArrayList<>();
            for (int a = 0; a < survey.get(q).answers.size(); a++) {
                answers.add(model(com.talsatra.dana.data.model.survey.Answer.class, "Title", survey.get(q).answers.get(a),
                        "SurveyId", q + 1, "Id", target * 100 + q * 10 + a + 1));
            }
            list.add(model(com.talsatra.dana.data.model.survey.Question.class, "Title", survey.get(q).title, "Answers", array(answers)));
        }
        return array(list);
    }

    /** Null when every question got exactly one of its own answers. */
    private static String checkSurvey(List<Data.Survey> survey, int target, JsonElement ids) {
        if (!ids.isJsonArray()) return "پاسخ‌ها معتبر نیستند";
        boolean[] answered = new boolean[survey.size()];
        for (JsonElement id : ids.getAsJsonArray()) {
            int rest = id.getAsInt() - target * 100, q = (rest - 1) / 10, a = (rest - 1) % 10;
            if (rest < 1 || q >= survey.size() || a >= survey.get(q).answers.size() || answered[q]) return "پاسخ‌ها معتبر نیستند";
            answered[q] = true;
        }
        for (boolean b : answered) if (!b) return "به همه پرسش‌ها پاسخ دهید";
        return null;
    }

    // -- exams

    private Object exam(DanaServer.Request r) {
        Data.User u = r.user();
        Data.Course c = catalog.course(r.intParam("courseId"));
        if (s.data.enrol(u, c.id) == null) throw new DanaServer.Fail(403, error("شما در این دوره ثبت‌نام نکرده‌اید"));
        boolean isFinal = Boolean.parseBoolean(r.param("isFinal"));
        int page = r.intParam("page"), count = r.intParam("count"), mode = r.intParam("mode");
        // the final exam is the course's last one; otherwise the exam of session "page", else the first
        Data.Content exam = null, first = null, last = null;
        for (int i = 0; i < c.sessions.size(); i++) {
            for (Data.Content x : c.sessions.get(i).contents) {
                if (x.type != 2) continue;
                if (first == null) first = x;
                if (exam == null && i + 1 == page) exam = x;
                last = x;
            }
        }
        exam = isFinal ? last : exam != null ? exam : first;
        if (exam == null) throw new DanaServer.Fail(404, error("این دوره آزمونی ندارد"));
        if (mode == 2) {
            Data.Attempt sat = null;
            for (Data.Attempt a : s.data.attempts) if (a.user == u.id && a.content == exam.id && a.choices != null) sat = a;
            if (sat == null) throw new DanaServer.Fail(404, error("هنوز در این آزمون شرکت نکرده‌اید"));
            return examResult(exam, sat, true, mode);
        }
        Data.Attempt a = new Data.Attempt();
        a.id = s.data.newId();
        a.user = u.id;
        a.content = exam.id;
        a.course = c.id;
        for (Data.ExamQuestion q : exam.questions) a.questions.add(q.id);
        Collections.shuffle(a.questions);
        if (count > 0 && count < a.questions.size()) a.questions = new ArrayList<>(a.questions.subList(0, count));
        s.data.attempts.add(a);
        return examResult(exam, a, false, mode);
    }

    private JsonObject examResult(Data.Content exam, Data.Attempt a, boolean reveal, int mode) {
        List<JsonObject> questions = new ArrayList<>();
        for (int id : a.questions) {
            Data.ExamQuestion q = null;
            for (Data.ExamQuestion x : exam.questions) if (x.id == id) q = x;
            List<JsonObject> answers = new ArrayList<>();
            for (int i = 0; i < q.options.size(); i++) {
                answers.add(model(Answer.class, "IsAnswer", reveal && i == q.correct, "AnswerID", q.id * 10 + i + 1,
                        "OptionText", q.options.get(i), "QuestionID", q.id));
            }
            int choice = a.choices == null ? 0 : a.choices.getOrDefault(q.id, 0);
            questions.add(model(Question.class, "ExamID", exam.id, "QuestionID", q.id, "UserChoice", choice,
                    "Question", q.text, "QuestionAnswers", array(answers)));
        }
        return model(ExamResult.class, "UserExamID", a.id, "ExamID", exam.id, "NumberOfQuestion", a.questions.size(),
                "TimeLimit", exam.timeLimit, "IsTimeLimit", exam.timeLimit > 0, "Overall", a.overall,
                "MinScore", exam.minScore, "Name", exam.title, "ExamQuestions", array(questions),
                "WrongAnswer", exam.negative, "mode", mode);
    }

    /** Grades a sitting: percent right; with negative marking three wrong answers cancel one right. */
    private Object grade(DanaServer.Request r) {
        Data.User u = r.user();
        DanaServer.Body b = r.body(ExamResultBody.class);
        Data.Attempt a = null;
        for (Data.Attempt x : s.data.attempts) if (x.id == b.num("UserExamID") && x.user == u.id) a = x;
        if (a == null) throw new DanaServer.Fail(404, error("Exam sitting not found"));
        Data.Course c = s.data.course(a.course);
        Data.Content exam = s.data.content(c, a.content);
        a.choices = new HashMap<>();
        for (DanaServer.Body q : b.list("ExamQuestions")) {
            if (a.questions.contains(q.num("QuestionID"))) a.choices.put(q.num("QuestionID"), q.num("UserChoice"));
        }
        float right = 0, wrong = 0;
        for (Data.ExamQuestion q : exam.questions) {
            if (!a.questions.contains(q.id)) continue;
            int choice = a.choices.getOrDefault(q.id, 0);
            if (choice == q.id * 10 + q.correct + 1) right++;
            else if (choice != 0) wrong++;
        }
        float points = exam.negative ? Math.max(0, right - wrong / 3) : right;
        a.overall = a.questions.isEmpty() ? 0 : Math.round(points * 1000 / a.questions.size()) / 10f;
        Data.Enrol e = s.data.enrol(u, c.id);
        if (e != null) {
            e.scores.merge(exam.id, Math.round(a.overall), Math::max);
            if (a.overall >= exam.minScore) e.passed.add(exam.id);
        }
        return examResult(exam, a, true, 2);
    }
}
