/*
 * Stand-in for the restaurant chain's backend, which cannot be had here. A small HTTP server on this
 * machine that answers every POST endpoint of core/listener/API.java from one data file (data.json
 * beside this file), computing what it answers (prices, totals, orders, codes) from what it is sent.
 * The images and pages that data.json names are answered to GET with placeholder.png and page.html.
 * The SMS service is a plain stand-in: the code is printed to this server's log instead of texted.
 *
 * Run: java -cp <classes with gson> backend.BackendStub [port] [data file]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStub {
    public static final int DEFAULT_PORT = 8095;
    private static final int DELIVERY = 0;
    private static final int ONLINE_PAYMENT = 1;
    private static final int ONLINE_YANDEX = 5;

    private final JsonObject data;
    private final int port;
    private HttpServer server;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonArray> addresses = new HashMap<>();
    private final Map<String, JsonArray> orders = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final AtomicInteger orderNumbers = new AtomicInteger(1000);
    private final Random random = new Random();

    public BackendStub(int port, JsonObject data) {
        this.port = port;
        this.data = data;
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("phone").getAsString(), user.getAsJsonObject().deepCopy());
        }
    }

    public static JsonObject readData(Path file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The data file beside this source, found from the working directory (the project root). */
    public static Path defaultDataFile() {
        return Paths.get("stubs", "backend", "data.json");
    }

    /** The whole world the server answers from; a caller may change it before requests come. */
    public JsonObject data() {
        return data;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        log("listening on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private static void log(String text) {
        System.out.println("[backend] " + text);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer;
        try {
            if (endpoint.startsWith("pay/")) {
                page(exchange, endpoint.substring(4), exchange.getRequestURI().getQuery());
                return;
            }
            if (exchange.getRequestMethod().equals("GET")) {
                // The images and pages data.json names: one placeholder picture, one plain page.
                boolean image = endpoint.startsWith("img/");
                byte[] file = Files.readAllBytes(defaultDataFile().resolveSibling(image ? "placeholder.png" : "page.html"));
                send(exchange, 200, image ? "image/png" : "text/html; charset=utf-8",
                        image ? file : new String(file, StandardCharsets.UTF_8).replace("{path}", endpoint).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject request;
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                request = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            }
            answer = answer(endpoint, request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = error(e.toString());
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    private void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The online payment page: its links lead to the provider's configured outcome URLs. */
    private void page(HttpExchange exchange, String orderId, String query) throws IOException {
        JsonObject urls = world(null).getAsJsonObject("controlSettings").getAsJsonObject("infoOnlinePayment");
        String provider = ("method=" + ONLINE_YANDEX).equals(query) ? "Ya" : "SB";
        String html = "<html><body><h1>Оплата заказа " + orderId + "</h1>"
                + "<a href=\"" + urls.get("urlSuccessPayment" + provider).getAsString() + "?order=" + orderId + "\">Оплатить</a> "
                + "<a href=\"" + urls.get("urlFailPayment" + provider).getAsString() + "?order=" + orderId + "\">Отказаться</a></body></html>";
        send(exchange, 200, "text/html", html);
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("errDescription", "");
        answer.addProperty("errorCode", 0);
        return answer;
    }

    private static JsonObject error(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("errDescription", text);
        answer.addProperty("errorCode", 1);
        return answer;
    }

    private static JsonObject with(JsonObject answer, String key, JsonElement value) {
        answer.add(key, value == null ? JsonNull.INSTANCE : value.deepCopy());
        return answer;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int integer(JsonObject object, String key, int fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    /** The default world, with the keys that the request's app overrides. */
    private JsonObject world(JsonObject request) {
        JsonObject world = data.getAsJsonObject("world").deepCopy();
        String appID = request == null ? "" : string(request, "appID");
        JsonObject overrides = data.getAsJsonObject("apps").getAsJsonObject(appID);
        if (overrides != null) {
            for (Map.Entry<String, JsonElement> entry : overrides.entrySet()) {
                if (entry.getValue().isJsonObject() && world.has(entry.getKey())) {
                    for (Map.Entry<String, JsonElement> inner : entry.getValue().getAsJsonObject().entrySet())
                        world.getAsJsonObject(entry.getKey()).add(inner.getKey(), inner.getValue());
                } else {
                    world.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return world;
    }

    private static String phoneOf(JsonObject request) {
        for (String key : new String[]{"user_phone", "phone"}) {
            String phone = string(request, key).replace("+", "");
            if (!phone.isEmpty()) return phone;
        }
        return "";
    }

    private JsonObject answer(String endpoint, JsonObject request) {
        JsonObject world = world(request);
        switch (endpoint) {
            case "getCities":
                return with(ok(), "cities", data.get("cities"));
            case "getCityByGeo":
                return with(ok(), "cities", nearestCity(request));
            case "getAppColor":
                return with(ok(), "colorScheme", world.get("colorScheme"));
            case "getLaunchScreenImage":
                JsonObject images = ok();
                for (Map.Entry<String, JsonElement> entry : world.getAsJsonObject("launchScreen").entrySet())
                    images.add(entry.getKey(), entry.getValue());
                return images;
            case "getLocalizationStrings":
                return with(ok(), "localizations", world.get("localizations"));
            case "getNavigationMenuItems":
                return with(ok(), "menuItems", world.get("menuItems"));
            case "getControlSettingItems":
                JsonObject settings = ok();
                for (Map.Entry<String, JsonElement> entry : world.getAsJsonObject("controlSettings").entrySet())
                    settings.add(entry.getKey(), entry.getValue());
                return settings;
            case "getMenuItems":
                return with(ok(), "items", world.get("categories"));
            case "getPromoItems":
                return with(ok(), "productItems", world.get("promoItems"));
            case "getStockItems":
                return with(ok(), "items", world.get("stocks"));
            case "getConstructorItems":
                return with(ok(), "items", world.get("constructors"));
            case "getModGroupList":
                return with(ok(), "modGroups", world.get("modGroups"));
            case "getModList":
                return with(ok(), "mods", world.get("mods"));
            case "getPointSelfDelivery":
                return with(ok(), "points", world.get("pickupPoints"));
            case "getRegionsItems":
                return with(ok(), "regions", world.get("regions"));
            case "userAuthorization":
                return sendCode(request);
            case "checkSmsCode":
                return checkCode(request);
            case "getUserInformation":
                return userInformation(request);
            case "setUserInformation":
                return setUserInformation(request);
            case "getDeliveryAddress":
                if (!users.containsKey(phoneOf(request))) return error("Пользователь не найден");
                return with(ok(), "addressList", addresses.getOrDefault(phoneOf(request), new JsonArray()));
            case "setDeliveryAddress":
                if (!users.containsKey(phoneOf(request))) return error("Пользователь не найден");
                addresses.put(phoneOf(request), request.getAsJsonArray("addressList").deepCopy());
                return ok();
            case "setDeviceToken":
                return setDeviceToken(request);
            case "searchStreet":
                return searchStreet(request);
            case "updateBasket":
                return basket(world, request);
            case "performOrder":
                return performOrder(world, request);
            case "getPurchasesItems":
                return with(ok(), "items", orders.getOrDefault(phoneOf(request), new JsonArray()));
            case "saveReview":
                return saveReview(request);
            default:
                return error("Неизвестный метод " + endpoint);
        }
    }

    private JsonArray nearestCity(JsonObject request) {
        double latitude = Double.parseDouble(string(request, "latitude"));
        double longitude = Double.parseDouble(string(request, "longitude"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            double dLat = city.get("latitude").getAsDouble() - latitude;
            double dLon = city.get("longitude").getAsDouble() - longitude;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = city;
            }
        }
        JsonArray result = new JsonArray();
        if (nearest != null) result.add(nearest);
        return result;
    }

    private JsonObject sendCode(JsonObject request) {
        String phone = phoneOf(request);
        if (phone.length() < 11) return error("Неверный номер телефона");
        String code = String.format("%05d", random.nextInt(100000));
        smsCodes.put(phone, code);
        log("SMS to +" + phone + ": code " + code);
        return ok();
    }

    /** The code last sent to the phone, as the SMS would carry it. */
    public String lastCode(String phone) {
        return smsCodes.get(phone.replace("+", ""));
    }

    private JsonObject checkCode(JsonObject request) {
        String phone = phoneOf(request);
        String code = smsCodes.get(phone);
        // A code stays valid until a new one is sent to the phone: the app may check it again.
        if (code == null || !code.equals(string(request, "code"))) return error("Неверный код");
        if (!users.containsKey(phone)) {
            JsonObject user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("id", 100 + users.size());
            user.addProperty("bonuses", 0);
            users.put(phone, user);
        }
        return with(ok(), "client_id", users.get(phone).get("id"));
    }

    private JsonObject userInformation(JsonObject request) {
        JsonObject user = users.get(phoneOf(request));
        if (user == null) return error("Клиент не найден");
        JsonObject answer = ok();
        for (Map.Entry<String, JsonElement> entry : user.entrySet()) answer.add(entry.getKey(), entry.getValue());
        return answer;
    }

    private JsonObject setUserInformation(JsonObject request) {
        JsonObject user = users.get(phoneOf(request));
        if (user == null) return error("Клиент не найден");
        for (String key : new String[]{"name", "email", "sex", "birthDay"})
            if (request.has(key)) user.add(key, request.get(key));
        return ok();
    }

    private JsonObject setDeviceToken(JsonObject request) {
        String token = string(request, "token_firebase");
        if (token.isEmpty()) return error("Нет токена");
        int clientId = integer(request, "client_id", 0);
        if (clientId == 0) clientId = 5000 + deviceTokens.size();
        deviceTokens.put(token, String.valueOf(clientId));
        return with(ok(), "client_id", new Gson().toJsonTree(clientId));
    }

    /** The tokens kept, each with its client id. */
    public Map<String, String> deviceTokens() {
        return deviceTokens;
    }

    private JsonObject searchStreet(JsonObject request) {
        String text = string(request, "query").toLowerCase();
        JsonArray streets = new JsonArray();
        for (JsonElement street : data.getAsJsonArray("streets"))
            if (street.getAsJsonObject().get("name").getAsString().toLowerCase().contains(text)) streets.add(street);
        return with(ok(), "streets", streets);
    }

    private static JsonObject findById(JsonArray items, int id) {
        for (JsonElement item : items)
            if (item.getAsJsonObject().get("id").getAsInt() == id) return item.getAsJsonObject();
        return null;
    }

    private static JsonObject findProduct(JsonObject world, int id) {
        for (JsonElement category : world.getAsJsonArray("categories")) {
            JsonObject product = findById(category.getAsJsonObject().getAsJsonArray("productItems"), id);
            if (product != null) return product;
        }
        JsonObject promo = findById(world.getAsJsonArray("promoItems"), id);
        if (promo != null) return promo;
        for (JsonElement category : world.getAsJsonArray("additionalCategories")) {
            JsonObject product = findById(category.getAsJsonObject().getAsJsonArray("productItems"), id);
            if (product != null) return product;
        }
        return findById(world.getAsJsonArray("accessories"), id);
    }

    static String money(double sum) {
        return String.format(java.util.Locale.ROOT, "%.0f ₽", sum);
    }

    /** Prices one line from the catalogue: (product + its modifiers) times the count. */
    private static JsonObject priceLine(JsonObject world, JsonObject line, String modifiersKey) {
        int id = line.get("id").getAsInt();
        JsonObject product = findProduct(world, id);
        if (product == null) throw new IllegalArgumentException("Нет товара " + id);
        int count = integer(line, "count", 1);
        double unit = product.get("price").getAsDouble();
        double discountPercent = 0;
        double discountSum = 0;
        JsonArray modifiers = new JsonArray();
        if (line.has(modifiersKey) && line.get(modifiersKey).isJsonArray()) {
            for (JsonElement element : line.getAsJsonArray(modifiersKey)) {
                JsonObject chosen = element.getAsJsonObject();
                JsonObject mod = findById(world.getAsJsonArray("mods"), chosen.get("id").getAsInt());
                if (mod == null) throw new IllegalArgumentException("Нет модификатора " + chosen.get("id"));
                int modCount = integer(chosen, "count", 1);
                unit += modCount * mod.get("price").getAsDouble();
                if (mod.has("discountPercent")) discountPercent = Math.max(discountPercent, mod.get("discountPercent").getAsDouble());
                if (mod.has("discountSum")) discountSum += modCount * mod.get("discountSum").getAsDouble();
                JsonObject priced = new JsonObject();
                priced.add("id", mod.get("id"));
                priced.add("name", mod.get("name"));
                priced.addProperty("count", modCount);
                priced.add("price", mod.get("price"));
                modifiers.add(priced);
            }
        }
        // The product screen's discount rule: the percentage of the unit price and the fixed sums, floored at zero.
        unit = Math.max(0, unit - discountSum - unit / 100 * discountPercent);
        JsonObject priced = new JsonObject();
        priced.addProperty("id", id);
        if (line.has("generatedID")) priced.add("generatedID", line.get("generatedID"));
        priced.add("name", product.get("name"));
        priced.add("imgUrl", product.get("imgUrl"));
        priced.addProperty("count", count);
        priced.addProperty("price", unit);
        priced.addProperty("total", unit * count);
        priced.addProperty("priceDescription", money(unit * count));
        priced.add("selectedModifiers", modifiers);
        return priced;
    }

    private JsonObject basket(JsonObject world, JsonObject request) {
        JsonObject answer = ok();
        double items = 0;
        JsonArray products = new JsonArray();
        for (JsonElement line : request.getAsJsonArray("productItems")) {
            JsonObject priced = priceLine(world, line.getAsJsonObject(), "selectedModifiers");
            items += priced.get("total").getAsDouble();
            products.add(priced);
        }
        JsonArray additional = new JsonArray();
        JsonArray chosenAdditional = request.has("additionalProductItems") ? request.getAsJsonArray("additionalProductItems") : new JsonArray();
        for (JsonElement element : world.getAsJsonArray("additionalCategories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            for (JsonElement productElement : category.getAsJsonArray("productItems")) {
                JsonObject product = productElement.getAsJsonObject();
                JsonObject chosen = findById(chosenAdditional, product.get("id").getAsInt());
                int count = chosen == null ? 0 : integer(chosen, "count", 0);
                product.addProperty("count", count);
                product.addProperty("priceDescription", money(product.get("price").getAsDouble()));
                items += count * product.get("price").getAsDouble();
            }
            additional.add(category);
        }
        for (JsonElement element : request.getAsJsonArray("constructorItems")) {
            JsonObject constructor = element.getAsJsonObject();
            items += integer(constructor, "count", 1) * constructorUnitPrice(world, constructor);
        }
        JsonArray accessories = new JsonArray();
        if (items > 0) {
            JsonArray sentAccessories = request.has("accessories") && request.get("accessories").isJsonArray() ? request.getAsJsonArray("accessories") : new JsonArray();
            for (JsonElement element : world.getAsJsonArray("accessories")) {
                JsonObject accessory = element.getAsJsonObject();
                JsonObject sent = findById(sentAccessories, accessory.get("id").getAsInt());
                JsonObject line = new JsonObject();
                line.add("id", accessory.get("id"));
                line.addProperty("count", sent == null ? 1 : integer(sent, "count", 1));
                JsonObject priced = priceLine(world, line, "selectedModifiers");
                priced.addProperty("isPersistent", true);
                items += priced.get("total").getAsDouble();
                accessories.add(priced);
            }
        }
        double discount = 0;
        String promoCode = string(request, "promoCode");
        if (!promoCode.isEmpty()) {
            JsonElement percent = data.getAsJsonObject("promoCodes").get(promoCode.toUpperCase());
            if (percent == null) {
                answer.addProperty("showAlert", true);
                answer.addProperty("message", "Промокод «" + promoCode + "» не найден");
            } else {
                discount = Math.round(items * percent.getAsDouble() / 100);
                answer.addProperty("promoCode", promoCode);
            }
        }
        double delivery = 0;
        int regionId = integer(request, "idRegionDelivery", 0);
        JsonObject region = findById(world.getAsJsonArray("regions"), regionId);
        if (integer(request, "deliveryWayID", DELIVERY) == DELIVERY && region != null) {
            delivery = region.get("deliveryPrice").getAsDouble();
            answer.addProperty("idRegionDelivery", regionId);
        }
        answer.add("productItems", products);
        answer.add("additionalProductItems", additional);
        answer.add("accessories", accessories);
        answer.addProperty("noDeliveryPrice", items - discount);
        answer.addProperty("totalPrice", items - discount + delivery);
        answer.addProperty("totalPriceDescription", money(items - discount + delivery));
        answer.addProperty("deliveryPriceDescription", delivery > 0 ? money(delivery) : "Бесплатно");
        answer.addProperty("discountSum", discount > 0 ? money(discount) : "");
        JsonObject gift = world.getAsJsonObject("giftRule");
        if (items >= gift.get("minTotal").getAsDouble()) answer.add("selectableGifts", gift.get("productItems").deepCopy());
        return answer;
    }

    /** The price of one item of a constructor line: its chosen cells, each times its count. */
    private static double constructorUnitPrice(JsonObject world, JsonObject line) {
        double unit = 0;
        for (JsonElement cell : line.getAsJsonArray("productItems")) unit += cellPrice(world, line.get("id").getAsInt(), cell.getAsJsonObject());
        return unit;
    }

    private static double cellPrice(JsonObject world, int constructorId, JsonObject chosen) {
        JsonObject constructor = findById(world.getAsJsonArray("constructors"), constructorId);
        for (JsonElement section : constructor.getAsJsonArray("categoryItems")) {
            JsonObject cell = findById(section.getAsJsonObject().getAsJsonArray("products"), chosen.get("id").getAsInt());
            if (cell != null) return cell.get("price").getAsDouble() * Math.max(integer(chosen, "count", 1), 1);
        }
        throw new IllegalArgumentException("Нет ячейки конструктора " + chosen.get("id"));
    }

    private JsonObject performOrder(JsonObject world, JsonObject request) {
        String phone = phoneOf(request);
        JsonArray lines = request.getAsJsonArray("productItems");
        JsonArray additional = request.getAsJsonArray("additionalProductItems");
        JsonArray constructors = request.getAsJsonArray("constructorItems");
        if (lines.size() + additional.size() + constructors.size() == 0) return error("Корзина пуста");
        int deliveryType = integer(request, "deliveryType", DELIVERY);
        if (deliveryType == DELIVERY && string(request, "street").isEmpty()) return error("Укажите адрес доставки");
        if (deliveryType != DELIVERY && findById(world.getAsJsonArray("pickupPoints"), integer(request, "pickupPointID", -1)) == null)
            return error("Выберите точку самовывоза");
        for (JsonElement line : lines) line.getAsJsonObject().add("selectedModifiers", line.getAsJsonObject().get("modifiers"));
        for (JsonElement line : constructors) line.getAsJsonObject().add("id", line.getAsJsonObject().get("constructor_id"));
        request.addProperty("deliveryWayID", deliveryType);
        JsonObject basket = basket(world, request);
        int id = orderNumbers.incrementAndGet();
        JsonArray products = new JsonArray();
        for (JsonElement element : basket.getAsJsonArray("productItems")) products.add(element);
        for (JsonElement element : constructors) {
            JsonObject line = element.getAsJsonObject();
            double unit = constructorUnitPrice(world, line);
            JsonObject constructor = findById(world.getAsJsonArray("constructors"), line.get("id").getAsInt());
            JsonObject priced = new JsonObject();
            priced.add("id", line.get("id"));
            priced.add("name", constructor.get("name"));
            priced.add("imgUrl", constructor.get("imgUrl"));
            priced.addProperty("count", integer(line, "count", 1));
            priced.addProperty("price", unit);
            priced.addProperty("priceDescription", money(unit * integer(line, "count", 1)));
            products.add(priced);
        }
        JsonArray additionalProducts = new JsonArray();
        for (JsonElement category : basket.getAsJsonArray("additionalProductItems"))
            for (JsonElement product : category.getAsJsonObject().getAsJsonArray("productItems"))
                if (product.getAsJsonObject().get("count").getAsInt() > 0) additionalProducts.add(product);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("name", String.valueOf(id));
        order.add("totalPrice", basket.get("totalPrice"));
        order.addProperty("statusDescription", "Принят");
        order.addProperty("dateDescription", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
        order.add("arrayProducts", products);
        order.add("arrayAdditionals", additionalProducts);
        order.addProperty("isReviewAvailable", true);
        orders.computeIfAbsent(phone, p -> new JsonArray()).add(order);
        log("order " + id + " for +" + phone + ": " + money(basket.get("totalPrice").getAsDouble()));
        JsonObject answer = ok();
        answer.addProperty("id", id);
        answer.addProperty("name", String.valueOf(id));
        answer.add("totalPrice", basket.get("totalPrice"));
        answer.add("deliveryPriceDescription", deliveryType == DELIVERY ? basket.get("deliveryPriceDescription") : JsonNull.INSTANCE);
        answer.add("productItems", products);
        answer.add("accessories", basket.get("accessories"));
        int paymentType = integer(request, "paymentType", 0);
        if (paymentType == ONLINE_PAYMENT || paymentType == ONLINE_YANDEX) {
            answer.addProperty("idOrderSB", "SB-" + id);
            answer.addProperty("urlOnlinePaymentSB", "http://127.0.0.1:" + port + "/pay/" + id + "?method=" + paymentType);
        }
        return answer;
    }

    private JsonObject saveReview(JsonObject request) {
        int orderId = integer(request, "orderID", -1);
        int rating = integer(request, "rating", 0);
        if (rating < 1 || rating > 5) return error("Оценка от 1 до 5");
        for (JsonArray list : orders.values()) {
            JsonObject order = findById(list, orderId);
            if (order == null) continue;
            if (!order.get("isReviewAvailable").getAsBoolean()) return error("Отзыв уже оставлен");
            order.addProperty("isReviewAvailable", false);
            order.add("review", request);
            return ok();
        }
        return error("Заказ не найден");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        new BackendStub(port, readData(file)).start();
    }
}
