package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web API: one small local server for every host that the code names
 * (books.example, audiobooks.example, comments.example, media.example), which the JVM's
 * http.proxyHost and http.proxyPort point at it. It answers each request from the data in
 * stubs/books.json, with the field names that the app parses; posted comments are kept in memory.
 */
public class WebApi {
    public static final int PAGE_SIZE = 8;
    /** The data that the answers are computed from; a test may change it. */
    public static JSONObject data;
    /** Every request's address, as the proxy received it. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    /** Loads the data afresh from stubs/books.json, and starts the server once. */
    public static synchronized void start() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/books.json")), StandardCharsets.UTF_8));
        requests.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
            server.createContext("/", WebApi::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        String path = uri.getPath();
        Map<String, String> query = form(uri.getRawQuery());
        byte[] body;
        try {
            if (path.endsWith("/get_status.php")) {
                body = json(new JSONArray().put(data.getJSONObject("status")));
            } else if (path.endsWith("/get_book.php")) {
                int page = Integer.parseInt(query.get("page"));
                JSONArray books = books("type", query.get("type"));
                JSONArray answer = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, books.length()); i++) {
                    answer.put(books.get(i));
                }
                body = json(answer);
            } else if (path.endsWith("/search_book.php")) {
                body = json(books("name", query.get("search")));
            } else if (path.endsWith("/get_detail_book.php")) {
                body = json(chapters(query.get("id")));
            } else if (path.endsWith("/comment.php") && "w".equals(query.get("type"))) {
                Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                data.getJSONArray("comments").put(new JSONObject().put("book_id", posted.get("book_id"))
                        .put("NAME", posted.get("name")).put("SUBJECT", posted.get("subject"))
                        .put("CONTENT", posted.get("comment")).put("RATING", posted.get("rating"))
                        .put("CREATE_DATE", LocalDate.now().toString()));
                body = json(new JSONObject().put("success", 1));
            } else if (path.endsWith("/comment.php")) {
                JSONArray comments = data.getJSONArray("comments");
                JSONArray answer = new JSONArray();
                for (int i = 0; i < comments.length(); i++) {
                    if (comments.getJSONObject(i).getString("book_id").equals(query.get("book_id"))) {
                        answer.put(comments.getJSONObject(i));
                    }
                }
                body = json(answer);
            } else if (path.startsWith("/about/")) {
                body = data.getString("about").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/text/")) {
                String[] part = path.split("/");
                body = chapters(part[2]).getJSONObject(Integer.parseInt(part[3]) - 1).getString("chapter_name")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".jpg") || path.endsWith(".png")) {
                body = Files.readAllBytes(Paths.get("stubs/cover.png"));
            } else {
                throw new JSONException("no such address: " + uri);
            }
            exchange.sendResponseHeaders(200, body.length);
        } catch (JSONException | RuntimeException e) {
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The books whose type is the value, or, for "name", whose name or author holds it. */
    private static JSONArray books(String field, String value) throws JSONException {
        JSONArray all = data.getJSONArray("books");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject book = all.getJSONObject(i);
            boolean match = field.equals("type") ? book.getString("type").equals(value)
                    : (book.getString("name") + "\n" + book.getString("author")).toLowerCase().contains(value.toLowerCase());
            if (match) {
                String id = book.getString("book_id");
                answer.put(new JSONObject().put("book_id", id).put("name", book.getString("name"))
                        .put("author", book.get("author")).put("descript", book.getString("descript"))
                        .put("chapter_count", String.valueOf(book.getJSONArray("chapters").length()))
                        .put("image", "http://media.example/images/" + id + ".jpg"));
            }
        }
        return answer;
    }

    private static JSONArray chapters(String id) throws JSONException {
        JSONArray all = data.getJSONArray("books");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("book_id").equals(id)) {
                JSONArray names = all.getJSONObject(i).getJSONArray("chapters");
                for (int n = 1; n <= names.length(); n++) {
                    answer.put(new JSONObject().put("chapter_name", names.getString(n - 1))
                            .put("chapter_audio", "http://media.example/audio/" + id + "/" + n + ".mp3")
                            .put("chapter_text", "http://books.example/text/" + id + "/" + n));
                }
            }
        }
        return answer;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static byte[] json(Object value) {
        return value.toString().getBytes(StandardCharsets.UTF_8);
    }
}
