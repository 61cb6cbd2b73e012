/*
 * STAND-IN for the app's server, which is not part of this project and cannot be had. One small
 * HTTP server on this machine (localhost, the port of Constants.BASE_URL) that answers every
 * "tag" the app posts, from an in-memory store loaded from seed.json beside this file. Dates in
 * the seed are day offsets from the day the server starts. Replies are computed from the store
 * and the request; registrations, payments, task reports, vendors and answers change the store.
 *
 * Two outside services are stand-ins inside it: the SMS gateway (send_otp keeps the code and
 * prints it) and billing (event_payment records the chosen fees; the registration stays unpaid).
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Requests flow from serve: GET paths under uploads read the temporary upload folder first and
 * then the seed's media/users folder, and GET paths under media read the seed's media folder. A
 * POST to api merges multipart file parts back into text parameters, then runs handle while
 * holding this server's lock, the same lock AppTestCase holds while it starts screens. handle
 * switches on the tag and builds each reply from where, find, pick and project over the shared
 * tables map, changing its rows in place. An empty list gives success "0" with its own message,
 * other paths give 404, and body errors give 400.
 */
public class BackendServer extends NanoHTTPD {
    public static final int PORT = 8089;
    private static final String ROOT = "/eventmanagement/";
    private static final File HOME = new File("stubs/backend");

    /** The store: one list of rows a table, every value a string. */
    public final Map<String, List<Map<String, String>>> tables;
    /** The SMS stand-in's memory: the last code sent to each mobile number. */
    public final Map<String, String> sentOtps = new HashMap<>();
    private final File uploads;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private final Gson gson = new Gson();

