package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: the data it holds in memory. The catalogue comes from the seed
 * file (stubs/server/seed.json); users, enrolments, comments, questions and purchases change with
 * the calls. Every list and map is used under the server's lock.
 */
class Data {

    static class Group { int id; int parent; String name, description, image; }

    static class Teacher { int id; String name, family, title, introduction, image; float rating; }

    static class Institute { int id; String name, introduction, image; float rating; }

    /** What courses and packages share: both are listed, searched, offered and liked. */
    static class Item {
        int id, group, level;
        String name, description, image, created;
        boolean special;
    }

    static class Course extends Item {
        int teacher, institute, price, hours, accessCategory, students;
        float minScore;
        boolean certificate, subscription;
        List<Session> sessions = new ArrayList<>();
        List<Faq> faqs = new ArrayList<>();
        List<Survey> survey = new ArrayList<>();
        List<String> points = new ArrayList<>();
    }

    static class Session { String name; List<Content> contents = new ArrayList<>(); }

    /** type: 1 video, 2 exam, 3 article, 4 point/text, 5 exercise. */
    static class Content {
        int id, type, duration, minScore, timeLimit;
        String title, file;
        boolean downloadable, negative;
        List<String> subtitles = new ArrayList<>();
        List<ExamQuestion> questions = new ArrayList<>();
    }

    static class ExamQuestion { int id, correct; String text; List<String> options = new ArrayList<>(); }

    static class Package extends Item {
        List<Integer> courses = new ArrayList<>();
        List<Faq> faqs = new ArrayList<>();
        List<Survey> survey = new ArrayList<>();
    }

    static class Faq { String question, answer; }

    static class Survey { String title; List<String> answers = new ArrayList<>(); }

    /** A comment (rating + text) on a course or a package; target is the course or package id. */
    static class Comment { int id, target, user, rating; String name, text, date, time; }

    /** A question on a course or a package, with its answers; likes hold user ids. */
    static class Question {
        int id, target, user, seen;
        String name, text, date, time;
        boolean approved;
        Set<Integer> likes = new HashSet<>();
        List<Question> answers = new ArrayList<>();
    }

    static class Message { int id, type, user; String title, text, sender, senderTitle, date; }

    static class Discount { String code; int percent, course; boolean used, locked; }

    static class Purchase { int id, course, pack; long price; String name, type, date; }

    /** A daily subscription to a group (and the groups under it), from start until end. */
    static class Subscription { int group; String name, description, start, end; long price; }

    static class User {
        int id;
        String phone, password, firstName, lastName, email, code, newPhone, picture, deviceToken, subscriptionToken;
        boolean active, staff;
        Map<String, Object> info = new LinkedHashMap<>();
        Set<Integer> wishCourses = new HashSet<>(), wishPackages = new HashSet<>();
        Set<Integer> bought = new HashSet<>(), boughtPackages = new HashSet<>();
        Set<Integer> read = new HashSet<>();
        List<Purchase> purchases = new ArrayList<>();
        List<Subscription> subscriptions = new ArrayList<>();
        List<Enrol> enrols = new ArrayList<>();
    }

    /** A user's registration in one course (pack is the package it came with, or 0). */
    static class Enrol {
        int id, course, pack;
        Map<Integer, Integer> scores = new HashMap<>();
        Set<Integer> passed = new HashSet<>();
        boolean survey;
        List<Integer> surveyAnswers = new ArrayList<>();
    }

    /** One exam sitting: the questions handed out, graded when the answers come back. */
    static class Attempt { int id, user, content, course; List<Integer> questions = new ArrayList<>(); Map<Integer, Integer> choices; float overall; }

    static class AppVersion { int id, versionCode; String versionName, message, date, downloadLink; boolean forcible; }

    static class OrgStaff { String title, description, help, image, video, notif; int contentId; List<String> points = new ArrayList<>(); }

    static class Category { int id, category; String name; }

    // Seed (read from the file)
    List<Group> groups = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();
    List<Institute> institutes = new ArrayList<>();
    List<Course> courses = new ArrayList<>();
    List<Package> packages = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Question> questions = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Discount> discounts = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<User> users = new ArrayList<>();
    AppVersion appVersion;
    OrgStaff orgStaff;
    String subscriptionSmsNumber;
    long dailySubscriptionPrice;

    // State made by the calls
    transient List<Attempt> attempts = new ArrayList<>();
    transient List<Map<String, Object>> devices = new ArrayList<>(), contactMessages = new ArrayList<>();
    transient int nextId = 100000;

