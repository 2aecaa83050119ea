/*
 * Stand-in for the app's two servers, which can't be had here: the portal (RetrofitClient) and
 * the customer's order service (SSLRetrofitClient, at the CustomerAppURL that sign-in returns,
 * here <stand-in>/orders). One okhttp3 MockWebServer with a Dispatcher on this machine; it holds
 * the users and orders that its caller gives it as a JSON document and computes every answer
 * from them and the request. What it was sent (device registrations, access requests, password
 * e-mails) is kept for the caller to read. Dates go out as /Date(<ms since the epoch>)/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalStandIn extends Dispatcher {

    private static final List<String> DATES = Arrays.asList(
            "OrderDate", "ReqDate", "TripTimeOut", "ETA", "ArrivalTime", "DepartureTime");
    private static PortalStandIn shared;

    private final MockWebServer server = new MockWebServer();
    private JsonArray users = new JsonArray();
    private JsonArray orders = new JsonArray();
    public final List<JsonObject> deviceRegistrations = new ArrayList<>();
    public final List<JsonObject> accessRequests = new ArrayList<>();
    public final List<String> passwordMails = new ArrayList<>();
    private int requestCount;

    /**
     * The stand-in of this test run, started on a free port at the first call; point
     * RetrofitClient.ROOT_URL at url() before the app's first request.
     */
    public static synchronized PortalStandIn shared() throws IOException {
        if (shared == null) {
            shared = new PortalStandIn();
            shared.server.start();
        }
        return shared;
    }

    /**
     * Serves the data of the JSON file given as the argument at http://localhost:8080/, the
     * address RetrofitClient uses by default, until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        PortalStandIn standIn = new PortalStandIn();
        standIn.load(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        standIn.server.start(8080);
    }

    private PortalStandIn() {
        server.setDispatcher(this);
    }

    /**
     * How many requests came in since the data was loaded.
     */
    public synchronized int requestCount() {
        return requestCount;
    }

    public String url() {
        return server.url("/").toString();
    }

    /**
     * Replaces the data and forgets what was sent. The document holds "users" (Username,
     * Password, DQCustID, AccessReqID, CompanyName, MobileNo, CustomersCustID, JobIDs,
     * DefaultJobIds, Token, CustAppUrl_UserName, CustAppUrl_Password) and "orders" (OrderId,
     * CustomerId, JobId, OrderNumber, PONumber, JobName, Status, Address, Address2, City, State,
     * Zip, the dates as local date-times such as 2026-12-15T09:30, DeviceLastLatitude,
     * DeviceLastLongitude, Lines of ItemDesc and Qty, Signatures and Pictures as base64 PNGs).
     */
    public synchronized void load(String json) {
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        users = data.has("users") ? data.getAsJsonArray("users") : new JsonArray();
        orders = data.has("orders") ? data.getAsJsonArray("orders") : new JsonArray();
        deviceRegistrations.clear();
        accessRequests.clear();
        passwordMails.clear();
        requestCount = 0;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        requestCount++;
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        JsonObject body = "POST".equals(request.getMethod())
                ? new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject() : null;
        switch (path) {
            case "/AccessRequest/GetCustomerLoginByDQCustID":
                return signIn(body);
            case "/AccessRequest/SaveUserDeviceLoginInfo":
                if (find(users, "AccessReqID", text(body, "AccessReqID")) == null) {
                    return answer("fail", "Unknown access request");
                }
                deviceRegistrations.add(body);
                return answer("success", "Device registered");
            case "/AccessRequest/SaveAccessRequest":
                if (find(users, "Username", text(body, "Username")) != null
                        || find(accessRequests, "Username", text(body, "Username")) != null) {
                    return answer("fail", "A request for " + text(body, "Username") + " has already been made");
                }
                accessRequests.add(body);
                return answer("success", "Your request has been sent");
            case "/AccessRequest/SendPasswordOnEmail":
                if (find(users, "Username", text(body, "Username")) == null) {
                    return answer("fail", "No account has the e-mail " + text(body, "Username"));
                }
                passwordMails.add(text(body, "Username"));
                return answer("success", "The password has been sent to " + text(body, "Username"));
            case "/AccessRequest/GetAllImagesofCustOrder":
                return pictures(url, request.getHeader("token"));
            case "/orders/GetOrders":
                return url.queryParameter("OrderId") != null
                        ? json(listOf(find(orders, "OrderId", url.queryParameter("OrderId"))))
                        : json(ordersInRange(url));
            case "/orders/GetOrderDetail": {
                JsonObject order = find(orders, "OrderId", url.queryParameter("OrderId"));
                if (order == null) {
                    return new MockResponse().setStatus("HTTP/1.1 404 Not Found");
                }
                JsonObject detail = new JsonObject();
                detail.add("Orderlines", list(order, "Lines"));
                return json(detail);
            }
            case "/orders/GetOrderSignatures": {
                JsonArray signatures = new JsonArray();
                JsonObject order = find(orders, "OrderId", url.queryParameter("OrderId"));
                for (JsonElement signature : order == null ? new JsonArray() : list(order, "Signatures")) {
                    JsonObject item = new JsonObject();
                    item.add("Signature", signature);
                    signatures.add(item);
                }
                return json(signatures);
            }
            default:
                return new MockResponse().setStatus("HTTP/1.1 404 Not Found");
        }
    }

    private MockResponse signIn(JsonObject body) {
        JsonObject answer = answerBody("fail", "Invalid username or password");
        JsonArray details = new JsonArray();
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "Username").equalsIgnoreCase(text(body, "Username"))
                    && text(user, "Password").equals(text(body, "Password"))
                    && text(user, "DQCustID").equals(text(body, "DQCustID"))) {
                JsonObject detail = user.deepCopy();
                detail.remove("Password");
                detail.remove("DQCustID");
                detail.addProperty("CustomerAppURL", url() + "orders");
                details.add(detail);
                answer = answerBody("success", "Login successful");
            }
        }
        answer.add("UserDetail", details);
        return json(answer);
    }

    private MockResponse pictures(HttpUrl url, String token) {
        String custId = url.queryParameter("CustID");
        JsonObject order = find(orders, "OrderId", url.queryParameter("OrderID"));
        boolean tokenOfCustomer = false;
        for (JsonElement user : users) {
            tokenOfCustomer |= text(user.getAsJsonObject(), "Token").equals(token)
                    && text(user.getAsJsonObject(), "CustomersCustID").equals(custId);
        }
        if (!tokenOfCustomer || order == null || !text(order, "CustomerId").equals(custId)) {
            return new MockResponse().setStatus("HTTP/1.1 401 Unauthorized");
        }
        JsonObject answer = answerBody("success", "");
        answer.add("Images", list(order, "Pictures"));
        return json(answer);
    }

    /**
     * The orders of the asked customers and jobs whose ReqDate falls in the asked range of the
     * machine's local dates: Today, Yesterday or Future (after today).
     */
    private JsonArray ordersInRange(HttpUrl url) {
        List<String> customers = Arrays.asList(url.queryParameter("CustomerId").split(","));
        List<String> jobs = Arrays.asList(url.queryParameter("JobIdList").split(","));
        String range = url.queryParameter("OrderDateRange");
        LocalDate today = LocalDate.now();
        JsonArray found = new JsonArray();
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            LocalDate day = LocalDateTime.parse(text(order, "ReqDate")).toLocalDate();
            boolean inRange = "Today".equals(range) ? day.equals(today)
                    : "Yesterday".equals(range) ? day.equals(today.minusDays(1))
                    : "Future".equals(range) && day.isAfter(today);
            if (inRange && customers.contains(text(order, "CustomerId")) && jobs.contains(text(order, "JobId"))) {
                found.add(toOrder(order));
            }
        }
        return found;
    }

    private JsonArray listOf(JsonObject order) {
        JsonArray list = new JsonArray();
        if (order != null) {
            list.add(toOrder(order));
        }
        return list;
    }

    /**
     * An order as the service sends it: its fields with /Date(ms)/ dates and its counts.
     */
    private JsonObject toOrder(JsonObject order) {
        JsonObject sent = order.deepCopy();
        for (String date : DATES) {
            if (!text(order, date).isEmpty()) {
                long millis = LocalDateTime.parse(text(order, date)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                sent.addProperty(date, "/Date(" + millis + ")/");
            }
        }
        sent.remove("Lines");
        sent.remove("Signatures");
        sent.remove("Pictures");
        sent.addProperty("LineItemCount", list(order, "Lines").size());
        sent.addProperty("SignatureCount", list(order, "Signatures").size());
        sent.addProperty("PictureCount", list(order, "Pictures").size());
        return sent;
    }

    private static JsonArray list(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static JsonObject find(Iterable<? extends JsonElement> objects, String name, String value) {
        for (JsonElement element : objects) {
            if (text(element.getAsJsonObject(), name).equalsIgnoreCase(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answerBody(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        return answer;
    }

    private MockResponse answer(String status, String message) {
        return json(answerBody(status, message));
    }

    private MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
