// Stand-in for the delivery backend, which can't be had here: a small working server on 127.0.0.1.
// It takes the app's form POSTs at the path of Constents.DemoURL, seeds its drivers, orders and
// invoices from delivery-data.json, keeps them in memory and computes each reply from them; it
// also serves the driver images that its replies name.
package com.lansavio.driver.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lansavio.driver.common.Constents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Seeds its tables once from delivery-data.json, turning each order's waitedSeconds into an
 * offeredAt timestamp so waiting timers count on from start, then serves form POSTs and driver
 * images on its loopback HttpServer. handleRequest decodes the form body and calls answer while
 * holding this object's lock, the same lock that order and driver take, so reads and edits of the
 * shared JsonObjects happen one at a time. answer needs a known driverid for every action except
 * DriverLogin, OrderDetail and InvoiceOrdersList. Prices, totals and invoice amounts are
 * recomputed from menu, percentages and charges for each reply, never stored.
 */
public class DeliveryServer {

    static final String WAITING = "Waiting", ACCEPTED = "Driver Accepted", DELIVERED = "Delivered", REJECTED = "Reject";

    final JsonObject data;
    final HttpServer server;
    final String path = URI.create(Constents.DemoURL).getPath();

    /**
     * Listens on 127.0.0.1 at the given port; 0 takes any free one.
     */
    public DeliveryServer(int port) throws IOException {
        try (InputStream in = DeliveryServer.class.getResourceAsStream("/delivery-data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        long now = System.currentTimeMillis();
        for (JsonElement order : data.getAsJsonArray("orders")) {
            JsonObject o = order.getAsJsonObject();
            if (o.has("waitedSeconds")) {
                o.addProperty("offeredAt", now - o.get("waitedSeconds").getAsLong() * 1000);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, this::handleRequest);
        server.createContext("/images/", this::handleImage);
        server.start();
    }

    /**
     * The address that Constents.serverURL is pointed at.
     */
    public String url() {
        return base() + path;
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject order(String id) {
        return find("orders", "id", id);
    }

    public synchronized JsonObject driver(String id) {
        return find("drivers", "id", id);
    }

    JsonObject find(String table, String key, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        try (InputStream in = DeliveryServer.class.getResourceAsStream("/images/" + name)) {
            if (in == null || name.contains("/")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, "image/png", in.readAllBytes());
            }
        }
        exchange.close();
    }

    void handleRequest(HttpExchange exchange) throws IOException {
        JsonObject reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply = failure("POST only");
        } else {
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = answer(params);
            }
        }
        send(exchange, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        exchange.close();
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    JsonObject answer(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        if (action.equals("DriverLogin")) {
            for (JsonElement d : data.getAsJsonArray("drivers")) {
                JsonObject driver = d.getAsJsonObject();
                if (driver.get("email").getAsString().equalsIgnoreCase(p.getOrDefault("email", ""))
                        && driver.get("password").getAsString().equals(p.get("password"))) {
                    JsonObject reply = success();
                    reply.addProperty("driverId", driver.get("id").getAsString());
                    reply.addProperty("driverName", driver.get("name").getAsString());
                    reply.addProperty("driverImage", image(driver));
                    reply.addProperty("driverStatus", driver.get("status").getAsString());
                    reply.addProperty("currencySymbol", data.get("currencySymbol").getAsString());
                    return reply;
                }
            }
            return failure("Invalid email or password");
        }
        if (action.equals("OrderDetail")) {
            JsonObject order = find("orders", "id", p.getOrDefault("orderid", ""));
            return order == null ? failure("Order not found") : detail(order);
        }
        if (action.equals("InvoiceOrdersList")) {
            JsonObject invoice = find("invoices", "id", p.getOrDefault("invoiceid", ""));
            if (invoice == null) {
                return failure("Invoice not found");
            }
            JsonObject reply = success();
            reply.add("invoiceList", invoiceDetail(invoice));
            return reply;
        }
        String driverId = p.getOrDefault("driverid", "");
        JsonObject driver = find("drivers", "id", driverId);
        if (driver == null) {
            return failure("Unknown driver");
        }
        switch (action) {
            case "GetProfile":
                return profile(driver);
            case "UpdateProfile":
                if (p.getOrDefault("name", "").isEmpty()) {
                    return failure("Name is required");
                }
                driver.addProperty("name", p.get("name"));
                driver.addProperty("phone", p.getOrDefault("phone", ""));
                JsonObject updated = profile(driver);
                updated.addProperty("message", "Profile updated");
                return updated;
            case "DriverStatus":
                if (p.getOrDefault("status", "").isEmpty()) {
                    return failure("Status is required");
                }
                driver.addProperty("status", p.get("status"));
                return message("Status changed to " + p.get("status"));
            case "DriverLogOut":
                return message("Logged out");
            case "WaitingOrderCount":
                JsonObject count = success();
                count.addProperty("waitingCount", String.valueOf(orders(driverId, WAITING, "").size()));
                return count;
            case "WaitingOrders":
                return list(orders(driverId, WAITING, ""), "No waiting orders");
            case "DriverAcceptedOrders":
                return list(orders(driverId, ACCEPTED, ""), "No ongoing orders");
            case "CompletedOrders":
                return list(orders(driverId, DELIVERED, p.getOrDefault("date", "")), "No completed orders");
            case "OrderStatus":
                return changeStatus(driverId, p);
            case "InvoiceList":
                JsonArray invoices = new JsonArray();
                for (JsonElement i : data.getAsJsonArray("invoices")) {
                    if (i.getAsJsonObject().get("driver").getAsString().equals(driverId)) {
                        invoices.add(invoiceRow(i.getAsJsonObject()));
                    }
                }
                if (invoices.size() == 0) {
                    return failure("No invoices");
                }
                JsonObject reply = success();
                reply.add("invoiceList", invoices);
                return reply;
            default:
                return failure("Unknown action " + action);
        }
    }

    /**
     * Waiting orders can be accepted or rejected, ongoing ones delivered; no other move is taken.
     */
    JsonObject changeStatus(String driverId, Map<String, String> p) {
        JsonObject order = find("orders", "id", p.getOrDefault("orderid", ""));
        String status = p.getOrDefault("status", "");
        if (order == null || !order.get("driver").getAsString().equals(driverId)) {
            return failure("Order not found");
        }
        String current = order.get("status").getAsString();
        boolean fromWaiting = current.equals(WAITING) && (status.equals(ACCEPTED) || status.equals(REJECTED));
        boolean fromAccepted = current.equals(ACCEPTED) && status.equals(DELIVERED);
        if (!fromWaiting && !fromAccepted) {
            return failure("Order " + order.get("number").getAsString() + " is " + current + " and can't be set to " + status);
        }
        order.addProperty("status", status);
        order.addProperty("latitude", p.getOrDefault("latitude", ""));
        order.addProperty("longitude", p.getOrDefault("longitude", ""));
        if (status.equals(REJECTED)) {
            order.addProperty("driver", "");
        }
        if (status.equals(DELIVERED)) {
            LocalDateTime now = LocalDateTime.now();
            order.addProperty("date", now.toLocalDate().toString());
            order.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        }
        return message("Order " + order.get("number").getAsString() + " " + status);
    }

    /**
     * The driver's orders in one status; a date as "y-m-d" (parts not padded) keeps that day's only.
     */
    JsonArray orders(String driverId, String status, String date) {
        LocalDate day = null;
        if (!date.isEmpty()) {
            String[] parts = date.split("-");
            day = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("driver").getAsString().equals(driverId) && o.get("status").getAsString().equals(status)
                    && (day == null || LocalDate.parse(o.get("date").getAsString()).equals(day))) {
                rows.add(row(o));
            }
        }
        return rows;
    }

    static JsonObject list(JsonArray rows, String none) {
        if (rows.size() == 0) {
            return failure(none);
        }
        JsonObject reply = success();
        reply.add("orders", rows);
        return reply;
    }

    JsonObject row(JsonObject o) {
        JsonObject row = new JsonObject();
        row.addProperty("OrderId", o.get("id").getAsString());
        row.addProperty("OrderGenerateId", o.get("number").getAsString());
        row.addProperty("StoreName", o.get("store").getAsString());
        row.addProperty("SourceAddress", o.get("storeAddress").getAsString());
        row.addProperty("SourceLatitude", o.get("storeLat").getAsString());
        row.addProperty("SourceLongitude", o.get("storeLon").getAsString());
        row.addProperty("CustomerName", o.get("customer").getAsString());
        row.addProperty("DestinationAddress", o.get("customerAddress").getAsString());
        row.addProperty("DestinationLatitude", o.get("customerLat").getAsString());
        row.addProperty("DestinationLongitude", o.get("customerLon").getAsString());
        row.addProperty("OrderDate", o.get("date").getAsString());
        row.addProperty("OrderTime", o.get("time").getAsString());
        row.addProperty("OrderPrice", money(total(o)));
        row.addProperty("PaymentType", o.get("payment").getAsString());
        row.addProperty("OrderStatus", o.get("status").getAsString());
        if (o.get("status").getAsString().equals(WAITING)) {
            long waited = (System.currentTimeMillis() - o.get("offeredAt").getAsLong()) / 1000;
            row.addProperty("hour", String.valueOf(waited / 3600));
            row.addProperty("min", String.valueOf(waited / 60 % 60));
            row.addProperty("sec", String.valueOf(waited % 60));
        }
        return row;
    }

    JsonObject detail(JsonObject o) {
        JsonObject reply = success();
        reply.addProperty("orderId", o.get("number").getAsString());
        reply.addProperty("customerName", o.get("customer").getAsString());
        reply.addProperty("customerAddress", o.get("customerAddress").getAsString());
        reply.addProperty("customerPhone", o.get("customerPhone").getAsString());
        reply.addProperty("SourceAddress", o.get("storeAddress").getAsString());
        reply.addProperty("PaymentType", o.get("payment").getAsString());
        reply.addProperty("subTotal", money(subTotal(o)));
        reply.addProperty("taxPercentage", plain(o, "taxPercent"));
        reply.addProperty("tax", money(percentOf(o, "taxPercent")));
        reply.addProperty("offerPercentage", plain(o, "offerPercent"));
        reply.addProperty("offer", money(percentOf(o, "offerPercent")));
        reply.addProperty("voucherPercentage", plain(o, "voucherPercent"));
        reply.addProperty("voucherAmount", money(voucher(o)));
        reply.addProperty("voucherCode", o.get("voucherCode").getAsString());
        reply.addProperty("deliveryCharge", money(o.get("deliveryCharge").getAsDouble()));
        reply.addProperty("total", money(total(o)));
        reply.addProperty("OrderDate", o.get("date").getAsString());
        reply.addProperty("OrderTime", o.get("time").getAsString());
        reply.addProperty("status", o.get("status").getAsString());
        reply.addProperty("order_description", o.get("instructions").getAsString());
        JsonArray menu = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("menu")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("product_name", item.get("name").getAsString());
            row.addProperty("product_description", item.get("description").getAsString());
            row.addProperty("product_quantity", item.get("quantity").getAsString());
            row.addProperty("product_total_price", money(item.get("quantity").getAsInt() * item.get("price").getAsDouble()));
            row.addProperty("created", o.get("placed").getAsString());
            menu.add(row);
        }
        reply.add("orderMenu", menu);
        JsonArray extras = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("extraCharges")) {
            JsonObject row = new JsonObject();
            row.addProperty("extraChargeName", e.getAsJsonObject().get("name").getAsString());
            row.addProperty("extraChargePrice", money(e.getAsJsonObject().get("price").getAsDouble()));
            extras.add(row);
        }
        reply.add("extraCharges", extras);
        return reply;
    }

