/*
 * Stand-in for the app's server, which is not part of this project. It answers every request the
 * app's network classes send (paths in com.valsavel.android.enums.Endpoint) from the data file
 * (stubs/server/data.json: content, more apps, social networks, products ...) and from what it
 * stores while it runs (users and their consent, feedback, reports, points, preferences ...).
 * Image urls in the data file start with {base}, answered as this server's own address; "usuarios"
 * lists device ids that are registered from the start.
 * Run: java -cp <test class path> stubserver.StubServer <port, 0 = free> [data file]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the parsed data file and the state built up by requests in memory, and answers both over
 * HTTP. The request thread runs route inside synchronized (this), and the test accessors below are
 * synchronized on the same instance. A test can therefore read users, points or feedback while the
 * app is still sending requests, and it never sees a handler half done. The accessors return deep
 * copies, so a test cannot change what the server holds.
 */
public class StubServer {

    private final HttpServer server;
    private final File imageDir;
    /**
     * The shown code only reads this tree: items deep-copies each entry before it strips "secoes",
     * so the file's section lists stay intact for later requests.
     */
    private final JsonObject data;
    /**
     * Read from the data file's required "appId". List requests for another numeric id get an
     * empty array, and registration or search with another idApp is refused.
     */
    private final int appId;

    /**
     * Keyed by device id. A LinkedHashMap keeps registration order. register and sync change the
     * stored objects in place, so a repeat registration updates the same entry.
     */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> contentReports = new ArrayList<>();
    private final List<JsonObject> exportRequests = new ArrayList<>();
    private final List<JsonObject> exclusionRequests = new ArrayList<>();
    /**
     * Device id, then content id, then summed points. addPoints stores under the user's deviceId,
     * so points(...) and preferences(...) must be given a device id too.
     */
    private final Map<String, Map<Long, Integer>> points = new HashMap<>();
    private final Map<String, JsonObject> preferences = new HashMap<>();
    /**
     * Keyed by the idDispositivo sent with the token, which is not checked against the registered
     * users.
     */
    private final Map<String, String> pushTokens = new HashMap<>();

