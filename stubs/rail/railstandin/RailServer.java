/*
 * Answers HTTP requests on the rail services' paths with JSON built from rail-data.txt and the
 * current time in India. The constructor reads each data line by its first word into stations,
 * classes, quotas, trains (with stops, seats and delay), PNRs and, for any other first word, day
 * lists. handle splits the path and picks a method by the first segment. That method reads
 * name/value pairs from the later segments and returns its JSON string, and any RuntimeException
 * becomes a 404 body. start must run before requests are served, and stop assumes start has
 * already run.
 */
package railstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the three rail servers that the app asks, which can't be had here: railpnrapi.com
 * (PNR status, seat availability, trains between stations), api.railwayapi.com (fare, live
 * status, train search) and api.erail.in (the day's cancelled, diverted and rescheduled trains).
 * It serves their paths on 127.0.0.1:80, JDK only, and computes every answer from the request,
 * the clock (India's time) and its data file, rail-data.txt beside it. Keys and signatures are
 * not checked.
 *
 * Run by hand: java stubs/rail/railstandin/RailServer.java (as root, for port 80).
 */
public class RailServer {
    static final ZoneId INDIA = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final String[] DAY_CODES = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    static class Stop {
        String code;
        int day, minute, km;
    }

    static class Train {
        String number, name, runs;
        List<String> classes;
        List<Stop> stops = new ArrayList<>();
        Map<String, double[]> seats = new HashMap<>();
        int delay;

        int index(String code) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).code.equals(code)) {
                    return i;
                }
            }
            return -1;
        }

        /** True when the train leaves its first station on that date. */
        boolean runsOn(LocalDate start) {
            return runs.charAt(start.getDayOfWeek().getValue() - 1) == 'Y';
        }

        /** The stops from src to dst, or null when the train doesn't go from one to the other. */
        Stop[] between(String src, String dst) {
            int i = index(src), j = index(dst);
            return i >= 0 && i < j ? new Stop[] {stops.get(i), stops.get(j)} : null;
        }
    }

    final Map<String, String> stations = new HashMap<>();
    final Map<String, String[]> classes = new LinkedHashMap<>();
    final Map<String, String> quotas = new HashMap<>();
    final Map<String, Train> trains = new LinkedHashMap<>();
    final Map<String, String[]> pnrs = new HashMap<>();
    final List<String[]> dayLists = new ArrayList<>();

    private static HttpServer server;

    /** Starts the stand-in once in this JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            RailServer rail = new RailServer(System.getProperty("rail.data", "stubs/rail/rail-data.txt"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", rail::handle);
            server.start();
        }
    }

    /** Stops the stand-in, as a server that can't be reached. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Rail stand-in serving on 127.0.0.1:80");
    }

    RailServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(" ");
            String rest = f.length > 2 ? line.substring(f[0].length() + f[1].length() + 2) : "";
            switch (f[0]) {
                case "station":
                    stations.put(f[1], rest);
                    break;
                case "class":
                    // rupees a km, base rupees, name
                    classes.put(f[1], new String[] {f[2], f[3], line.split(" ", 5)[4]});
                    break;
                case "quota":
                    quotas.put(f[1], rest);
                    break;
                case "train":
                    Train t = new Train();
                    t.number = f[1];
                    t.runs = f[2];
                    t.classes = Arrays.asList(f[3].split(","));
                    t.name = line.split(" ", 5)[4];
                    trains.put(t.number, t);
                    break;
                case "stop":
                    Stop s = new Stop();
                    s.code = f[2];
                    s.day = Integer.parseInt(f[3]);
                    s.minute = s.day * 1440 + Integer.parseInt(f[4].substring(0, 2)) * 60
                            + Integer.parseInt(f[4].substring(3));
                    s.km = Integer.parseInt(f[5]);
                    trains.get(f[1]).stops.add(s);
                    break;
                case "seats":
                    trains.get(f[1]).seats.put(f[2],
                            new double[] {Double.parseDouble(f[3]), Double.parseDouble(f[4])});
                    break;
                case "delay":
                    trains.get(f[1]).delay = Integer.parseInt(f[2]);
                    break;
                case "pnr":
                    pnrs.put(f[1], f);
                    break;
                default:
                    dayLists.add(f);
            }
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().split("/");
        String query = ex.getRequestURI().getQuery();
        int status = 200;
        String body;
        try {
            switch (seg.length > 1 ? seg[1] : "") {
                case "api": // railpnrapi.com/api/{what}/{name}/{value}/...
                    Map<String, String> p = pairs(seg, 3);
                    body = seg[2].equals("check_pnr") ? pnr(p.get("pnr"))
                            : seg[2].equals("check_avail") ? availability(p) : between(p);
                    break;
                case "fare":
                    body = fare(pairs(seg, 2));
                    break;
                case "live":
                    body = live(pairs(seg, 2));
                    break;
                case "name_number":
                    body = search(pairs(seg, 2).get("train"));
                    break;
                default: // api.erail.in/{cancelled|diverted|rescheduled}/?key=...&date=TD|YS|TM
                    body = dayList(seg[1], query == null ? "" : query.replaceAll(".*date=", ""));
            }
        } catch (RuntimeException e) {
            // Input that can't be read or priced: an error status, as the servers give.
            status = 404;
            body = "{\"response_code\":404,\"error\":" + q(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The name/value pairs of a path, from segment i on; station codes and classes upper-cased. */
    static Map<String, String> pairs(String[] seg, int i) {
        Map<String, String> m = new HashMap<>();
        for (; i + 1 < seg.length; i += 2) {
            m.put(seg[i], seg[i].equals("train") ? seg[i + 1] : seg[i + 1].toUpperCase());
        }
        return m;
    }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String name(String key, String value) {
        return "{" + q(key) + ":" + q(value) + "}";
    }

    LocalDateTime now() {
        return LocalDateTime.now(INDIA);
    }

    Train train(String number) {
        Train t = trains.get(number);
        if (t == null) {
            throw new IllegalArgumentException("no train " + number);
        }
        return t;
    }

    /** The seats left in a class on a date: berths less those sold since booking opened. */
    static String seatStatus(double[] seats, long daysAhead) {
        if (daysAhead < 0) {
            return "TRAIN DEPARTED";
        }
        // Seats are not taken from real bookings: they fall by a fixed number each day over a
        // 120-day booking window. For example, with seats {500, 5}, 30 days ahead gives 500 - 5*90
        // = 50, so "AVAILABLE 50". Ten days ahead gives 500 - 5*110 = -50, so "WL 51".
        long left = Math.round(seats[0] - seats[1] * (120 - Math.min(daysAhead, 120)));
        return left > 0 ? "AVAILABLE " + left : "WL " + (1 - left);
    }

    String pnr(String number) {
        String[] p = pnrs.get(number);
        if (p == null) {
            return "{\"response_code\":410,\"pnr\":" + q(number) + "}";
        }
        Train t = trains.get(p[2]);
        LocalDate doj = now().toLocalDate().plusDays(Integer.parseInt(p[6]));
        LocalDateTime boards = doj.atStartOfDay().plusMinutes(t.stops.get(t.index(p[4])).minute % 1440);
        boolean chart = !now().isBefore(boards.minusHours(4));
        int bookedDaysAgo = Integer.parseInt(p[7]);
        StringBuilder sb = new StringBuilder("{\"response_code\":200,\"pnr\":" + q(number)
                + ",\"train_num\":" + q(t.number) + ",\"train_name\":" + q(t.name)
                + ",\"doj\":" + q(doj.format(DMY)) + ",\"from_station\":" + name("name", stations.get(p[4]))
                + ",\"to_station\":" + name("name", stations.get(p[5]))
                + ",\"reservation_upto\":" + name("name", stations.get(p[5]))
                + ",\"boarding_point\":" + name("name", stations.get(p[4]))
                + ",\"class\":" + q(p[3]) + ",\"chart_prepared\":" + q(chart ? "Y" : "N")
                + ",\"passengers\":[");
        for (int i = 8; i < p.length; i++) {
            String booked = p[i].replace('_', ' ');
            String current = booked;
            if (booked.startsWith("WL ")) {
                // The current status does not follow real cancellations: a waitlist place drops by
                // one for each day since booking. For example, "WL 10" booked 4 days ago becomes
                // "WL 6", and booked 12 days ago it becomes "CNF".
                int place = Integer.parseInt(booked.substring(3)) - bookedDaysAgo;
                current = place > 0 ? "WL " + place : "CNF";
            }
            sb.append(i > 8 ? "," : "").append("{\"sr\":").append(q(String.valueOf(i - 7)))
                    .append(",\"booking_status\":").append(q(booked))
                    .append(",\"current_status\":").append(q(current)).append("}");
        }
        return sb.append("]}").toString();
    }

    String availability(Map<String, String> p) {
        Train t = train(p.get("tnum"));
        Stop[] leg = t.between(p.get("fscode"), p.get("tscode"));
        double[] seats = t.seats.get(p.get("class"));
        String quota = quotas.get(p.get("quota"));
        if (leg == null || seats == null || quota == null) {
            throw new IllegalArgumentException("no such journey");
        }
        LocalDate date = LocalDate.parse(p.get("date"), DMY), today = now().toLocalDate();
        StringBuilder days = new StringBuilder();
        // The next six days from the date on which the train leaves the source.
        for (int n = 0, i = 0; n < 6 && i < 42; i++) {
            LocalDate d = date.plusDays(i);
            if (t.runsOn(d.minusDays(leg[0].day))) {
                days.append(n++ > 0 ? "," : "").append("{\"date\":").append(q(d.format(DMY)))
                        .append(",\"status\":").append(q(seatStatus(seats, d.toEpochDay() - today.toEpochDay())))
                        .append("}");
            }
        }
        return "{\"response_code\":200,\"availability\":{\"train_number\":" + q(t.number)
                + ",\"train_name\":" + q(t.name) + ",\"date_of_journey\":" + q(p.get("date"))
                + ",\"from\":" + name("name", stations.get(leg[0].code))
                + ",\"to\":" + name("name", stations.get(leg[1].code))
                + ",\"class\":" + name("class_name", classes.get(p.get("class"))[2])
                + ",\"quota\":" + name("quota_name", quota)
                + ",\"availability_status\":[" + days + "]}}";
    }

    String between(Map<String, String> p) {
        LocalDate date = LocalDate.parse(p.get("date"), DMY);
        List<Train> found = new ArrayList<>();
        for (Train t : trains.values()) {
            Stop[] leg = t.between(p.get("fscode"), p.get("tscode"));
            if (leg != null && t.classes.contains(p.get("class")) && t.runsOn(date.minusDays(leg[0].day))) {
                found.add(t);
            }
        }
        found.sort((a, b) -> a.stops.get(a.index(p.get("fscode"))).minute % 1440
                - b.stops.get(b.index(p.get("fscode"))).minute % 1440);
        StringBuilder sb = new StringBuilder();
        for (Train t : found) {
            int minute = t.stops.get(t.index(p.get("fscode"))).minute % 1440;
            sb.append(sb.length() > 0 ? "," : "").append("{\"name\":").append(q(t.name))
                    .append(",\"number\":").append(q(t.number)).append(",\"src_departure_time\":")
                    .append(q(String.format("%02d:%02d", minute / 60, minute % 60))).append("}");
        }
        boolean none = found.isEmpty();
        return "{\"response_code\":200,\"from_station\":"
                + name("name", none ? null : stations.get(p.get("fscode")))
                + ",\"to_station\":" + name("name", none ? null : stations.get(p.get("tscode")))
                + ",\"trains\":[" + sb + "]}";
    }

    String fare(Map<String, String> p) {
        Train t = train(p.get("train"));
        Stop[] leg = t.between(p.get("source"), p.get("dest"));
        if (leg == null || !(p.get("quota").equals("GN") || p.get("quota").equals("CK"))) {
            throw new IllegalArgumentException("no such journey");
        }
        LocalDate.parse(p.get("doj"), DMY);
        // Tatkal adds thirty percent; a child pays half, a senior man 60 and a senior woman 50
        // percent. Another age is an adult's.
        double quota = (p.get("quota").equals("CK") ? 1.3 : 1)
                * Map.of("CH", 0.5, "SM", 0.6, "SF", 0.5).getOrDefault(p.get("age"), 1.0);
        StringBuilder sb = new StringBuilder();
        for (String code : t.classes) {
            String[] c = classes.get(code);
            // A class's fare: its base and its rate a km over the distance.
            long fare = Math.round((Double.parseDouble(c[1]) + Double.parseDouble(c[0])
                    * (leg[1].km - leg[0].km)) * quota);
            sb.append(sb.length() > 0 ? "," : "").append("{\"name\":").append(q(c[2]))
                    .append(",\"code\":").append(q(code)).append(",\"fare\":").append(q(String.valueOf(fare)))
                    .append("}");
        }
        return "{\"response_code\":200,\"fare\":[" + sb + "]}";
    }

    String live(Map<String, String> p) {
        Train t = trains.get(p.get("train"));
        LocalDate start = LocalDate.parse(p.get("doj"), YMD);
        if (t == null || !t.runsOn(start)) {
            return "{\"response_code\":404}";
        }
        LocalDateTime now = now();
        String late = t.delay == 0 ? "On time" : t.delay + " mins late";
        String position = "Train has not yet left " + stations.get(t.stops.get(0).code);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.stops.size(); i++) {
            Stop s = t.stops.get(i);
            // A stop's time is the start date's midnight plus its minute count, which already
            // includes whole days (day 1 at 05:30 is 1440 + 330 = 1770). Every stop gets the same
            // fixed delay from the data file, so the position is worked out from the schedule
            // rather than tracked.
            LocalDateTime due = start.atStartOfDay().plusMinutes(s.minute), actual = due.plusMinutes(t.delay);
            boolean passed = !now.isBefore(actual);
            if (passed) {
                position = (i == t.stops.size() - 1 ? "Train has reached " : "Train departed from ")
                        + stations.get(s.code) + " at " + actual.format(HM) + ", " + late;
            }
            sb.append(i > 0 ? "," : "").append("{\"no\":").append(i + 1)
                    .append(",\"station\":").append(q(stations.get(s.code)))
                    .append(",\"schdep\":").append(q(due.format(HM)))
                    .append(",\"status\":").append(q(passed ? late : "not arrived"))
                    .append(",\"actdep\":").append(q(passed ? actual.format(HM) : "-")).append("}");
        }
        return "{\"response_code\":200,\"position\":" + q(position) + ",\"route\":[" + sb + "]}";
    }

    String search(String query) {
        StringBuilder sb = new StringBuilder();
        for (Train t : trains.values()) {
            if (t.number.equals(query) || t.name.toLowerCase().contains(query.toLowerCase())) {
                sb.append(sb.length() > 0 ? "," : "").append("{\"name\":").append(q(t.name))
                        .append(",\"number\":").append(q(t.number)).append(",\"days\":[");
                for (int d = 0; d < 7; d++) {
                    sb.append(d > 0 ? "," : "").append("{\"day-code\":").append(q(DAY_CODES[d]))
                            .append(",\"runs\":").append(q(String.valueOf(t.runs.charAt(d)))).append("}");
                }
                sb.append("],\"classes\":[");
                int n = 0;
                for (String code : classes.keySet()) {
                    sb.append(n++ > 0 ? "," : "").append("{\"class-code\":").append(q(code))
                            .append(",\"available\":").append(q(t.classes.contains(code) ? "Y" : "N"))
                            .append("}");
                }
                sb.append("]}");
            }
        }
        return sb.length() == 0 ? "{\"response_code\":404}"
                : "{\"response_code\":200,\"trains\":[" + sb + "]}";
    }

    String dayList(String kind, String dayCode) {
        int offset = Arrays.asList("YS", "TD", "TM").indexOf(dayCode) - 1;
        if (offset < -1) {
            return "{\"status\":\"ERROR\"}";
        }
        LocalDate day = now().toLocalDate().plusDays(offset);
        StringBuilder sb = new StringBuilder();
        for (String[] f : dayLists) {
            if (!f[0].equals(kind) || Integer.parseInt(f[1]) != offset) {
                continue;
            }
            Train t = trains.get(f[2]);
            sb.append(sb.length() > 0 ? "," : "").append("{\"trainno\":").append(q(t.number))
                    .append(",\"trainname\":").append(q(t.name));
            if (f[0].equals("cancelled")) {
                sb.append(",\"fromname\":").append(q(stations.get(f[3])))
                        .append(",\"toname\":").append(q(stations.get(f[4])));
            } else if (f[0].equals("diverted")) {
                sb.append(",\"cancelfromname\":").append(q(stations.get(f[3])))
                        .append(",\"canceltoname\":").append(q(stations.get(f[4])));
            } else {
                LocalDateTime leaves = day.atStartOfDay().plusMinutes(t.stops.get(0).minute + Integer.parseInt(f[3]));
                sb.append(",\"journey\":").append(q(stations.get(t.stops.get(0).code) + " - "
                        + stations.get(t.stops.get(t.stops.size() - 1).code)))
                        .append(",\"rescheduleddate\":").append(q(leaves.format(DMY)))
                        .append(",\"rescheduledtime\":").append(q(leaves.format(HM)));
            }
            sb.append("}");
        }
        return "{\"status\":\"OK\",\"result\":{\"date\":" + q(day.format(DMY)) + ",\"trains\":[" + sb + "]}}";
    }
}
