/*
 * Registers handlers on the shared DanaServer that answer catalogue requests for the home page,
 * the group tree, teachers, institutes, search and course or package previews, all from the
 * in-memory s.data, and turns each result into JSON through model and array with the field names
 * of the app's model classes. register must be called before any of these routes exist, and the
 * course and pack lookups turn an unknown id into a 404 DanaServer.Fail instead of a null. Search
 * routes gather matching items from s.data.items, sort them by the requested OrderBy and then page
 * them, so TotalCount is taken before Skip and Take apply. Comment and like routes change shared
 * state: a user's comment on a course or package is stored in s.data.comments, edited in place
 * when that user already has one, and likes go into the user's wishCourses or wishPackages sets.
 * weekly, weeklies, page, ownComment and packageCourse are package-visible and build shapes that
 * other route classes also use.
 */
package stubserver;

import static stubserver.DanaServer.array;
import static stubserver.DanaServer.error;
import static stubserver.DanaServer.model;
import static stubserver.DanaServer.result;

import com.google.gson.JsonObject;
import com.talsatra.dana.data.model.app.AppVersionInfo;
import com.talsatra.dana.data.model.course.FAQ;
import com.talsatra.dana.data.model.course.PackageCourse;
import com.talsatra.dana.data.model.course.comment.Comment;
import com.talsatra.dana.data.model.course.comment.UserComment;
import com.talsatra.dana.data.model.course.coursepreviewdetails.CourseContentDetails;
import com.talsatra.dana.data.model.course.coursepreviewdetails.CourseSessionsDetails;
import com.talsatra.dana.data.model.course.search.SearchParameter;
import com.talsatra.dana.data.model.course.search.SearchResult;
import com.talsatra.dana.data.model.home.BestOrNewestGroupResult;
import com.talsatra.dana.data.model.home.GroupsResult;
import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.talsatra.dana.data.model.home.PackageResult;
import com.talsatra.dana.data.model.home.SpecialOfferResult;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.model.institute.InstituteOrTeacher;
import com.talsatra.dana.data.model.point.Point;
import com.talsatra.dana.data.model.search.autocomplete.Item;
import com.talsatra.dana.data.model.talsatra.Category;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app's server: home page, category tree, teachers and institutes, search, and
 * the public side of course and package previews (comments, FAQs, likes) — HomePageApi, GroupApi,
 * InstituteApi, SearchApi and parts of CourseApi and PackageApi.
 */
class CatalogRoutes {

    private final DanaServer s;

    CatalogRoutes(DanaServer server) {
        this.s = server;
    }