    static Data load(Path file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Data.class);
    }

    int newId() {
        return ++nextId;
    }

    Course course(int id) {
        for (Course c : courses) if (c.id == id) return c;
        return null;
    }

    Package pack(int id) {
        for (Package p : packages) if (p.id == id) return p;
        return null;
    }

    Group group(int id) {
        for (Group g : groups) if (g.id == id) return g;
        return null;
    }

    Teacher teacher(int id) {
        for (Teacher t : teachers) if (t.id == id) return t;
        return null;
    }

    Institute institute(int id) {
        for (Institute i : institutes) if (i.id == id) return i;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    Content content(Course c, int contentId) {
        for (Session s : c.sessions) for (Content x : s.contents) if (x.id == contentId) return x;
        return null;
    }

    List<Content> contents(Course c) {
        List<Content> all = new ArrayList<>();
        for (Session s : c.sessions) all.addAll(s.contents);
        return all;
    }

    /** The course holding a content, or null. */
    Course courseOfContent(int contentId) {
        for (Course c : courses) if (content(c, contentId) != null) return c;
        return null;
    }

    /** A group and all groups under it. */
    Set<Integer> groupAndBelow(int id) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Group g : groups) if (ids.contains(g.parent) && ids.add(g.id)) grew = true;
        }
        return ids;
    }

    /** The top-level group a group belongs to. */
    Group topGroup(int id) {
        Group g = group(id);
        while (g != null && g.parent != 0) g = group(g.parent);
        return g;
    }

    String groupName(int id) {
        Group g = group(id);
        return g == null ? "" : g.name;
    }

    List<Item> items() {
        List<Item> items = new ArrayList<>(courses);
        items.addAll(packages);
        return items;
    }

    /** A package's courses, or the course itself. */
    List<Course> courses(Item item) {
        List<Course> list = new ArrayList<>();
        if (item instanceof Course) list.add((Course) item);
        else for (int id : ((Package) item).courses) list.add(course(id));
        return list;
    }

    /** A package costs what its courses cost together. */
    int price(Item item) {
        int sum = 0;
        for (Course c : courses(item)) sum += c.price;
        return sum;
    }


    float rating(int target) {
        float sum = 0;
        int n = 0;
        for (Comment c : comments) if (c.target == target && c.rating > 0) { sum += c.rating; n++; }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10f;
    }

    int ratingCount(int target) {
        int n = 0;
        for (Comment c : comments) if (c.target == target && c.rating > 0) n++;
        return n;
    }

    /** Students of a course; of a package, those of its most taken course. */
    int students(Item item) {
        int most = 0;
        for (Course c : courses(item)) {
            int n = c.students;
            for (User u : users) if (enrol(u, c.id) != null) n++;
            most = Math.max(most, n);
        }
        return most;
    }

    Enrol enrol(User u, int courseId) {
        if (u == null) return null;
        for (Enrol e : u.enrols) if (e.course == courseId) return e;
        return null;
    }

    /** The user's enrolment in the course, made if there is none yet. */
    Enrol join(User u, Course c, int pack) {
        Enrol e = enrol(u, c.id);
        if (e == null) {
            e = new Enrol();
            e.id = newId();
            e.course = c.id;
            e.pack = pack;
            u.enrols.add(e);
        }
        return e;
    }

    Enrol enrolById(User u, int enrolId) {
        for (Enrol e : u.enrols) if (e.id == enrolId) return e;
        return null;
    }

    /** Percentage of the course's contents the enrolment has passed. */
    int progress(Course c, Enrol e) {
        List<Content> all = contents(c);
        if (all.isEmpty() || e == null) return 0;
        int passed = 0;
        for (Content x : all) if (e.passed.contains(x.id)) passed++;
        return passed * 100 / all.size();
    }

    /** Mean score of the course's exams (0 when none was taken). */
    float score(Course c, Enrol e) {
        if (e == null) return 0;
        float sum = 0;
        int n = 0;
        for (Content x : contents(c)) if (x.type == 2) { sum += e.scores.getOrDefault(x.id, 0); n++; }
        return n == 0 ? 0 : sum / n;
    }

    /** All contents passed, and the exams' mean score at the course's minimum (a course without exams needs none). */
    boolean finished(Course c, Enrol e) {
        return e != null && progress(c, e) == 100
                && (score(c, e) >= c.minScore || contents(c).stream().noneMatch(x -> x.type == 2));
    }

    // -- Jalali (Persian) dates, as the app shows them

    static String today() {
        Calendar now = Calendar.getInstance();
        return jalali(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    static String nowTime() {
        Calendar now = Calendar.getInstance();
        return String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /** Gregorian y/m/d to "yyyy/mm/dd" in the Persian calendar, counted from 1 Farvardin 1404 = 2025-03-21. */
    static String jalali(int gy, int gm, int gd) {
        long rest = java.time.LocalDate.of(gy, gm, gd).toEpochDay() - java.time.LocalDate.of(2025, 3, 21).toEpochDay();
        int year = 1404;
        while (rest < 0) rest += isJalaliLeap(--year) ? 366 : 365;
        while (rest >= (isJalaliLeap(year) ? 366 : 365)) rest -= isJalaliLeap(year++) ? 366 : 365;
        int month = rest < 186 ? (int) (rest / 31) + 1 : (int) ((rest - 186) / 30) + 7;
        int day = rest < 186 ? (int) (rest % 31) + 1 : (int) ((rest - 186) % 30) + 1;
        return String.format("%04d/%02d/%02d", year, month, day);
    }

    /** The 33-year rule, right for the years around now. */
    private static boolean isJalaliLeap(int year) {
        int r = Math.floorMod(year, 33);
        return r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30;
    }
}