    double subTotal(JsonObject o) {
        double sum = 0;
        for (JsonElement e : o.getAsJsonArray("menu")) {
            sum += e.getAsJsonObject().get("quantity").getAsInt() * e.getAsJsonObject().get("price").getAsDouble();
        }
        return sum;
    }

    double percentOf(JsonObject o, String key) {
        return subTotal(o) * o.get(key).getAsDouble() / 100;
    }

    /**
     * A voucher takes its percentage of the subtotal, or else its fixed amount.
     */
    double voucher(JsonObject o) {
        return o.get("voucherPercent").getAsDouble() > 0 ? percentOf(o, "voucherPercent") : o.get("voucherAmount").getAsDouble();
    }

    double total(JsonObject o) {
        double extras = 0;
        for (JsonElement e : o.getAsJsonArray("extraCharges")) {
            extras += e.getAsJsonObject().get("price").getAsDouble();
        }
        return subTotal(o) + percentOf(o, "taxPercent") - percentOf(o, "offerPercent") - voucher(o)
                + o.get("deliveryCharge").getAsDouble() + extras;
    }

    JsonObject profile(JsonObject driver) {
        JsonObject reply = success();
        reply.addProperty("driverName", driver.get("name").getAsString());
        reply.addProperty("email", driver.get("email").getAsString());
        reply.addProperty("phone", driver.get("phone").getAsString());
        reply.addProperty("driverImage", image(driver));
        return reply;
    }

