/*
 * Stand-in for the payment server, on this machine (127.0.0.1, a free port) through the JDK's
 * HTTP server; start() points the SDK at it with the system property drararo.pay.server.
 * POST /pay places an order (payType 1 answers the SMS products set by setProducts, 2-4 a signed
 * order, 5-6 charges the card), POST /query takes a reported pay result or tells whether an
 * order is paid, POST /balance answers the balance set by setBalance. Orders stay unpaid unless
 * a test's own call to setPaid(true) says the user pays. lastForm tells what a request carried.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayServer {

    private static HttpServer server;
    private static final Set<String> orders = new HashSet<>();
    private static final List<String> reports = new ArrayList<>();
    private static final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private static String products = "[]";
    private static String balance = "0.00";
    private static boolean paid = false;
    private static int lastId;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", PayServer::handle);
            server.start();
        }
        System.setProperty("drararo.pay.server",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** A JSON array of {price, isBlockPrompt, description, detailJson}. */
    public static synchronized void setProducts(String json) {
        products = json;
    }

    public static synchronized void setBalance(String yuan) {
        balance = yuan;
    }

    public static synchronized void setPaid(boolean pays) {
        paid = pays;
    }

    /** The form fields of the last request to a path such as "/balance". */
    public static synchronized Map<String, String> lastForm(String path) {
        return lastForms.get(path);
    }

    /** "orderId:result" for each pay result reported so far. */
    public static synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        synchronized (PayServer.class) {
            lastForms.put(exchange.getRequestURI().getPath(), form);
            answer = answer(exchange.getRequestURI().getPath(), form);
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String answer(String path, Map<String, String> form) {
        if (path.equals("/pay")) {
            String orderId = "D" + (++lastId);
            orders.add(orderId);
            int payType = Integer.parseInt(form.getOrDefault("payType", "0"));
            if (payType == 1) {
                return json(0, products, orderId);
            }
            if (payType == 5 || payType == 6) {
                return json(paid ? 0 : 1, "", orderId);
            }
            String order = "out_trade_no=" + orderId + "&total_fee=" + form.get("amount")
                    + "&subject=" + form.get("orderNo") + "&pay_type=" + payType;
            return json(0, order + "&sign=" + sign(order), orderId);
        }
        if (path.equals("/query")) {
            String orderId = form.get("orderId");
            String result = form.getOrDefault("result", "");
            if (!orders.contains(orderId)) {
                return json(-1, "", orderId);
            }
            if (!result.isEmpty()) {
                reports.add(orderId + ":" + result);
                return json(0, "", orderId);
            }
            return json(paid ? 0 : 1, "", orderId);
        }
        if (path.equals("/balance")) {
            return json(0, balance, "");
        }
        return "";
    }

    private static String json(int code, String signMsg, String orderId) {
        return "{\"resultCode\":" + code + ",\"signMsg\":" + quote(signMsg) + ",\"orderId\":"
                + quote(orderId) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String sign(String order) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(order.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