    void register() {
        s.route("GET", "api/Home/GetTeachers", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Data.Teacher t : s.data.teachers) list.add(teacher(t));
            return array(list);
        });
        s.route("GET", "api/Home/GetGroups", r -> groups(0, true));
        s.route("GET", "api/Group/GetGroups", r -> groups(0, true));
        s.route("GET", "api/Home/GetSpecialOffers", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Data.Item item : s.data.items()) if (item.special) list.add(offer(item));
            return array(list);
        });
        s.route("GET", "api/Home/GetInstitutions", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Data.Institute i : s.data.institutes) {
                list.add(model(InstitutionsResult.class, "ID", i.id, "Name", i.name, "LogoUrl", s.url(i.image), "Rating", i.rating));
            }
            return array(list);
        });
        s.route("GET", "api/Home/GetPackages", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Data.Package p : s.data.packages) {
                list.add(model(PackageResult.class, "Id", p.id, "Name", p.name, "CoursesCount", p.courses.size(),
                        "ImageURL", s.url(p.image), "GroupName", s.data.groupName(p.group), "Price", s.data.price(p),
                        "Rating", s.data.rating(p.id), "HardshipLevel", p.level));
            }
            return array(list);
        });
        // the week's specials: the items most students took
        s.route("GET", "api/Home/GetWeeklySpecials", r -> {
            List<Data.Item> items = s.data.items();
            items.sort(Comparator.comparingInt(s.data::students).reversed());
            return array(weeklies(items.subList(0, Math.min(6, items.size()))));
        });
        s.route("GET", "api/Home/GetAppVersion", r -> {
            Data.AppVersion v = s.data.appVersion;
            return model(AppVersionInfo.class, "ID", v.id, "VersionCode", v.versionCode, "VersionName", v.versionName,
                    "Forcible", v.forcible, "Message", v.message, "JalaliUpdateDate", v.date, "DownloadLink", s.url(v.downloadLink));
        });
        // the top group whose courses are rated best, and the one with the newest course
        s.route("GET", "api/Home/GetBestGroup", r -> {
            Data.Group best = null;
            float bestRating = -1;
            for (Data.Group g : s.data.groups) {
                if (g.parent != 0) continue;
                float sum = 0;
                int n = 0;
                for (Data.Course c : s.data.courses) if (s.data.groupAndBelow(g.id).contains(c.group)) { sum += s.data.rating(c.id); n++; }
                if (n > 0 && sum / n > bestRating) { bestRating = sum / n; best = g; }
            }
            return bestOrNewest(best);
        });
        s.route("GET", "api/Home/GetNewestGroup", r -> {
            Data.Course newest = null;
            for (Data.Course c : s.data.courses) if (newest == null || c.created.compareTo(newest.created) > 0) newest = c;
            return bestOrNewest(newest == null ? null : s.data.topGroup(newest.group));
        });

        s.route("GET", "api/Teacher/Get", r -> {
            Data.Teacher t = s.data.teacher(r.intParam("id"));
            if (t == null) throw new DanaServer.Fail(404, error("Teacher not found"));
            int courses = 0, students = 0;
            for (Data.Course c : s.data.courses) if (c.teacher == t.id) { courses++; students += s.data.students(c); }
            return model(InstituteOrTeacher.class, "ImageURL", s.url(t.image), "Name", t.name, "Family", t.family,
                    "Rating", t.rating, "CoursesCount", courses, "Title", t.title, "Introduction", t.introduction, "StudentsCount", students);
        });
        s.route("GET", "api/Institute/Get", r -> {
            Data.Institute i = s.data.institute(r.intParam("id"));
            if (i == null) throw new DanaServer.Fail(404, error("Institute not found"));
            int courses = 0, students = 0;
            for (Data.Course c : s.data.courses) if (c.institute == i.id) { courses++; students += s.data.students(c); }
            return model(InstituteOrTeacher.class, "ImageURL", s.url(i.image), "Name", i.name, "Family", "",
                    "Rating", i.rating, "CoursesCount", courses, "Title", i.name, "Introduction", i.introduction, "StudentsCount", students);
        });
        s.route("POST", "api/Teacher/Courses", r -> search(r.body(SearchParameter.class)));
        s.route("POST", "api/Institute/Courses", r -> search(r.body(SearchParameter.class)));
        s.route("POST", "api/Course/Search", r -> search(r.body(SearchParameter.class)));
        // courses open to one organisation access category
        s.route("POST", "api/Course/SearchPage", r -> {
            r.user();
            return search(r.body(SearchParameter.class));
        });
        s.route("GET", "api/Course/GetCategories", r -> {
            r.user();
            List<JsonObject> list = new ArrayList<>();
            for (Data.Category c : s.data.categories) list.add(model(Category.class, "Id", c.id, "Category", c.category, "Name", c.name));
            return array(list);
        });
        s.route("GET", "api/Course/GetRelated", this::related);
        s.route("GET", "api/Home/SearchKeyword", this::searchKeyword);
        s.route("GET", "api/Home/SearchAutoComplete", r -> {
            String keyword = lower(r.param("keyword"));
            Set<String> titles = new LinkedHashSet<>();
            if (!keyword.isEmpty()) {
                for (Data.Item item : s.data.items()) if (lower(item.name).contains(keyword)) titles.add(item.name);
                for (Data.Teacher t : s.data.teachers) if (lower(t.name + " " + t.family).contains(keyword)) titles.add(t.name + " " + t.family);
            }
            List<JsonObject> list = new ArrayList<>();
            for (String t : titles) if (list.size() < 10) list.add(model(Item.class, "Title", t));
            return array(list);
        });

        // previews: comments, FAQs, sessions, likes
        s.route("GET", "api/Course/GetComments", r -> {
            r.userOrGuest();
            return comments(course(r.intParam("courseId")).id);
        });
        s.route("GET", "api/Package/GetComments", r -> {
            r.userOrGuest();
            return comments(pack(r.intParam("packageId")).id);
        });
        s.route("GET", "api/Course/GetFaqs", r -> faqs(course(r.intParam("courseId")).faqs, r.intParam("courseId")));
        s.route("GET", "api/Package/GetFaqs", r -> faqs(pack(r.intParam("packageId")).faqs, r.intParam("packageId")));
        s.route("GET", "api/Course/GetUserComment", r -> userComment(r.user(), course(r.intParam("courseId")).id));
        s.route("GET", "api/Package/GetUserComment", r -> userComment(r.user(), pack(r.intParam("packageId")).id));
        s.route("POST", "api/Course/SubmitComment", r -> {
            Data.User u = r.user();
            DanaServer.Body b = r.body(UserComment.class);
            return saveComment(u, course(b.num("CourseID")).id, b).id;
        });
        s.route("POST", "api/Package/SubmitComment", r -> {
            Data.User u = r.user();
            DanaServer.Body b = r.body(UserComment.class);
            saveComment(u, pack(b.num("PackageId")).id, b);
            return result(true, "نظر شما ثبت شد");
        });
        s.route("POST", "api/Course/DeleteComment", r -> deleteComment(r.user(), course(r.intParam("courseId")).id));
        s.route("POST", "api/Package/DeleteComment", r -> deleteComment(r.user(), pack(r.intParam("packageId")).id));
        s.route("POST", "api/Course/Like", r -> wish(r.user().wishCourses, course(r.intParam("courseId")).id, true));
        s.route("POST", "api/Course/Unlike", r -> wish(r.user().wishCourses, course(r.intParam("courseId")).id, false));
        s.route("POST", "api/Package/Like", r -> wish(r.user().wishPackages, pack(r.intParam("packageId")).id, true));
        s.route("POST", "api/Package/Unlike", r -> wish(r.user().wishPackages, pack(r.intParam("packageId")).id, false));
        s.route("GET", "api/Course/GetSessions", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Data.Session session : course(r.intParam("courseId")).sessions) {
                List<JsonObject> contents = new ArrayList<>();
                for (Data.Content x : session.contents) contents.add(model(CourseContentDetails.class, "Title", x.title, "Type", x.type));
                list.add(model(CourseSessionsDetails.class, "Name", session.name, "Content", array(contents)));
            }
            return array(list);
        });
        s.route("GET", "api/Course/GetPoints", r -> {
            Data.Course c = course(r.intParam("courseId"));
            int count = r.intParam("count");
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < c.points.size() && (count <= 0 || i < count); i++) {
                list.add(model(Point.class, "ID", c.id * 100 + i + 1, "Point", c.points.get(i), "SessionID", Math.min(i + 1, c.sessions.size()), "CourseId", c.id));
            }
            return array(list);
        });
        s.route("GET", "api/Course/GetAccessNotice", r -> {
            r.user();
            Data.Course c = course(r.intParam("courseId"));
            String name = r.param("code") == null ? c.name : r.param("code");
            return "<p>دوره «" + name + "» برای اعضای گروه دسترسی " + c.accessCategory
                    + " رایگان است. با ثبت‌نام، پیشرفت شما برای سازمان ثبت می‌شود.</p>";
        });
    }

    private static Object wish(Set<Integer> wishList, int id, boolean add) {
        if (add) wishList.add(id);
        else wishList.remove(id);
        return result(true, add ? "به علاقه‌مندی‌ها افزوده شد" : "از علاقه‌مندی‌ها حذف شد");
    }

    // -- lookups that answer 404

    Data.Course course(int id) {
        Data.Course c = s.data.course(id);
        if (c == null) throw new DanaServer.Fail(404, error("Course not found"));
        return c;
    }

    Data.Package pack(int id) {
        Data.Package p = s.data.pack(id);
        if (p == null) throw new DanaServer.Fail(404, error("Package not found"));
        return p;
    }

    // -- shapes shared with the other route classes

    JsonObject weekly(Data.Item item) {
        int price = s.data.price(item);
        return model(WeeklySpecialResult.class, "Id", item.id, "Name", item.name, "ImageURL", s.url(item.image),
                "GroupName", s.data.groupName(item.group), "Price", price, "IsFree", price == 0,
                "IsPackage", item instanceof Data.Package, "Rating", s.data.rating(item.id), "Level", item.level,
                "CourseCount", s.data.courses(item).size());
    }

    List<JsonObject> weeklies(List<? extends Data.Item> items) {
        List<JsonObject> list = new ArrayList<>();
        for (Data.Item item : items) list.add(weekly(item));
        return list;
    }

    private JsonObject offer(Data.Item item) {
        return model(SpecialOfferResult.class, "Id", item.id, "Name", item.name, "ImageUrl", s.url(item.image),
                "GroupName", s.data.groupName(item.group), "Price", s.data.price(item), "IsPackage", item instanceof Data.Package,
                "Rating", s.data.rating(item.id), "Level", item.level, "Description", item.description);
    }

    private JsonObject teacher(Data.Teacher t) {
        String group = "";
        for (Data.Course c : s.data.courses) if (c.teacher == t.id) { group = s.data.groupName(c.group); break; }
        return model(TeacherProfileResult.class, "TeacherID", t.id, "Fullname", t.name + " " + t.family, "Name", t.name,
                "Family", t.family, "ImageURL", s.url(t.image), "Rating", t.rating, "GroupName", group);
    }

    private JsonObject group(Data.Group g, boolean withSubGroups) {
        int count = 0;
        Set<Integer> below = s.data.groupAndBelow(g.id);
        for (Data.Course c : s.data.courses) if (below.contains(c.group)) count++;
        return model(GroupsResult.class, "GroupID", g.id, "Name", g.name, "Image", s.url("files/images/group-icon-" + g.id + ".png"),
                "BackgroundImage", s.url(g.image), "SpecialImage", s.url("files/images/group-special-" + g.id + ".png"),
                "ParentID", g.parent, "Description", g.description, "NumOfCourse", count,
                "SubGroups", withSubGroups ? groups(g.id, true) : array(new ArrayList<>()));
    }

    private Object groups(int parent, boolean tree) {
        List<JsonObject> list = new ArrayList<>();
        for (Data.Group g : s.data.groups) if (g.parent == parent) list.add(group(g, tree));
        return array(list);
    }

    private Object bestOrNewest(Data.Group g) {
        if (g == null) return new JsonObject();
        List<JsonObject> items = new ArrayList<>();
        Set<Integer> below = s.data.groupAndBelow(g.id);
        for (Data.Item item : s.data.items()) if (below.contains(item.group)) items.add(offer(item));
        return model(BestOrNewestGroupResult.class, "Group", group(g, false), "Items", array(items));
    }

    // -- search

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase();
    }

    /** Course search with the filters of SearchParameter; TotalCount is the count before paging. */
    private Object search(DanaServer.Body p) {
        List<Integer> types = p.ints("CourseTypes");
        List<Integer> lengths = p.ints("CourseLengths");
        Integer groupId = p.opt("GroupId"), teacherId = p.opt("TeacherId"), instituteId = p.opt("InstitueId");
        Integer access = p.opt("userGroupCourseAccessCategory");
        Integer minPrice = p.opt("MinPrice"), maxPrice = p.opt("MaxPrice"), minRate = p.opt("MinRate");
        List<Data.Item> found = new ArrayList<>();
        for (Data.Item item : s.data.items()) {
            List<Data.Course> courses = s.data.courses(item);
            int price = s.data.price(item), hours = 0;
            for (Data.Course c : courses) hours += c.hours;
            int bucket = hours < 1 ? 0 : hours < 3 ? 1 : hours < 6 ? 2 : hours < 10 ? 3 : 4;
            if (!types.isEmpty() && !types.contains(item instanceof Data.Package ? 1 : 0)
                    || groupId != null && groupId != 0 && !s.data.groupAndBelow(groupId).contains(item.group)
                    || teacherId != null && courses.stream().noneMatch(c -> c.teacher == teacherId)
                    || instituteId != null && courses.stream().noneMatch(c -> c.institute == instituteId)
                    || access != null && (item instanceof Data.Package || ((Data.Course) item).accessCategory != access)
                    || minPrice != null && price < minPrice || maxPrice != null && price > maxPrice
                    || minRate != null && s.data.rating(item.id) < minRate
                    || !lengths.isEmpty() && lengths.stream().noneMatch(l -> l == bucket)) continue;
            found.add(item);
        }
        Integer order = p.opt("OrderBy");
        if (order != null && order == 1) found.sort(Comparator.comparing((Data.Item i) -> i.created).reversed());
        if (order != null && order == 2) found.sort(Comparator.comparingInt(s.data::students).reversed());
        if (order != null && order == 9) found.sort(Comparator.comparingInt(s.data::price).reversed());
        if (order != null && order == 10) found.sort(Comparator.comparingInt(s.data::price));
        return model(SearchResult.class, "Items", array(weeklies(page(found, p.num("Skip"), p.opt("Take")))), "TotalCount", found.size());
    }

    static <T> List<T> page(List<T> list, int skip, Integer take) {
        int from = Math.min(Math.max(skip, 0), list.size());
        int to = take == null || take <= 0 ? list.size() : Math.min(list.size(), from + take);
        return new ArrayList<>(list.subList(from, to));
    }

    /**
     * Courses of a group, paged; given a course id instead (as the course preview sends it), the
     * other courses of that course's group.
     */
    private Object related(DanaServer.Request r) {
        int id = r.intParam("groupId");
        Data.Course course = s.data.group(id) == null ? s.data.course(id) : null;
        Set<Integer> groups = s.data.groupAndBelow(course != null ? course.group : id);
        List<Data.Course> found = new ArrayList<>();
        for (Data.Course c : s.data.courses) if (groups.contains(c.group) && c != course) found.add(c);
        return array(weeklies(page(found, r.intParam("skip"), r.intParam("take"))));
    }

    /** type 0: all four lists, each cut to take; 1 courses, 2 packages, 3 teachers, 4 institutes. */
    private Object searchKeyword(DanaServer.Request r) {
        String keyword = lower(r.param("keyword"));
        List<Integer> types = new ArrayList<>();
        for (String t : r.params("type")) types.add(Integer.parseInt(t));
        boolean all = types.isEmpty() || types.contains(0);
        int skip = r.intParam("skip"), take = r.intParam("take");
        List<Data.Item> courses = new ArrayList<>(), packages = new ArrayList<>();
        for (Data.Item item : s.data.items()) {
            if (keyword.isEmpty() || !lower(item.name).contains(keyword) && !lower(item.description).contains(keyword)) continue;
            (item instanceof Data.Course ? courses : packages).add(item);
        }
        List<JsonObject> teachers = new ArrayList<>(), institutes = new ArrayList<>();
        for (Data.Teacher t : s.data.teachers) if (!keyword.isEmpty() && lower(t.name + " " + t.family).contains(keyword)) teachers.add(teacher(t));
        for (Data.Institute i : s.data.institutes) {
            if (!keyword.isEmpty() && lower(i.name).contains(keyword)) {
                institutes.add(model(InstitutionsResult.class, "ID", i.id, "Name", i.name, "LogoUrl", s.url(i.image), "Rating", i.rating));
            }
        }
        List<JsonObject> none = new ArrayList<>();
        return model(com.talsatra.dana.data.model.search.result.SearchResult.class,
                "Teachers", array(all || types.contains(3) ? page(teachers, skip, take) : none),
                "Institues", array(all || types.contains(4) ? page(institutes, skip, take) : none),
                "Courses", array(all || types.contains(1) ? weeklies(page(courses, skip, take)) : none),
                "Packages", array(all || types.contains(2) ? weeklies(page(packages, skip, take)) : none));
    }

    // -- comments and FAQs

    private Object comments(int target) {
        List<JsonObject> list = new ArrayList<>();
        for (Data.Comment c : s.data.comments) if (c.target == target) list.add(0, comment(c));
        return array(list);
    }

    private JsonObject comment(Data.Comment c) {
        return model(Comment.class, "ID", c.id, "Rating", c.rating, "Comment", c.text, "JCreateDate", c.date,
                "FullName", c.name, "UserImageUrl", s.url("files/images/user-" + c.user + ".png"), "Time", c.time);
    }

    Data.Comment ownComment(Data.User u, int target) {
        if (u == null) return null;
        for (Data.Comment c : s.data.comments) if (c.target == target && c.user == u.id) return c;
        return null;
    }

    private Object userComment(Data.User u, int target) {
        Data.Comment c = ownComment(u, target);
        if (c == null) throw new DanaServer.Fail(404, error("No comment"));
        return comment(c);
    }

    private Data.Comment saveComment(Data.User u, int target, DanaServer.Body b) {
        int rating = b.num("Rating");
        String text = b.str("Comment");
        if (rating < 1 || rating > 5) throw new DanaServer.Fail(400, error("امتیاز باید بین ۱ تا ۵ باشد"));
        Data.Comment c = ownComment(u, target);
        if (c == null) {
            c = new Data.Comment();
            c.id = s.data.newId();
            c.target = target;
            c.user = u.id;
            s.data.comments.add(c);
        }
        c.name = u.firstName + " " + u.lastName;
        c.rating = rating;
        c.text = text == null ? "" : text;
        c.date = Data.today();
        c.time = Data.nowTime();
        return c;
    }

    private Object deleteComment(Data.User u, int target) {
        Data.Comment c = ownComment(u, target);
        if (c == null) return result(false, "نظری برای حذف نیست");
        s.data.comments.remove(c);
        return result(true, "نظر شما حذف شد");
    }

    private Object faqs(List<Data.Faq> faqs, int target) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < faqs.size(); i++) {
            list.add(model(FAQ.class, "Id", target * 100 + i + 1, "Question", faqs.get(i).question, "Answer", faqs.get(i).answer, "CourseId", target));
        }
        return array(list);
    }

    /** The package preview's header. */
    JsonObject packageCourse(Data.Package p, Data.User u, int status, Data.Enrol enrol) {
        int hours = 0, files = 0;
        String movie = null;
        for (Data.Course c : s.data.courses(p)) {
            hours += c.hours;
            files += s.data.contents(c).size();
            for (Data.Content x : s.data.contents(c)) if (movie == null && x.type == 1) movie = x.file;
        }
        Data.Comment own = ownComment(u, p.id);
        return model(PackageCourse.class, "Id", p.id, "GroupName", s.data.groupName(p.group), "Price", s.data.price(p),
                "CourseLength", hours, "Description", p.description, "ImageUrl", s.url(p.image),
                "MovieURL", s.url(movie), "Name", p.name, "Rating", s.data.rating(p.id),
                "RatingCount", s.data.ratingCount(p.id), "ShareLink", s.url("package/" + p.id), "FilesCount", files,
                "HardshipLevel", p.level, "UserComment", own == null ? null : own.text, "CommentDate", own == null ? null : own.date,
                "CommentTime", own == null ? null : own.time, "UserImageUrl", u == null ? null : s.url("files/images/user-" + u.id + ".png"),
                "FullName", u == null ? null : u.firstName + " " + u.lastName, "UserRate", own == null ? 0 : own.rating,
                "UserScore", enrol == null ? 0 : s.data.score(s.data.course(enrol.course), enrol), "EnrolID", enrol == null ? 0 : enrol.id,
                "NumberOfUsers", s.data.students(p), "UserStatus", status, "HasCertificate", s.data.courses(p).stream().anyMatch(c -> c.certificate),
                "IsWishList", u != null && u.wishPackages.contains(p.id));
    }
}
