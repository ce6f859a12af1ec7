/*
 * Stand-in for the push server at https://pushapi.brarotro.com: serves every path the SDK calls,
 * keeps the devices and what they report, checks Push-Authorization against the application id and
 * secret it was started with (401 otherwise), and lets a run send a push to a registered device:
 * the message is kept under a new messageID and handed to the device stand-in's GCM.
 */
package standin;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PushServer implements ProxyServer.Host {

    public static final String HOST = "pushapi.brarotro.com";

    private static final Pattern MESSAGE = Pattern.compile("/2/mobile/Android/message/([^/]+)/deviceID/([^/]+)");
    private static final Pattern DEVICE_INFORMATION = Pattern.compile("/2/mobile/registration/([^/]+)/deviceInformation");
    private static final Pattern AREAS = Pattern.compile("/2/mobile/Android/deviceID/([^/]+)/liveLocationAreas");
    private static final Pattern LIVE_MESSAGE = Pattern.compile("/2/mobile/Android/liveMessage/([^/]+)/deviceID/([^/]+)");

    private final String authorization;
    /** deviceID -> the registration body it sent last */
    public final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
    public final Map<String, String> messages = new HashMap<String, String>();
    public final List<String> confirmed = new ArrayList<String>();
    public final List<JSONObject> opened = new ArrayList<JSONObject>();
    public final List<JSONObject> locations = new ArrayList<JSONObject>();
    /** live-geo areas every device gets, and the live messages they name */
    public final List<JSONObject> areas = new ArrayList<JSONObject>();
    public final Map<String, String> liveMessages = new HashMap<String, String>();
    private int nextMessage = 1;

    public PushServer(String applicationId, String applicationSecret) {
        authorization = "Basic " + Base64.encodeToString((applicationId + ":" + applicationSecret)
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    public synchronized ProxyServer.Response handle(String method, String host, String target,
                                                    Map<String, String> headers, byte[] body) {
        if (!authorization.equals(headers.get("push-authorization"))) {
            return ProxyServer.Response.json(401, "{\"error\":\"unauthorized\"}");
        }
        try {
            JSONObject json = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            String device = json.optString("deviceID");
            Matcher m;
            if ("POST".equals(method) && target.equals("/2/mobile/register")) {
                devices.put(device, json);
                return ok(areas.isEmpty() ? new JSONObject() : areasAnswer());
            } else if ("POST".equals(method) && target.equals("/2/mobile/unregister")) {
                return devices.remove(device) == null ? notFound() : ok(new JSONObject());
            } else if ("GET".equals(method) && (m = MESSAGE.matcher(target)).matches()) {
                if (!devices.containsKey(m.group(2)) || !messages.containsKey(m.group(1))) {
                    return notFound();
                }
                confirmed.add(m.group(1));
                return ProxyServer.Response.json(200, messages.get(m.group(1)));
            } else if ("PUT".equals(method) && (m = DEVICE_INFORMATION.matcher(target)).matches()) {
                if (!devices.containsKey(m.group(1))) {
                    return notFound();
                }
                devices.get(m.group(1)).put("phoneRegistrationID", json.optString("phoneRegistrationID"));
                return ok(areas.isEmpty() ? new JSONObject() : areasAnswer());
            } else if ("PUT".equals(method) && target.equals("/2/mobile/message/opened")) {
                opened.add(json);
                return ok(new JSONObject());
            } else if ("POST".equals(method) && target.equals("/2/mobile/location")) {
                if (!devices.containsKey(device)) {
                    return notFound();
                }
                locations.add(json);
                return ok(new JSONObject());
            } else if ("GET".equals(method) && (m = AREAS.matcher(target)).matches()) {
                return devices.containsKey(m.group(1)) ? ok(areasAnswer()) : notFound();
            } else if ("GET".equals(method) && (m = LIVE_MESSAGE.matcher(target)).matches()) {
                String message = liveMessages.get(m.group(1));
                return message == null || !devices.containsKey(m.group(2)) ? notFound()
                        : ProxyServer.Response.json(200, message);
            }
            return notFound();
        } catch (Exception e) {
            return ProxyServer.Response.json(400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    /** Keeps the message (the JSON the SDK fetches by id) and hands its id to GCM for the device; returns the id. */
    public synchronized String sendPush(String deviceId, String message, Map<String, String> extras) {
        String id = "msg-" + nextMessage++;
        messages.put(id, message);
        Map<String, String> gcm = new HashMap<String, String>(extras);
        gcm.put("messageID", id);
        Device.gcmSend(devices.get(deviceId).optString("phoneRegistrationID"), gcm);
        return id;
    }

    /** A liveGeo push carrying one area, and the message shown when the device enters it. */
    public synchronized void sendLiveGeo(String deviceId, JSONObject area, String message) {
        liveMessages.put(area.optString("liveMessageID"), message);
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("type", "liveGeo");
        extras.put("event", "ENTER");
        extras.put("expiry", area.optString("expiry"));
        extras.put("area", area.toString());
        sendPush(deviceId, "{}", extras);
    }

    private JSONObject areasAnswer() throws Exception {
        return new JSONObject().put("liveGeoAreas", new JSONArray(areas));
    }

    private static ProxyServer.Response ok(JSONObject json) {
        return ProxyServer.Response.json(200, json.toString());
    }

    private static ProxyServer.Response notFound() {
        return ProxyServer.Response.json(404, "{\"error\":\"not found\"}");
    }
}
