/*
 * Stand-in for the app's horoscope server, which is not to be had. Run from the project root:
 *   java stubs/server/HoroscopeServer.java [port]        (port 8089 by default)
 * Under /api/horoscope/ (the Retrofit base ApiClient builds from http://127.0.0.1:8089/) it answers
 *   horoscope_year?key=SIGN, horoscope_week?type=TYPE&key=SIGN, horoscope_month?month=M&type=TYPE&key=SIGN
 * with {"msgCode":1,"msgContent":"","result":...} made from horoscopes.properties beside this file:
 * week entries carry the day (dd-MM-yyyy) of last, this and next week, month entries the English
 * names of last, this and next month, both from today (so the month asked for is not needed).
 * A sign or type it does not know gets msgCode 0 with a message. /127/ads.txt serves ads.txt beside
 * this file: the ads settings (AdsModel JSON), with ads off.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class HoroscopeServer {
    private static final Properties DATA = new Properties();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(HoroscopeServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        try (Reader reader = Files.newBufferedReader(dir.resolve("horoscopes.properties"))) {
            DATA.load(reader);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/horoscope/", HoroscopeServer::horoscope);
        server.createContext("/127/ads.txt", ex -> send(ex, 200, "text/plain", Files.readString(dir.resolve("ads.txt"))));
        server.start();
        System.out.println("Horoscope server stand-in on http://127.0.0.1:" + port + "/");
    }

    private static void horoscope(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (!endpoint.matches("horoscope_(year|week|month)")) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String key = query.get("key"), type = query.get("type"), result = null;
        String period = endpoint.substring("horoscope_".length());
        String texts = DATA.getProperty(period.equals("year") ? "year." + key : period + "." + type + "." + key);
        if (texts != null) {
            String[] text = texts.split("\\|");
            String title = quote(key.substring(0, 1).toUpperCase(Locale.US) + key.substring(1));
            if (period.equals("year")) {
                result = "{\"key\":" + title + ",\"overview\":" + quote(text[0]) + ",\"career\":" + quote(text[1])
                        + ",\"romantic\":" + quote(text[2]) + "}";
            } else {
                // text[0], [1], [2] are last, this and next week (or month).
                LocalDate today = LocalDate.now();
                StringBuilder list = new StringBuilder("[");
                for (int i = 0; i < 3; i++) {
                    String when = period.equals("week") ? "\"day\":" + quote(today.plusWeeks(i - 1).format(DAY))
                            : "\"month\":" + quote(today.plusMonths(i - 1).getMonth().getDisplayName(TextStyle.FULL, Locale.US));
                    list.append(i > 0 ? "," : "").append("{\"key\":").append(title).append(',').append(when)
                            .append(",\"content\":").append(quote(text[i])).append('}');
                }
                result = list.append(']').toString();
            }
        }
        send(ex, 200, "application/json", result != null ? "{\"msgCode\":1,\"msgContent\":\"\",\"result\":" + result + "}"
                : "{\"msgCode\":0,\"msgContent\":" + quote("Unknown sign or type: " + key + (type != null ? ", " + type : ""))
                + ",\"result\":null}");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
