/*
 * Keeps one state per StandInServer in a weak map, so register must run before of can find it;
 * register loads stubs/data/info.json once and routes each action name to a handler that answers
 * from that data. Position lookups keep entries by great-circle distance against the range
 * constants. Node ids pack road, direction and position (road 12, second direction, third node
 * gives 1252), which cctvByNode unpacks. Camera and node answers carry URLs of a loopback HTTP
 * server, started on the first camerasUrl call and kept until stopCameras; its handler draws each
 * JPEG frame on demand.
 */
package com.tortafen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's own API behind the info screens: weather by position and by city
 * ({@code getweatherbylatlng}, {@code getweatherbycityid}), car parks near a position
 * ({@code GetParkingByLBS}), the TMC road list, the nodes of a road, the cameras of a node and a
 * camera's stream ({@code GetKMPTRoadList}, {@code GetKMPTNodeByRoadID},
 * {@code GetKMPTCCTVByNodeOld}, {@code GetKMPTCamera}) and the traffic page around a position
 * ({@code AroundTmc}), all answered from stubs/data/info.json; and for the road cameras
 * themselves: an MJPEG stream and a snapshot per camera, drawn on the fly and served by a small
 * second HTTP server on loopback. The data is public: the pass code is not checked (a unit
 * with no account sends its IMEI, or nothing).
 */
public class InfoActions {

    private static final Map<StandInServer, InfoActions> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    /** How far (km) a position may be from a city's weather station or a car park. */
    static final double WEATHER_RANGE_KM = 50;
    static final double PARKING_RANGE_KM = 3;
    static final double AROUND_TMC_RANGE_KM = 10;
    /** Frames in one stream before it ends. */
    static final int STREAM_FRAMES = 30;

    private final JSONObject mData;
    private HttpServer mCameras;