    /**
     * The data file is parsed and the preset users are registered before the server socket is
     * bound. The server is created here but does not answer until start() is called.
     */
    public StubServer(File dataFile, int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // A data file without "appId" makes get return null, and construction fails with a
        // NullPointerException.
        appId = data.get("appId").getAsInt();
        // Images are looked up in an "imagens" folder next to the data file, whatever the working
        // directory is.
        imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "imagens");
        if (data.has("usuarios")) {
            for (JsonElement user : data.getAsJsonArray("usuarios")) {
                // Each entry must be a JSON string. It goes through the same register rules as the
                // app's own consent request.
                addUser(user.getAsString());
            }
        }
        // Bound to the loopback address only. Port 0 asks the system for a free port, and port()
        // reports which one it chose.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        // With no arguments it uses a free port and the data file path relative to the working
        // directory.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = new StubServer(new File(args.length > 1 ? args[1] : "stubs/server/data.json"), port);
        stub.start();
        System.out.println("Stub server at http://127.0.0.1:" + stub.port() + "/");
    }

    public void start() {
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges that are still open.
        server.stop(0);
    }

    // ------------------------------------------------------------ what it stored, for tests

    /** Registers a device as if it had accepted the terms. */
    public synchronized void addUser(String deviceId) {
        // Builds the body a consenting app would send, with this server's idApp, so register
        // accepts it. An empty device id is refused by register and stores nothing.
        JsonObject user = new JsonObject();
        user.addProperty("deviceId", deviceId);
        user.addProperty("idApp", appId);
        user.addProperty("termosAceitos", true);
        register(user);
    }

    /** The registered user with this device id, null when unknown. */
    public synchronized JsonObject user(String deviceId) {
        JsonObject user = users.get(deviceId);
        // The result is a copy, so a test that changes it does not change the registered user.
        return user == null ? null : user.deepCopy();
    }

    public synchronized List<JsonObject> feedback() {
        return copy(feedback);
    }

    public synchronized List<JsonObject> contentReports() {
        return copy(contentReports);
    }

    public synchronized List<JsonObject> exportRequests() {
        return copy(exportRequests);
    }

    public synchronized List<JsonObject> exclusionRequests() {
        return copy(exclusionRequests);
    }

    /** Points the user has earned, over all content. */
    public synchronized int points(String userId) {
        int total = 0;
        // Sums that user's points over all content, and gives 0 for an unknown id. For example, 10
        // points on content 7 and 5 on content 9 give 15.
        for (int value : points.getOrDefault(userId, new HashMap<>()).values()) {
            total += value;
        }
        return total;
    }

    public synchronized JsonObject preferences(String userId) {
        JsonObject stored = preferences.get(userId);
        return stored == null ? null : stored.deepCopy();
    }

    public synchronized String pushToken(String deviceId) {
        return pushTokens.get(deviceId);
    }

    // ------------------------------------------------------------ http

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // getPath drops the query string. Removing every leading slash makes "/api/x" and
            // "//api/x" route the same way.
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = exchange.getRequestMethod();
            // Images are handled before any body is read and outside the lock, because they use no
            // stored state.
            if (method.equals("GET") && path.startsWith("imagens/")) {
                serveImage(exchange, path.substring("imagens/".length()));
                return;
            }
            // Every method other than GET must send a JSON object. An empty body parses to
            // JsonNull, and getAsJsonObject then throws, which gives a 400, as malformed JSON
            // does.
            JsonObject body = method.equals("GET") ? null : readBody(exchange);
            JsonElement answer;
            // The handlers change the shared maps and lists, so they run under the same monitor as
            // the synchronized test accessors.
            synchronized (this) {
                answer = route(method, path, body);
            }
            if (answer == null) {
                send(exchange, 404, "{\"erro\":\"nao encontrado\"}");
            } else {
                String host = exchange.getRequestHeaders().getFirst("Host");
                send(exchange, 200, answer.toString().replace("{base}", "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/"));
            }
        } catch (RuntimeException badRequest) {
            send(exchange, 400, "{\"erro\":\"requisicao invalida\"}");
        }
    }

    /**
     * A null result means 404. POST and PUT writes match whole paths first, then the per-user
     * preferences GET, then the three-segment list GETs.
     */
    private JsonElement route(String method, String path, JsonObject body) {
        String[] parts = path.split("/");
        boolean get = method.equals("GET");
        // PUT is handled exactly like POST. Any other method that is not GET, such as DELETE,
        // reaches none of the branches and gets 404.
        boolean write = method.equals("POST") || method.equals("PUT");

        if (write) {
            switch (path) {
                case "api/usuario/registro":
                    // The same path does two jobs: a body carrying termosAceitos registers the
                    // device, and a body without it only asks for the device's hash.
                    return body.has("termosAceitos") ? register(body) : check(body);
                case "api/usuario/exportacao":
                    return dataRequest(body, exportRequests);
                case "api/usuario/exclusao":
                    return dataRequest(body, exclusionRequests);
                case "api/usuario/sincronizacao":
                    return sync(body);
                case "api/usuario/pontos":
                    return addPoints(body);
                case "api/usuario/preferencias":
                    return savePreferences(body);
                case "api/dispositivo/push":
                    return registerPush(body);
                case "api/feedback":
                    return saveFeedback(body);
                case "api/conteudo/denuncia":
                    return reportContent(body);
                case "api/conteudo/pesquisa":
                    return search(body);
                default:
                    return null;
            }
        }
        if (get && parts.length == 4 && path.startsWith("api/usuario/preferencias/")) {
            // A registered device that has saved nothing gets an empty object. An unknown device
            // id gets 404.
            return users.containsKey(parts[3]) ? preferences.getOrDefault(parts[3], new JsonObject()) : null;
        }
        // Every other GET needs exactly three segments, the first being "api".
        if (!get || parts.length != 3 || !parts[0].equals("api")) {
            return null;
        }
        // api/<segment>/<app id> or api/<app id>/<segment>
        boolean idFirst = parts[1].matches("\\d+");
        String segment = idFirst ? parts[2] : parts[1];
        String id = idFirst ? parts[1] : parts[2];
        if (!id.matches("\\d+")) {
            return null;
        }
        JsonArray list = list(segment, idFirst);
        if (list == null) {
            return null;
        }
        // A known list asked for with another app's id gets an empty array rather than 404.
        return Integer.parseInt(id) == appId ? list : new JsonArray();
    }

    /**
     * Id-first and id-last paths have separate segment names, and a name is only found in its own
     * set. Unknown names give null, which becomes 404. The last four lists are returned as stored,
     * without copying.
     */
    private JsonArray list(String segment, boolean idFirst) {
        if (idFirst) {
            switch (segment) {
                case "conteudo-exclusivo":
                    return items(data.getAsJsonArray("conteudoExclusivo"), null);
                case "app-do-dia":
                    return items(data.getAsJsonArray("appDoDia"), null);
                default:
                    return null;
            }
        }
        switch (segment) {
            case "conteudos":
                // Main and surprise content come from the same array and are split by the entries'
                // "secoes" lists.
                return items(data.getAsJsonArray("conteudos"), "principal");
            case "conteudo-surpresa":
                return items(data.getAsJsonArray("conteudos"), "surpresa");
            case "conteudo-popular":
                return popular();
            case "interstitials":
                return data.getAsJsonArray("interstitials");
            case "mais-apps":
                return data.getAsJsonArray("maisApps");
            case "redes-sociais":
                return data.getAsJsonArray("redesSociais");
            case "produtos":
                return data.getAsJsonArray("produtos");
            default:
                return null;
        }
    }

    // ------------------------------------------------------------ users

    /** The launcher's check: the user's hash for a registered device, "" for an unknown one. */
    private JsonObject check(JsonObject body) {
        JsonObject user = users.get(text(body, "deviceId"));
        // Register refuses empty device ids, so a body with a missing deviceId looks up "" and
        // gets the empty hash.
        return answer("hash", user == null ? "" : user.get("hash").getAsString());
    }

    /** Registration on accepting the terms; the consent is stored with the user. */
    private JsonObject register(JsonObject body) {
        String deviceId = text(body, "deviceId");
        // A missing idApp reads as 0, so it fails unless the data file's appId is 0.
        if (deviceId.isEmpty() || !body.get("termosAceitos").getAsBoolean() || intValue(body, "idApp") != appId) {
            return answer("success", false);
        }
        // A repeat registration keeps the existing hash, so a device's hash stays the same across
        // consents.
        JsonObject user = users.containsKey(deviceId) ? users.get(deviceId) : new JsonObject();
        user.addProperty("deviceId", deviceId);
        if (!user.has("hash")) {
            user.addProperty("hash", UUID.randomUUID().toString().replace("-", ""));
        }
        // Gson stores a null string as JSON null, so a registration without an email clears any
        // earlier one.
        user.addProperty("email", body.has("email") ? text(body, "email") : null);
        user.addProperty("termosAceitos", true);
        user.addProperty("consentimentoEm", System.currentTimeMillis());
        users.put(deviceId, user);
        JsonObject answer = answer("success", true);
        answer.addProperty("hash", user.get("hash").getAsString());
        return answer;
    }

    /** The user a request names, by its device id or else its user id; null when unknown. */
    private JsonObject userOf(JsonObject body) {
        // Both ids are looked up in the same device-keyed map, so idUsuario only matches when it
        // holds a device id. An absent field looks up "", which matches no registered user.
        JsonObject user = users.get(text(body, "idDispositivo"));
        return user != null ? user : users.get(text(body, "idUsuario"));
    }

    /** An export or deletion request of the user's personal data; fails for an unknown user. */
    private JsonObject dataRequest(JsonObject body, List<JsonObject> requests) {
        JsonObject user = userOf(body);
        if (user == null) {
            return answer("success", false);
        }
        // The whole request body is kept, with the resolved device id and the time it was received
        // added.
        JsonObject request = body.deepCopy();
        request.addProperty("deviceId", user.get("deviceId").getAsString());
        request.addProperty("recebidoEm", System.currentTimeMillis());
        requests.add(request);
        return answer("success", true);
    }

    private JsonObject sync(JsonObject body) {
        JsonObject user = userOf(body);
        if (user == null) {
            return answer("success", false);
        }
        user.addProperty("sincronizadoEm", System.currentTimeMillis());
        return answer("success", true);
    }

    private JsonObject addPoints(JsonObject body) {
        JsonObject user = userOf(body);
        // A missing idConteudo becomes 0, which passes only if some content in the data file has
        // id 0.
        long contentId = body.has("idConteudo") ? body.get("idConteudo").getAsLong() : 0;
        int value = intValue(body, "pontos");
        if (user == null || value <= 0 || !contentExists(contentId)) {
            return answer("resposta", false);
        }
        String userId = user.get("deviceId").getAsString();
        // Points add up per content. Posting 5 and then 3 for content 7 stores 8, and the answer's
        // total counts every content of that user.
        points.computeIfAbsent(userId, k -> new HashMap<>()).merge(contentId, value, Integer::sum);
        JsonObject answer = answer("resposta", true);
        answer.addProperty("total", points(userId));
        return answer;
    }

    /** Stores the body, less the user id, as the user's preferences; GET .../preferencias/<id> reads them. */
    private JsonObject savePreferences(JsonObject body) {
        JsonObject user = userOf(body);
        if (user == null) {
            return answer("success", false);
        }
        JsonObject stored = body.deepCopy();
        // Both id fields are dropped, so the GET returns only the preference fields.
        stored.remove("idUsuario");
        stored.remove("idDispositivo");
        preferences.put(user.get("deviceId").getAsString(), stored);
        return answer("success", true);
    }

    private JsonObject registerPush(JsonObject body) {
        String deviceId = text(body, "idDispositivo");
        String token = text(body, "token");
        if (deviceId.isEmpty() || token.isEmpty()) {
            return answer("success", false);
        }
        // A later token for the same device replaces the earlier one.
        pushTokens.put(deviceId, token);
        return answer("success", true);
    }

    // ------------------------------------------------------------ feedback and reports

    /** A problem report (mensagemErro) or a contact message (mensagemContato). */
    private JsonObject saveFeedback(JsonObject body) {
        // When both messages are present, mensagemErro wins and the entry is stored as "problema".
        // A body with neither is refused.
        String tipo = !text(body, "mensagemErro").isEmpty() ? "problema" : !text(body, "mensagemContato").isEmpty() ? "contato" : null;
        if (tipo == null) {
            return answer("resposta", false);
        }
        JsonObject stored = body.deepCopy();
        stored.addProperty("tipo", tipo);
        feedback.add(stored);
        return answer("resposta", true);
    }

    private JsonObject reportContent(JsonObject body) {
        long contentId = body.has("idConteudo") ? body.get("idConteudo").getAsLong() : 0;
        // The message needs some non-blank text, and the id must appear in any of the three
        // content lists.
        if (text(body, "mensagem").trim().isEmpty() || !contentExists(contentId)) {
            return answer("resposta", false);
        }
        contentReports.add(body.deepCopy());
        return answer("resposta", true);
    }

    // ------------------------------------------------------------ content

    /** Items of every content whose text in the asked language (any text when unknown) holds the term. */
    private JsonArray search(JsonObject body) {
        // Underscores count as spaces, and the term is compared without accents or case. For
        // example, "Canção_Nova" becomes "cancao nova".
        String term = normalize(text(body, "termoPesquisado").replace('_', ' ')).trim();
        // idIdioma 1, 2 or 3 picks a single language field. Any other value searches all three
        // languages plus textDefault.
        String field = intValue(body, "idIdioma") == 1 ? "textPortuguese" : intValue(body, "idIdioma") == 2 ? "textEnglish"
                : intValue(body, "idIdioma") == 3 ? "textSpanish" : null;
        Set<Long> found = new LinkedHashSet<>();
        if (!term.isEmpty() && intValue(body, "idApp") == appId) {
            for (JsonElement element : data.getAsJsonArray("conteudos")) {
                JsonObject item = element.getAsJsonObject();
                String texts = field != null ? text(item, field)
                        : text(item, "textPortuguese") + " " + text(item, "textEnglish") + " " + text(item, "textSpanish") + " " + text(item, "textDefault");
                if (normalize(texts).contains(term)) {
                    // The set keeps each matching id once, in file order.
                    found.add(item.get("id").getAsLong());
                }
            }
        }
        JsonArray result = new JsonArray();
        for (long id : found) {
            // The second pass outputs every entry with that id, whatever its section, with
            // "secoes" removed, so the entries of one content come out together.
            for (JsonElement element : items(data.getAsJsonArray("conteudos"), null)) {
                if (element.getAsJsonObject().get("id").getAsLong() == id) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    /** The popular content, most points first; the items of a content stay together in file order. */
    private JsonArray popular() {
        List<JsonElement> list = new ArrayList<>();
        items(data.getAsJsonArray("conteudos"), "popular").forEach(list::add);
        Map<Long, Integer> totals = new HashMap<>();
        for (Map<Long, Integer> byUser : points.values()) {
            byUser.forEach((id, value) -> totals.merge(id, value, Integer::sum));
        }
        // Totals are summed over all users and negated for descending order. List.sort is stable,
        // so ties keep file order. With totals {7: 12, 3: 4}, content 7 comes first, then 3, then
        // the content without points.
        list.sort(Comparator.comparingInt(e -> -totals.getOrDefault(e.getAsJsonObject().get("id").getAsLong(), 0)));
        JsonArray result = new JsonArray();
        list.forEach(result::add);
        return result;
    }

    /** Copies of the items in the section (all when null), without the section list. */
    private JsonArray items(JsonArray source, String section) {
        JsonArray result = new JsonArray();
        for (JsonElement element : source) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            // An entry without "secoes" is matched only when every section is asked for.
            JsonArray sections = item.has("secoes") ? item.remove("secoes").getAsJsonArray() : new JsonArray();
            if (section == null || sections.contains(new JsonPrimitive(section))) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean contentExists(long id) {
        // All three arrays must exist in the data file and every entry needs an "id". Otherwise a
        // runtime exception follows and the request gets 400.
        for (String list : new String[] {"conteudos", "conteudoExclusivo", "appDoDia"}) {
            for (JsonElement element : data.getAsJsonArray(list)) {
                if (element.getAsJsonObject().get("id").getAsLong() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------ plumbing

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        File file = new File(imageDir, name);
        // Only plain names of files directly inside the image folder are served. The bare path
        // "imagens/" gives an empty name, which points at the folder itself, so isFile fails and
        // the answer is 404.
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "{\"erro\":\"nao encontrado\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Every image is sent as PNG, whatever the file's extension is.
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Booleans stay JSON booleans. Any other value is sent as its string, such as the hash.
     */
    private static JsonObject answer(String key, Object value) {
        JsonObject answer = new JsonObject();
        if (value instanceof Boolean) {
            answer.addProperty(key, (Boolean) value);
        } else {
            answer.addProperty(key, String.valueOf(value));
        }
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // An absent key or a JSON null reads as "". Numbers come back as their text, and an object
        // or array throws, which gives 400.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int intValue(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // An absent key or a JSON null reads as 0. A non-numeric string throws, which gives 400.
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static String normalize(String text) {
        // NFD splits off the accents as combining marks, which are then removed. For example,
        // "Ação" becomes "acao". Lowercasing uses the default locale.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /**
     * Each entry is deep-copied, so changes a caller makes never reach the stored lists.
     */
    private static List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject object : list) {
            copies.add(object.deepCopy());
        }
        return copies;
    }
}
