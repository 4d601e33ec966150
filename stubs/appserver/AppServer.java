/*
 * Stand-in for the app server behind app_server + /app/getData.php and /app/setData.php, which is
 * not part of this project: its protocol, in memory, on the JDK's own HTTP server. It starts with
 * three rooms, three users and no bookings.
 * Run: java -cp target/classes appserver.AppServer [port]   (the port of app_server, 8765)
 */
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    static final String[] BOOKING_KEYS = {"book_id", "room_name", "room_ac", "check_in_date", "check_out_date",
            "booked_by", "pay_status"};
    static final String[] BOOKING_DETAIL_KEYS = {"book_id", "room_name", "room_ac", "check_in_date",
            "check_out_date", "booked_by", "pay_status", "guest_name", "num_of_people", "agent", "s_price", "amount"};

    final List<Map<String, String>> rooms = new ArrayList<>();
    final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    final List<Map<String, String>> bookings = new ArrayList<>();
    private HttpServer http;

    AppServer() {
        rooms.add(row("room_id", "101", "room_name", "Sea View", "room_ac", "AC"));
        rooms.add(row("room_id", "102", "room_name", "Garden", "room_ac", "NON AC"));
        rooms.add(row("room_id", "103", "room_name", "Family Suite", "room_ac", "AC"));
        users.put("1", row("user_id", "1", "name", "Main Administrator", "username", "admin", "password", "admin",
                "usertype", "ADMIN"));
        users.put("2", row("user_id", "2", "name", "Front Desk", "username", "desk", "password", "desk",
                "usertype", "USER"));
        users.put("3", row("user_id", "3", "name", "Night Desk", "username", "night", "password", "night",
                "usertype", "USER"));
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    /** Starts a new server, with only the seed data, on 127.0.0.1 and the given port. */
    public static AppServer start(int port) throws IOException {
        final AppServer server = new AppServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/app/", exchange -> {
            String answer;
            try (InputStream in = exchange.getRequestBody()) {
                Map<String, String> form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                synchronized (server) {
                    answer = server.answer(form);
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    String answer(Map<String, String> form) {
        String userId = form.getOrDefault("USERID", "");
        switch (form.getOrDefault("METHOD", "")) {
            case "LOGIN":
                for (Map<String, String> user : users.values()) {
                    if (user.get("username").equals(form.get("USERNAME"))
                            && user.get("password").equals(form.get("PASSWORD"))) {
                        return json(Collections.singletonList(user), "user_id", "name", "username", "usertype");
                    }
                }
                return "FAILED";
            case "GET_ROOMS":
                List<Map<String, String>> statuses = new ArrayList<>();
                for (Map<String, String> room : rooms) {
                    Map<String, String> status = new HashMap<>(room);
                    Map<String, String> booking = overlapping(room.get("room_id"),
                            form.getOrDefault("checkInDate", ""), form.getOrDefault("checkOutDate", ""));
                    status.put("book_status", booking == null ? "EMPTY" : booking.get("pay_status"));
                    statuses.add(status);
                }
                return json(statuses, "room_id", "room_name", "room_ac", "book_status");
            case "GET_BOOKINGS":
                return json(bookings, BOOKING_KEYS);
            case "GET_BOOKING_DETAILS":
                for (Map<String, String> booking : bookings) {
                    if (booking.get("book_id").equals(form.get("BOOKID"))) {
                        return json(Collections.singletonList(booking), BOOKING_DETAIL_KEYS);
                    }
                }
                return "[]";
            case "GET_USERS":
                return json(users.values(), "user_id", "name", "usertype");
            case "GET_USER_DETAILS":
                return users.containsKey(userId)
                        ? json(Collections.singletonList(users.get(userId)), "name", "username", "usertype", "user_id")
                        : "[]";
            case "ADD_BOOKING":
                return addBooking(form);
            case "DELETE_USER":
                return users.remove(userId) == null ? "FAILED" : "SUCCESS";
            case "RESET_PASSWORD":
                if (!users.containsKey(userId)) {
                    return "FAILED";
                }
                users.get(userId).put("password", "default");
                return "SUCCESS";
            default:
                return "FAILED";
        }
    }

    private String addBooking(Map<String, String> form) {
        Map<String, String> user = users.get(form.get("userId"));
        for (Map<String, String> room : rooms) {
            String roomId = room.get("room_id");
            if (roomId.equals(form.get("roomId"))) {
                if (user == null || overlapping(roomId, form.get("checkInDate"), form.get("checkOutDate")) != null) {
                    return "FAILED";
                }
                bookings.add(row("book_id", String.valueOf(bookings.size() + 1), "room_id", roomId,
                        "room_name", room.get("room_name"), "room_ac", room.get("room_ac"),
                        "check_in_date", form.get("checkInDate"), "check_out_date", form.get("checkOutDate"),
                        "booked_by", user.get("name"), "pay_status", form.get("payStatus"),
                        "guest_name", form.get("guestName"), "num_of_people", form.get("numOfPeople"),
                        "agent", form.get("agent"), "s_price", form.get("sPrice"), "amount", form.get("amount")));
                return "SUCCESS";
            }
        }
        return "FAILED";
    }

    /** The booking of the room whose nights overlap [checkIn, checkOut), or null. */
    private Map<String, String> overlapping(String roomId, String checkIn, String checkOut) {
        for (Map<String, String> booking : bookings) {
            if (booking.get("room_id").equals(roomId) && booking.get("check_in_date").compareTo(checkOut) < 0
                    && checkIn.compareTo(booking.get("check_out_date")) < 0) {
                return booking;
            }
        }
        return null;
    }

    private static Map<String, String> row(String... namesAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    /** A JSON array with one object a row, holding the given keys as strings. */
    private static String json(Collection<Map<String, String>> rows, String... keys) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                json.append(i > 0 ? "," : "").append(quote(keys[i])).append(':').append(quote(row.get(keys[i])));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