    String image(JsonObject driver) {
        return base() + "/images/" + driver.get("image").getAsString();
    }

    /**
     * An invoice's amount is what its orders pay the driver: their delivery charges.
     */
    JsonObject invoiceRow(JsonObject invoice) {
        JsonObject row = new JsonObject();
        row.addProperty("id", invoice.get("id").getAsString());
        row.addProperty("driver_id", invoice.get("driver").getAsString());
        row.addProperty("ref_id", invoice.get("ref").getAsString());
        row.addProperty("order_count", String.valueOf(invoice.getAsJsonArray("orders").size()));
        row.addProperty("amount", invoiceDetail(invoice).get("amount").getAsString());
        row.addProperty("status", invoice.get("status").getAsString());
        row.addProperty("created", invoice.get("created").getAsString());
        row.addProperty("updated", invoice.get("updated").getAsString());
        return row;
    }

    JsonObject invoiceDetail(JsonObject invoice) {
        JsonArray rows = new JsonArray();
        double amount = 0;
        for (JsonElement id : invoice.getAsJsonArray("orders")) {
            JsonObject o = find("orders", "id", id.getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("ref_number", o.get("number").getAsString());
            row.addProperty("order_grand_total", money(total(o)));
            row.addProperty("payment_type", o.get("payment").getAsString());
            row.addProperty("driver_charge", money(o.get("deliveryCharge").getAsDouble()));
            amount += o.get("deliveryCharge").getAsDouble();
            rows.add(row);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("amount", money(amount));
        detail.add("Order", rows);
        return detail;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String plain(JsonObject o, String key) {
        return new BigDecimal(o.get(key).getAsString()).stripTrailingZeros().toPlainString();
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        return reply;
    }

    static JsonObject message(String message) {
        JsonObject reply = success();
        reply.addProperty("message", message);
        return reply;
    }

    static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 0);
        reply.addProperty("message", message);
        return reply;
    }
}