    InfoActions() {
        try {
            mData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/info.json")), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubs/data/info.json", e);
        }
    }

    public static InfoActions of(StandInServer server) {
        return STATES.get(server);
    }

    static void register(StandInServer server) {
        InfoActions state = new InfoActions();
        STATES.put(server, state);
        server.on("getweatherbylatlng", state::weatherByLatLng);
        server.on("getweatherbycityid", state::weatherByCityId);
        server.on("GetParkingByLBS", state::parkingByLbs);
        server.on("GetKMPTRoadList", state::roadList);
        server.on("GetKMPTNodeByRoadID", state::nodesByRoadId);
        server.on("GetKMPTCCTVByNodeOld", state::cctvByNode);
        server.on("GetKMPTCamera", state::camera);
        server.on("AroundTmc", state::aroundTmc);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- weather

    private Object weatherByLatLng(StandInServer.Call call) throws JSONException {
        if (!call.input.has("lat") || !call.input.has("lon")) return StandInServer.fail(-5, "Parameter lost: lat, lon");
        double lat = call.input.getDouble("lat");
        double lon = call.input.getDouble("lon");
        JSONObject nearest = null;
        double best = WEATHER_RANGE_KM;
        JSONArray cities = mData.getJSONArray("weather");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            double d = km(lat, lon, city.getDouble("lat"), city.getDouble("lon"));
            if (d <= best) {
                best = d;
                nearest = city;
            }
        }
        if (nearest == null) return StandInServer.fail(-4, "No weather for this position");
        return weather(nearest);
    }

    private Object weatherByCityId(StandInServer.Call call) throws JSONException {
        int cityId = call.input.optInt("cityid", -1);
        JSONArray cities = mData.getJSONArray("weather");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getInt("cityid") == cityId) {
                return weather(cities.getJSONObject(i));
            }
        }
        return StandInServer.fail(-4, "No weather for city " + cityId);
    }

    /** The city's forecast, one row every three hours from now (Taiwan time). */
    private static JSONObject weather(JSONObject city) throws JSONException {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        long epoch = now.getTimeInMillis() / 1000;
        JSONArray hours = new JSONArray();
        JSONArray slots = city.getJSONArray("hours");
        for (int i = 0; i < slots.length(); i++) {
            JSONArray slot = slots.getJSONArray(i);
            hours.put(new JSONObject()
                    .put("Hour", String.valueOf((now.get(Calendar.HOUR_OF_DAY) + 3 * i) % 24))
                    .put("UpdateEpoch", epoch)
                    .put("StateId", slot.getInt(0)).put("State", slot.getString(1))
                    .put("Temp", slot.getInt(2)).put("MinTemp", slot.getInt(3)).put("MaxTemp", slot.getInt(4))
                    .put("RainRate", slot.getInt(5)));
        }
        JSONArray first = slots.getJSONArray(0);
        return new JSONObject().put("output_code", 1).put("output_msg", "").put("output_data", new JSONObject()
                .put("City", city.getString("City")).put("Town", city.getString("Town"))
                .put("StateId", first.getInt(0)).put("State", first.getString(1)).put("RainRate", first.getInt(5))
                .put("CI", city.getString("CI")).put("Hours", hours));
    }

    // ---------------------------------------------------------------- parking

    /** The car parks within PARKING_RANGE_KM of the position, in the data's order (none: empty). */
    private Object parkingByLbs(StandInServer.Call call) throws JSONException {
        if (!call.input.has("lat") || !call.input.has("lon")) return StandInServer.fail(-5, "Parameter lost: lat, lon");
        double lat = call.input.getDouble("lat");
        double lon = call.input.getDouble("lon");
        JSONArray near = new JSONArray();
        JSONArray lots = mData.getJSONArray("parking");
        for (int i = 0; i < lots.length(); i++) {
            JSONObject lot = lots.getJSONObject(i);
            if (km(lat, lon, lot.getDouble("lat"), lot.getDouble("lon")) <= PARKING_RANGE_KM) {
                near.put(lot);
            }
        }
        return StandInServer.ok(near);
    }

    // ---------------------------------------------------------------- TMC

    /** [{"Route":[...], "Road":[...]}]; a road's routes are road id * 10 + direction. */
    private Object roadList(StandInServer.Call call) throws JSONException {
        JSONArray routes = new JSONArray();
        JSONArray roadsOut = new JSONArray();
        JSONArray roads = mData.getJSONArray("roads");
        for (int i = 0; i < roads.length(); i++) {
            JSONObject road = roads.getJSONObject(i);
            int roadId = road.getInt("road_Id");
            for (int dir = 0; dir < 2; dir++) {
                routes.put(new JSONObject().put("route_Id", roadId * 10 + dir).put("road_Id", roadId)
                        .put("type", road.getJSONArray("dirs").getString(dir)));
            }
            roadsOut.put(new JSONObject().put("id", road.getString("id")).put("road_Id", roadId).put("name", road.getString("name")));
        }
        return StandInServer.ok(new JSONObject().put("Route", routes).put("Road", roadsOut));
    }

    /** A node's id: road * 100 + position, plus 50 for the second direction. */
    static int nodeId(int roadId, int dir, int position) {
        return roadId * 100 + dir * 50 + position;
    }

    private Object nodesByRoadId(StandInServer.Call call) throws JSONException {
        int roadId = call.input.optInt("RoadID", -1);
        JSONArray nodes = mData.getJSONObject("nodes").optJSONArray(String.valueOf(roadId));
        if (nodes == null) return StandInServer.fail(-2, "No such road: " + roadId);
        long now = System.currentTimeMillis() / 1000;
        JSONArray answer = new JSONArray();
        for (int dir = 0; dir < 2; dir++) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject node = nodes.getJSONObject(i);
                JSONObject out = new JSONObject()
                        .put("node_Id", nodeId(roadId, dir, i)).put("node_Name", node.getString("name"))
                        .put("NodeSpeed", node.getJSONArray("speed").getInt(dir))
                        .put("meter", node.getInt("meter")).put("tometer", node.getInt("tometer"))
                        .put("Lat", String.valueOf(node.getDouble("lat"))).put("Lon", String.valueOf(node.getDouble("lon")))
                        .put("Camera_Count", node.getJSONArray("cameras").getJSONArray(dir).length())
                        .put("SectionID", "N" + roadId + "-" + i).put("SpeedTime", String.valueOf(now))
                        .put("WeatherInfo", new JSONObject().put("SituationID", node.getInt("weather")));
                if (node.has("link")) {
                    out.put("OtherRoadInfo", node.getJSONObject("link"));
                }
                list.put(out);
            }
            answer.put(new JSONObject().put("route_id", roadId * 10 + dir).put("NodeList", list));
        }
        return StandInServer.ok(answer);
    }

    /** The cameras of a node (an empty list when it has none, or the node is unknown). */
    private Object cctvByNode(StandInServer.Call call) throws JSONException, IOException {
        int nodeId = call.input.optInt("NodeID", -1);
        int roadId = nodeId / 100;
        int dir = nodeId % 100 >= 50 ? 1 : 0;
        int position = nodeId % 50;
        JSONArray out = new JSONArray();
        JSONArray nodes = mData.getJSONObject("nodes").optJSONArray(String.valueOf(roadId));
        if (nodes != null && position < nodes.length()) {
            JSONArray cameras = nodes.getJSONObject(position).getJSONArray("cameras").getJSONArray(dir);
            JSONObject node = nodes.getJSONObject(position);
            for (int i = 0; i < cameras.length(); i++) {
                JSONArray camera = cameras.getJSONArray(i);
                int id = camera.getInt(0);
                out.put(new JSONObject().put("CameraId", id).put("Meter", camera.getInt(1)).put("CameraName", camera.getString(2))
                        .put("CameraUrl", camerasUrl() + "stream?camera=" + id)
                        .put("Camerajpg", camerasUrl() + "snapshot?camera=" + id)
                        .put("Lat", node.getDouble("lat")).put("Lon", node.getDouble("lon")));
            }
        }
        return StandInServer.ok(out);
    }

    private Object camera(StandInServer.Call call) throws JSONException, IOException {
        int id = call.input.optInt("Camera_ID", -1);
        if (cameraName(id) == null) return StandInServer.fail(-2, "No such camera: " + id);
        return StandInServer.ok(new JSONObject().put("DC_Url", camerasUrl() + "stream?camera=" + id)
                .put("DC_Image", camerasUrl() + "snapshot?camera=" + id).put("DC_Type", "MJPEG")
                .put("DC_RecordTime", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** A plain page listing the road nodes within AROUND_TMC_RANGE_KM of ?lat=&lon=, nearest first. */
    private Object aroundTmc(StandInServer.Call call) throws JSONException {
        double lat = 0, lon = 0;
        for (String pair : String.valueOf(call.query).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("lat")) lat = Double.parseDouble(kv[1]);
            if (kv.length == 2 && kv[0].equals("lon")) lon = Double.parseDouble(kv[1]);
        }
        StringBuilder rows = new StringBuilder();
        java.util.List<double[]> found = new java.util.ArrayList<>();
        java.util.List<String> names = new java.util.ArrayList<>();
        JSONArray roads = mData.getJSONArray("roads");
        for (int r = 0; r < roads.length(); r++) {
            JSONObject road = roads.getJSONObject(r);
            JSONArray nodes = mData.getJSONObject("nodes").getJSONArray(String.valueOf(road.getInt("road_Id")));
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject node = nodes.getJSONObject(i);
                double d = km(lat, lon, node.getDouble("lat"), node.getDouble("lon"));
                if (d <= AROUND_TMC_RANGE_KM) {
                    found.add(new double[]{d, node.getJSONArray("speed").getInt(0), node.getJSONArray("speed").getInt(1), names.size()});
                    names.add(road.getString("name") + " " + node.getString("name"));
                }
            }
        }
        found.sort((a, b) -> Double.compare(a[0], b[0]));
        for (double[] f : found) {
            rows.append(String.format("<tr><td>%s</td><td>%.1f km</td><td>%d / %d km/h</td></tr>",
                    names.get((int) f[3]), f[0], (int) f[1], (int) f[2]));
        }
        return "<html><body><table>" + (rows.length() == 0 ? "<tr><td>-</td></tr>" : rows) + "</table></body></html>";
    }

    // ---------------------------------------------------------------- cameras

    private String cameraName(int id) throws JSONException {
        JSONObject all = mData.getJSONObject("nodes");
        for (java.util.Iterator<String> roads = all.keys(); roads.hasNext(); ) {
            JSONArray nodes = all.getJSONArray(roads.next());
            for (int i = 0; i < nodes.length(); i++) {
                JSONArray dirs = nodes.getJSONObject(i).getJSONArray("cameras");
                for (int d = 0; d < dirs.length(); d++) {
                    for (int c = 0; c < dirs.getJSONArray(d).length(); c++) {
                        if (dirs.getJSONArray(d).getJSONArray(c).getInt(0) == id) {
                            return dirs.getJSONArray(d).getJSONArray(c).getString(2);
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Base URL of the camera server, started on first use. */
    synchronized String camerasUrl() throws IOException {
        if (mCameras == null) {
            mCameras = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mCameras.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-cameras");
                t.setDaemon(true);
                return t;
            }));
            mCameras.createContext("/", this::serveCamera);
            mCameras.start();
        }
        return "http://127.0.0.1:" + mCameras.getAddress().getPort() + "/";
    }

    /** Stops the camera server, if it was started. */
    public synchronized void stopCameras() {
        if (mCameras != null) {
            mCameras.stop(0);
            mCameras = null;
        }
    }

    /** One frame of a camera: its colour, and a bar that moves with the frame number. */
    static byte[] frame(int cameraId, int number) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((cameraId % 12) / 12f, 0.6f, 0.8f)));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 70, 160, 30);
        g.setColor(Color.WHITE);
        g.fillRect((number * 8) % 160, 78, 20, 14);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private void serveCamera(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        int id = -1;
        if (query.startsWith("camera=")) {
            try {
                id = Integer.parseInt(query.substring("camera=".length()));
            } catch (NumberFormatException e) {
                // unknown below
            }
        }
        String name;
        try {
            name = cameraName(id);
        } catch (JSONException e) {
            name = null;
        }
        String path = exchange.getRequestURI().getPath();
        if (name == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else if (path.endsWith("/snapshot")) {
            byte[] jpeg = frame(id, 0);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, jpeg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(jpeg);
            }
        } else {
            exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < STREAM_FRAMES; i++) {
                    byte[] jpeg = frame(id, i);
                    out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.write(jpeg);
                    out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (InterruptedException | IOException e) {
                // the viewer went away
            }
        }
    }
}