    public BackendServer() throws IOException {
        super("localhost", PORT);
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(HOME, "seed.json")), StandardCharsets.UTF_8)) {
            tables = gson.fromJson(reader, new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, String>>>>() {
            }.getType());
        }
        for (List<Map<String, String>> rows : tables.values()) {
            for (Map<String, String> row : rows) {
                for (String key : new ArrayList<>(row.keySet())) {
                    if (key.endsWith("_day")) {
                        row.put(key.substring(0, key.length() - 4) + "_date", dayFromToday(Integer.parseInt(row.remove(key))));
                    }
                }
            }
        }
        uploads = Files.createTempDirectory("event-uploads").toFile();
    }

    private String dayFromToday(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return dateFormat.format(calendar.getTime());
    }

    private Date date(String text) {
        try {
            return dateFormat.parse(text);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (session.getMethod() == Method.GET && uri.startsWith(ROOT + "uploads/")) {
                String name = uri.substring((ROOT + "uploads/").length());
                File file = new File(uploads, name);
                return file.isFile() ? fileResponse(file) : fileResponse(new File(HOME, "media/users/" + name));
            }
            if (session.getMethod() == Method.GET && uri.startsWith(ROOT + "media/")) {
                return fileResponse(new File(HOME, "media/" + uri.substring((ROOT + "media/").length())));
            }
            if (session.getMethod() == Method.POST && uri.equals(ROOT + "api")) {
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                Map<String, String> params = new HashMap<>();
                for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
                    String value = entry.getValue().get(0);
                    String file = files.get(entry.getKey());
                    if (value == null && file != null) {
                        // NanoHTTPD files every multipart part that has a Content-Type, text too.
                        value = file.isEmpty() ? "" : new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
                    }
                    params.put(entry.getKey(), value);
                }
                Map<String, Object> reply;
                synchronized (this) {
                    reply = handle(params, files);
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(reply));
            }
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }

    private Response fileResponse(File file) throws IOException {
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
    }

    private Map<String, Object> handle(Map<String, String> p, Map<String, String> files) throws IOException {
        String tag = p.getOrDefault("tag", "");
        switch (tag) {
            case "get_specialty":
                return list(rows("specialities"), "No speciality found");
            case "get_state":
                return list(rows("states"), "No state found");
            case "get_city":
                return list(project(where("cities", "stid", p.get("state_id")), "ctid", "cname"), "No city found");
            case "send_otp":
                sentOtps.put(p.get("mobile_no"), p.get("otp_no"));
                System.out.println("SMS stand-in: OTP " + p.get("otp_no") + " for " + p.get("mobile_no"));
                return reply("1", "OTP sent to your mobile number", null);
            case "user_registration":
                return register(p);
            case "user_login":
                return login(p);
            case "user_logout":
                return reply("1", "Logout successfully", null);
            case "get_event":
            case "get_past_event":
                return events(p, tag.equals("get_event"));
            case "get_participate_event":
                return participations(p.get("user_id"));
            case "get_participate_event_user":
                return participants(p.get("event_id"));
            case "get_profile":
                return list(project(where("users", "regi_id", p.get("user_id")), LOGIN_KEYS), "User not found");
            case "event_registration":
                return registerForEvent(p, files.get("images"));
            case "get_event_profession":
                return list(project(where("professions", "event_id", p.get("event_id")), "pf_id", "profession_name",
                        "with_acco", "without_acco", "with_spouse", "start_date", "end_date"), "No profession found");
            case "event_payment":
                return payment(p);
            case "get_onlyschedule":
                List<Map<String, Object>> schedule = new ArrayList<>();
                for (Map<String, String> row : where("schedules", "event_id", p.get("event_id"))) {
                    Map<String, Object> item = pick(row, "schedule_id", "topic", "time", "schedule_detail");
                    item.put("date", row.get("schedule_date"));
                    schedule.add(item);
                }
                return list(schedule, "No schedule found");
            case "get_task":
                List<Map<String, String>> tasks = new ArrayList<>();
                for (Map<String, String> task : where("tasks", "user_id", p.get("user_id"))) {
                    if (task.get("assign_name").equals(p.get("assign_name")) && task.get("task_date").equals(p.get("task_date"))) {
                        tasks.add(task);
                    }
                }
                return list(project(tasks, "assign_id", "assign_name", "assign_task", "task_date", "time", "task_status"), "No task found for this date");
            case "user_task":
                return taskReport(p);
            case "submit_answer":
                Map<String, String> question = find("questions", "question_id", p.get("question_id"));
                String countKey = "answer" + p.get("answer_count") + "_count";
                if (question == null || !question.containsKey(countKey)) {
                    return reply("0", "Question not found", null);
                }
                question.put(countKey, String.valueOf(Integer.parseInt(question.get(countKey)) + 1));
                return reply("1", "Your answer has been submitted", null);
            case "get_allvendor":
                return vendors(rows("vendors"));
            case "get_allsubadmin_vendor":
                return vendors(where("vendors", "subadmin_id", p.get("subadmin_id")));
            case "add_vendor":
                return addVendor(p);
            case "get_subadmin_event":
                return list(project(where("events", "sub_id", p.get("sub_id")), "event_id", "event_name", "event_date"), "No event found");
            case "get_subadmin_event_detail":
                return registrants(p.get("event_id"), p.getOrDefault("city_id", ""));
            case "get_event_city":
                List<Map<String, Object>> cities = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (Map<String, String> registration : where("registrations", "event_id", p.get("event_id"))) {
                    if (!seen.contains(registration.get("city_id"))) {
                        seen.add(registration.get("city_id"));
                        Map<String, Object> city = new LinkedHashMap<>();
                        city.put("city_id", registration.get("city_id"));
                        city.put("city_name", name("cities", "ctid", registration.get("city_id"), "cname"));
                        cities.add(city);
                    }
                }
                return list(cities, "No city found");
            default:
                return reply("0", "Unknown request", null);
        }
    }

    private static final String[] LOGIN_KEYS = {"regi_id", "type_of_user", "specialty_id", "name_of_user", "lastname", "email",
            "mobile_no", "state_id", "city_id", "address", "qualification", "birthdate"};

    private Map<String, Object> register(Map<String, String> p) {
        if (find("users", "mobile_no", p.get("mobile_no")) != null) {
            return reply("0", "This mobile number is already registered", null);
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("regi_id", nextId("users", "regi_id"));
        for (String key : new String[]{"type_of_user", "specialty_id", "email", "mobile_no", "password", "qualification",
                "birthdate", "address", "lastname", "city_id", "state_id"}) {
            user.put(key, p.getOrDefault(key, ""));
        }
        user.put("name_of_user", p.getOrDefault("name_of_user", ""));
        user.put("token", "");
        rows("users").add(user);
        return reply("1", "Registration successful", null);
    }

    private Map<String, Object> login(Map<String, String> p) {
        boolean admin = "Admin".equals(p.get("type_of_user"));
        for (Map<String, String> user : rows(admin ? "subadmins" : "users")) {
            if (user.get("mobile_no").equals(p.get("mobile_no")) && user.get("password").equals(p.get("password"))
                    && (admin || user.get("type_of_user").equals(p.get("type_of_user")))) {
                user.put("token", p.getOrDefault("token", ""));
                Map<String, Object> data = admin ? pick(user, "sub_id", "name", "mobile_no", "email") : pick(user, LOGIN_KEYS);
                return reply("1", "Login successful", one(data));
            }
        }
        return reply("0", "Invalid mobile number or password", null);
    }

    private Map<String, Object> events(Map<String, String> p, boolean upcoming) {
        Date today = date(dayFromToday(0));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> event : where("events", "specialty_id", p.get("specialty_id"))) {
            if (date(event.get("event_date")).before(today) == upcoming) {
                continue;
            }
            Map<String, Object> item = eventWithOrganiser(event);
            Map<String, String> registration = registration(p.get("user_id"), event.get("event_id"));
            item.put("evnt_status", registration == null ? "0" : "1");
            if (registration != null) {
                item.put("event_payment_status", registration.get("payment_status"));
                item.put("evn_reg_id", registration.get("evn_reg_id"));
            }
            data.add(item);
        }
        return list(data, upcoming ? "No upcoming events" : "No past events");
    }

    private Map<String, Object> eventWithOrganiser(Map<String, String> event) {
        Map<String, Object> item = pick(event, "event_id", "event_name", "event_detail", "event_date", "event_time", "event_address", "sub_id");
        item.putAll(pick(find("subadmins", "sub_id", event.get("sub_id")), "name", "mobile_no", "email"));
        return item;
    }

    private Map<String, Object> participations(String userId) {
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, String> user = find("users", "regi_id", userId);
        for (Map<String, String> registration : where("registrations", "user_id", userId)) {
            Map<String, Object> item = eventWithOrganiser(find("events", "event_id", registration.get("event_id")));
            item.putAll(pick(registration, "image", "with_acco", "without_acco", "with_spouse"));
            item.put("event_payment_status", registration.get("payment_status"));
            item.put("mobile", registration.get("mobile_no"));
            item.put("username", registration.get("name") + " " + registration.get("lastname"));
            item.putAll(pick(user, "qualification", "birthdate", "address"));
            item.put("splt_id", user.get("specialty_id"));
            data.add(item);
        }
        return list(data, "You have not registered for any event");
    }

    private Map<String, Object> participants(String eventId) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, String> registration : where("registrations", "event_id", eventId)) {
            Map<String, Object> user = pick(registration, "image");
            user.put("username", registration.get("name"));
            users.add(user);
        }
        Map<String, Object> reply = list(users, "No one has registered yet");
        reply.put("image", project(where("media", "event_id", eventId, "kind", "image"), "image", "image_thumbnail"));
        reply.put("video", project(where("media", "event_id", eventId, "kind", "video"), "video"));
        reply.put("pdf", project(where("media", "event_id", eventId, "kind", "pdf"), "pdf"));
        return reply;
    }

    private Map<String, Object> registerForEvent(Map<String, String> p, String photo) throws IOException {
        if (registration(p.get("user_id"), p.get("event_id")) != null) {
            return reply("0", "You have already registered for this event", null);
        }
        if (photo == null) {
            return reply("0", "Photo is required", null);
        }
        Map<String, String> registration = new LinkedHashMap<>();
        registration.put("evn_reg_id", nextId("registrations", "evn_reg_id"));
        for (String key : new String[]{"user_id", "event_id", "name", "lastname", "town", "state", "mobile_no", "reg_no", "state_id", "city_id", "sub_id"}) {
            registration.put(key, p.getOrDefault(key, ""));
        }
        String image = "reg_" + registration.get("evn_reg_id") + ".jpg";
        Files.copy(new File(photo).toPath(), new File(uploads, image).toPath(), StandardCopyOption.REPLACE_EXISTING);
        registration.put("image", image);
        registration.put("with_acco", "");
        registration.put("without_acco", "");
        registration.put("with_spouse", "");
        registration.put("profession_id", "");
        registration.put("payment_status", "0");
        rows("registrations").add(registration);
        return reply("1", "You have registered for the event", null);
    }

    /** Billing stand-in: the chosen fees are recorded and the registration stays unpaid. */
    private Map<String, Object> payment(Map<String, String> p) {
        Map<String, String> registration = find("registrations", "evn_reg_id", p.get("evn_reg_id"));
        if (registration == null || !registration.get("user_id").equals(p.get("user_id"))) {
            return reply("0", "Registration not found", null);
        }
        String[] types = p.get("payment_type").split("~");
        String[] prices = p.get("payment_price").split("~");
        registration.put("with_acco", "");
        registration.put("without_acco", "");
        registration.put("with_spouse", "");
        for (int i = 0; i < types.length && i < prices.length; i++) {
            registration.put(types[i], prices[i]);
        }
        registration.put("profession_id", p.get("profession_id"));
        return reply("1", "Your fees are recorded; payment is pending", null);
    }

    private Map<String, Object> taskReport(Map<String, String> p) {
        Map<String, String> task = find("tasks", "assign_id", p.get("assign_id"));
        if (task == null || !task.get("user_id").equals(p.get("user_id"))) {
            return reply("0", "Task not found", null);
        }
        String reason = p.getOrDefault("reason", "");
        task.put("task_status", reason.isEmpty() ? "1" : "2");
        task.put("reason", reason);
        return reply("1", "Task status updated", null);
    }

    private Map<String, Object> vendors(List<Map<String, String>> vendors) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> vendor : vendors) {
            Map<String, Object> item = pick(vendor, "vender_id", "vender_type", "vendor_name", "vendor_email", "vendor_address", "vendor_mobile");
            item.put("city", name("cities", "ctid", vendor.get("vendor_city"), "cname"));
            data.add(item);
        }
        return list(data, "No vendor found");
    }

    private Map<String, Object> addVendor(Map<String, String> p) {
        if (find("vendors", "vendor_mobile", p.get("vendor_mobile")) != null) {
            return reply("0", "This mobile number is already used by a vendor", null);
        }
        Map<String, String> vendor = new LinkedHashMap<>();
        vendor.put("vender_id", nextId("vendors", "vender_id"));
        for (String key : new String[]{"vender_type", "vendor_name", "vendor_email", "vendor_address", "vendor_city",
                "vendor_state", "vendor_mobile", "vendor_password", "subadmin_id"}) {
            vendor.put(key, p.getOrDefault(key, ""));
        }
        rows("vendors").add(vendor);
        return reply("2", "Vendor added successfully", null);
    }

    private Map<String, Object> registrants(String eventId, String cityId) {
        Map<String, String> event = find("events", "event_id", eventId);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> registration : where("registrations", "event_id", eventId)) {
            if (!cityId.isEmpty() && !cityId.equals(registration.get("city_id"))) {
                continue;
            }
            Map<String, String> user = find("users", "regi_id", registration.get("user_id"));
            Map<String, Object> item = pick(registration, "lastname", "with_acco", "without_acco", "with_spouse");
            item.put("username", registration.get("name"));
            item.put("mobile", registration.get("mobile_no"));
            item.putAll(pick(user, "type_of_user", "qualification", "birthdate", "address"));
            item.put("state", name("states", "stid", registration.get("state_id"), "sname"));
            item.put("city", name("cities", "ctid", registration.get("city_id"), "cname"));
            item.put("event_date", event.get("event_date"));
            data.add(item);
        }
        return list(data, "No user has registered for this event");
    }

    // ---- store helpers ----

    private List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, key -> new ArrayList<>());
    }

    /** Rows whose columns equal the given values, in column-value pairs. */
    private List<Map<String, String>> where(String table, String... columnValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            boolean match = true;
            for (int i = 0; i < columnValues.length; i += 2) {
                match &= columnValues[i + 1] != null && columnValues[i + 1].equals(row.get(columnValues[i]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    private Map<String, String> find(String table, String column, String value) {
        List<Map<String, String>> found = where(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private Map<String, String> registration(String userId, String eventId) {
        List<Map<String, String>> found = where("registrations", "user_id", userId, "event_id", eventId);
        return found.isEmpty() ? null : found.get(0);
    }

    private String name(String table, String column, String value, String nameColumn) {
        Map<String, String> row = find(table, column, value);
        return row == null ? "" : row.get(nameColumn);
    }

    private String nextId(String table, String column) {
        int max = 0;
        for (Map<String, String> row : rows(table)) {
            max = Math.max(max, Integer.parseInt(row.get(column)));
        }
        return String.valueOf(max + 1);
    }

    private static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> picked = new LinkedHashMap<>();
        for (String key : keys) {
            picked.put(key, row.get(key));
        }
        return picked;
    }

    private static List<Map<String, Object>> project(List<Map<String, String>> rows, String... keys) {
        List<Map<String, Object>> projected = new ArrayList<>();
        for (Map<String, String> row : rows) {
            projected.add(pick(row, keys));
        }
        return projected;
    }

    private static List<Map<String, Object>> one(Map<String, Object> item) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private static Map<String, Object> list(List<?> data, String emptyMessage) {
        return data.isEmpty() ? reply("0", emptyMessage, null) : reply("1", "Success", data);
    }

    private static Map<String, Object> reply(String success, String message, List<?> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}
