// Stand-in for the app's own server (and the few cloud calls the app makes), which can't be had here:
// a small HTTP server on 127.0.0.1 that answers every endpoint the app calls from the JSON data file
// stubs/server/data.json (or the file named by -Dserver.data), kept in memory so calls can change it.
// Besides the app's own paths it answers the EZVIZ cloud (/api/lapp/token/get, /api/lapp/device/camera/list,
// /api/lapp/video/by/time, /api/lapp/video/download), the Lechange cloud (/openapi/<method>) and the
// energy platform (/api/login), which the app reaches here through the okhttputils.hosts setting, and
// serves the files under stubs/server/files (e.g. the home banner at {ipAddress}/{iconUrl}/{fIconurl})
// at the same paths.
// Run from the project root (after mvn compile):
//   java -cp target/classes:<fastjson-1.2.83 jar> server.AppServer [port, default 8080]
// Tests: AppServer s = AppServer.start(0); ... s.url() ...; s.uploadedTraces() ...; s.stop();
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer {
    private static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    private static final DateTimeFormatter REQ_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final List<String> PTZ_COMMANDS = Arrays.asList("UP", "DOWN", "LEFT", "RIGHT");

    private final HttpServer http;
    private final JSONObject data;
    private Path files;  // 服务器上的静态文件（首页横幅、菜单图标）
    private final Map<String, JSONObject> tokens = new HashMap<>();  // 登录token -> 用户
    private final Map<String, Long> ysTokens = new HashMap<>();      // 萤石云发放的token -> 过期时间
    private final List<Map<String, String>> traces = new ArrayList<>();

    private interface Handler {
        Object handle(Map<String, String> p, JSONObject user) throws Exception;
    }

    private final Map<String, Handler> appCalls = new HashMap<>();

    private AppServer(int port, JSONObject data) throws IOException {
        this.data = data;
        appCalls.put("getAppBasicConfig", this::appBasicConfig);
        appCalls.put("getRootMenu", this::rootMenu);
        appCalls.put("getSelectMenuChildren", this::selectMenuChildren);
        appCalls.put("getYsProperty", this::ysProperty);
        appCalls.put("updateYsToken", this::updateYsToken);
        appCalls.put("getVideoInfoList", this::videoInfoList);
        appCalls.put("getHKVideoList", (p, u) -> ok(array(sub(p), "rtsp")));
        appCalls.put("getHKCameraList", this::hkCameraList);
        appCalls.put("callPostApiGetPreviewURLS", this::previewUrl);
        appCalls.put("callPostApiGetTalkURLS", this::talkUrl);
        appCalls.put("callPostApiPtzsControl", this::ptzControl);
        appCalls.put("callPostApiGetPlaybackURLS", this::playbackUrl);
        appCalls.put("getLcVideoConfig", this::lcVideoConfig);
        appCalls.put("editUserInfo", this::editUserInfo);
        appCalls.put("uploadTrace", this::uploadTrace);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
    }

    public static AppServer start(int port) {
        try {
            String file = System.getProperty("server.data", "stubs/server/data.json");
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Feature.OrderedField);
            AppServer server = new AppServer(port, data);
            server.files = Paths.get(file).toAbsolutePath().getParent().resolve("files");
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The forms of the traces uploaded so far (uploadTrace), oldest first. */
    public synchronized List<Map<String, String>> uploadedTraces() {
        return new ArrayList<>(traces);
    }

    public static void main(String[] args) {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        JSONObject user = server.data.getJSONArray("users").getJSONObject(0);
        System.out.println("App server at " + server.url() + "  (login " + user.getString("fLoginname")
                + " / " + user.getString("fPassword") + ")");
    }

    // ---------------------------------------------------------------- 分发

    private synchronized void exchange(HttpExchange ex) throws IOException {
        Object reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            reply = reply("5000", null, new JSONObject().fluentPut("stackTrace", trace.toString()));
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        String type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");  // pages loaded from the app's assets
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? (type == null ? "video/mp4" : type) : "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply object (bytes for a download or a file), or null for an unknown path. */
    private Object route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String body = readBody(ex.getRequestBody());
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, p);
        }
        switch (path) {
            case "/SubstationWEBV2/sys/login":
                return login(p);
            case "/SubstationWEBV2/sys/getVersionHistory":
                return versionHistory(p);
            case "/api/lapp/token/get":
                return ysCloudToken(p);
            case "/api/lapp/device/camera/list":
                return ysCameras(p);
            case "/api/lapp/video/by/time":
                return ysRecords(p);
            case "/api/lapp/video/download":
                return ysDownload(p);
            case "/api/login":
                return energyLogin(JSON.parseObject(body));
        }
        if (path.startsWith("/openapi/")) {
            return lechange(path.substring("/openapi/".length()), JSON.parseObject(body));
        }
        Path file = files.resolve(path.substring(1)).normalize();
        if (file.startsWith(files) && Files.isRegularFile(file)) {
            return Files.readAllBytes(file);
        }
        String[] parts = path.split("/");  // "", "SubstationWEBV2", <版本>, <接口>
        Handler handler = parts.length == 4 && parts[1].equals("SubstationWEBV2") ? appCalls.get(parts[3]) : null;
        if (handler == null) {
            return null;
        }
        JSONObject user = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return reply("401", null, null);
        }
        return handler.handle(p, user);
    }

    // ---------------------------------------------------------------- 用户

    private Object login(Map<String, String> p) {
        for (JSONObject user : list(data, "users")) {
            if (user.getString("fLoginname").equals(p.get("fLoginname")) && user.getString("fPassword").equals(p.get("fPassword"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                JSONObject sub = findSub(user.getString("fSubid"));
                return ok(new JSONObject()
                        .fluentPut("accessToken", token)
                        .fluentPut("fUserid", user.getString("fUserid"))
                        .fluentPut("fUsername", user.getString("fUsername"))
                        .fluentPut("fUserphone", user.getString("fUserphone"))
                        .fluentPut("fUseremail", user.getString("fUseremail"))
                        .fluentPut("fVersion", config().getJSONObject("webAPIInfo").getString("fVersion"))
                        .fluentPut("fSubid", user.getString("fSubid"))
                        .fluentPut("fSubname", sub == null ? "" : sub.getString("fSubname")));
            }
        }
        return reply("4002", "用户名或密码错误", null);
    }

    private Object editUserInfo(Map<String, String> p, JSONObject user) {
        if (!user.getString("fUserid").equals(p.get("fUserid"))) {
            return reply("4003", "不能修改其他用户的信息", null);
        }
        boolean changed = false;
        for (String field : new String[]{"fUsername", "fUserphone", "fUseremail"}) {
            if (p.containsKey(field)) {
                user.put(field, p.get(field));
                changed = true;
            }
        }
        return changed ? reply("200", null, null) : reply("4000", "缺少修改内容", null);
    }

    private Object uploadTrace(Map<String, String> p, JSONObject user) {
        traces.add(new HashMap<>(p));
        return reply("200", null, null);
    }

    // ---------------------------------------------------------------- 配置与菜单

    private Object appBasicConfig(Map<String, String> p, JSONObject user) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>(config()));
        reply.put("newToken", "");  // token不变
        return ok(reply);
    }

    private Object rootMenu(Map<String, String> p, JSONObject user) {
        return ok(new JSONObject().fluentPut("rootMenu", config().get("rootMenu")).fluentPut("iconUrl", config().get("iconUrl")));
    }

    private Object selectMenuChildren(Map<String, String> p, JSONObject user) {
        return ok(new JSONObject().fluentPut("menus", children(p.get("fMenuid"))));
    }

    private JSONArray children(String menuId) {
        JSONArray menus = new JSONArray();
        for (JSONObject child : list(data.getJSONObject("menuChildren"), menuId)) {
            JSONObject menu = new JSONObject(new LinkedHashMap<>(child));
            menu.put("nodes", children(child.getString("fMenuid")));
            menus.add(menu);
        }
        return menus;
    }

    private Object versionHistory(Map<String, String> p) {
        JSONObject app = data.getJSONObject("versionHistory").getJSONObject(p.get("fId") == null ? "" : p.get("fId"));
        if (app == null) {
            app = new JSONObject().fluentPut("fileURL", "").fluentPut("list", new JSONArray());
        }
        return ok(app);
    }

    // ---------------------------------------------------------------- 萤石视频

    private Object ysProperty(Map<String, String> p, JSONObject user) {
        JSONObject ys = sub(p).getJSONObject("ys");
        if (ys == null) {
            return reply("471", "未配置萤石账号", null);
        }
        JSONObject keys = new JSONObject().fluentPut("ysAppKey", ys.get("ysAppKey")).fluentPut("ysAppSecret", ys.get("ysAppSecret"));
        if (isEmpty(ys.getString("ysToken"))) {
            return reply("471", "萤石token未获取", keys);  // 客户端用key/secret去取token
        }
        return ok(keys.fluentPut("expireTime", ys.getLongValue("expireTime")));
    }

    private Object updateYsToken(Map<String, String> p, JSONObject user) {
        JSONObject ys = sub(p).getJSONObject("ys");
        if (ys == null || isEmpty(p.get("token"))) {
            return reply("4000", "未配置萤石账号或token为空", null);
        }
        long expireTime = Long.parseLong(p.get("expireTime"));
        ys.put("ysToken", p.get("token"));
        ys.put("expireTime", expireTime);
        return reply("200", null, null);
    }

    private Object videoInfoList(Map<String, String> p, JSONObject user) {
        JSONObject sub = sub(p);
        JSONObject ys = sub.getJSONObject("ys");
        JSONObject platform = new JSONObject();
        if (ys != null) {
            platform.fluentPut("ysToken", ys.get("ysToken")).fluentPut("ysAppKey", ys.get("ysAppKey"));
        }
        return ok(new JSONObject().fluentPut("VideoinfoList", strip(array(sub, "videos"), "clips")).fluentPut("platformSetList", platform));
    }

    /** 萤石开放平台取token：POST /api/lapp/token/get?appKey=&appSecret= */
    private Object ysCloudToken(Map<String, String> p) {
        for (JSONObject sub : list(data, "substations")) {
            JSONObject ys = sub.getJSONObject("ys");
            if (ys != null && ys.getString("ysAppKey").equals(p.get("appKey")) && ys.getString("ysAppSecret").equals(p.get("appSecret"))) {
                String token = "at." + UUID.randomUUID().toString().replace("-", "");
                long expireTime = System.currentTimeMillis() + Duration.ofDays(7).toMillis();
                ysTokens.put(token, expireTime);
                return new JSONObject().fluentPut("code", "200").fluentPut("msg", "操作成功!").fluentPut("data", new JSONObject()
                        .fluentPut("accessToken", token)
                        .fluentPut("expireTime", expireTime));
            }
        }
        return reply("10017", "appKey或appSecret错误", null);
    }

    /** A token the cloud issued or one stored for a substation, not yet expired. */
    private boolean ysTokenValid(String token) {
        Long expireTime = ysTokens.get(token);
        for (JSONObject sub : list(data, "substations")) {
            JSONObject ys = sub.getJSONObject("ys");
            if (expireTime == null && ys != null && !isEmpty(token) && token.equals(ys.getString("ysToken"))) {
                expireTime = ys.getLong("expireTime");
            }
        }
        return expireTime != null && expireTime > System.currentTimeMillis();
    }

    private JSONObject ysCamera(Map<String, String> p) {
        for (JSONObject sub : list(data, "substations")) {
            for (JSONObject video : list(sub, "videos")) {
                if (video.getString("fVideokey").equals(p.get("deviceSerial")) && video.getString("fChannelno").equals(p.get("channelNo"))) {
                    return video;
                }
            }
        }
        return null;
    }

    /** 萤石云设备通道列表：form accessToken, deviceSerial；该序列号的视频条目的通道号 */
    private Object ysCameras(Map<String, String> p) {
        if (!ysTokenValid(p.get("accessToken"))) {
            return reply("10002", "accessToken异常或过期", null);
        }
        JSONArray cameras = new JSONArray();
        for (JSONObject sub : list(data, "substations")) {
            for (JSONObject video : list(sub, "videos")) {
                if (video.getString("fVideokey").equals(p.get("deviceSerial"))) {
                    cameras.add(new JSONObject().fluentPut("deviceSerial", p.get("deviceSerial"))
                            .fluentPut("channelNo", video.getIntValue("fChannelno")).fluentPut("channelName", video.getString("fVideoname")));
                }
            }
        }
        return cameras.isEmpty() ? reply("20002", "设备不存在", null) : ok(cameras);
    }

    /** 萤石云录像查询：form accessToken, deviceSerial, channelNo, startTime, endTime (ms) */
    private Object ysRecords(Map<String, String> p) {
        if (!ysTokenValid(p.get("accessToken"))) {
            return reply("10002", "accessToken异常或过期", null);
        }
        JSONObject camera = ysCamera(p);
        if (camera == null) {
            return reply("20002", "设备不存在", null);
        }
        JSONArray records = new JSONArray();
        for (long[] clip : dailyClips(camera.getJSONArray("clips"), Long.parseLong(p.get("startTime")), Long.parseLong(p.get("endTime")))) {
            records.add(new JSONObject().fluentPut("startTime", clip[0]).fluentPut("endTime", clip[1]));
        }
        return ok(records);
    }

    /** 萤石云录像下载：录像文件头加上录像的说明 */
    private Object ysDownload(Map<String, String> p) {
        JSONObject camera = ysCamera(p);
        if (!ysTokenValid(p.get("accessToken")) || camera == null) {
            return null;
        }
        long start = Long.parseLong(p.get("startTime"));
        long end = Long.parseLong(p.get("endTime"));
        if (dailyClips(camera.getJSONArray("clips"), start, end).isEmpty()) {
            return null;
        }
        // The EZVIZ cloud sends the recording itself, but this reply is only a fixed header
        // followed by a text line naming the camera and the clip times.
        byte[] head = {0, 0, 0, 0x14, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
        byte[] info = (camera.getString("fVideoname") + " " + p.get("deviceSerial") + "/" + p.get("channelNo") + " "
                + ISO_TIME.format(Instant.ofEpochMilli(start).atOffset(ZONE)) + " - "
                + ISO_TIME.format(Instant.ofEpochMilli(end).atOffset(ZONE))).getBytes(StandardCharsets.UTF_8);
        byte[] file = Arrays.copyOf(head, head.length + info.length);
        System.arraycopy(info, 0, file, head.length, info.length);
        return file;
    }

    // ---------------------------------------------------------------- 海康视频

    private Object hkCameraList(Map<String, String> p, JSONObject user) {
        JSONArray cameras = new JSONArray();
        for (JSONObject camera : list(sub(p), "hik")) {
            cameras.add(new JSONObject().fluentPut("fCameraname", camera.get("fCameraname"))
                    .fluentPut("fCameraindexcode", camera.get("fCameraindexcode")));
        }
        return ok(cameras);
    }

    private JSONObject hikCamera(String indexCode) {
        for (JSONObject sub : list(data, "substations")) {
            for (JSONObject camera : list(sub, "hik")) {
                if (camera.getString("fCameraindexcode").equals(indexCode)) {
                    return camera;
                }
            }
        }
        return null;
    }

    private static Object noCamera() {
        return reply("4004", "监控点不存在", null);
    }

    private Object previewUrl(Map<String, String> p, JSONObject user) {
        JSONObject camera = hikCamera(p.get("cameraIndexCode"));
        if (camera == null) {
            return noCamera();
        }
        String stream = p.get("streamType");
        if (!"0".equals(stream) && !"1".equals(stream)) {
            return reply("4000", "码流类型错误", null);
        }
        String url = "rtsp://" + camera.getString("host") + "/preview/" + camera.getString("fCameraindexcode")
                + ("0".equals(stream) ? "/main" : "/sub");
        return ok(new JSONObject().fluentPut("url", url));
    }

    private Object talkUrl(Map<String, String> p, JSONObject user) {
        JSONObject camera = hikCamera(p.get("cameraIndexCode"));
        if (camera == null) {
            return noCamera();
        }
        return ok(new JSONObject().fluentPut("url", "rtsp://" + camera.getString("host") + "/talk/" + camera.getString("fCameraindexcode")));
    }

    private Object ptzControl(Map<String, String> p, JSONObject user) {
        JSONObject camera = hikCamera(p.get("cameraIndexCode"));
        if (camera == null) {
            return noCamera();
        }
        String action = p.get("action");
        int speed = p.get("speed") == null ? 50 : Integer.parseInt(p.get("speed"));
        if (!("0".equals(action) || "1".equals(action)) || !PTZ_COMMANDS.contains(p.get("command")) || speed < 1 || speed > 100) {
            return reply("4000", "云台控制参数错误", null);
        }
        camera.put("ptz", "0".equals(action) ? p.get("command") : "");
        return reply("200", null, null);
    }

    /** The direction a Hikvision camera turns after the pan-tilt calls ("" when stopped, null before any). */
    public synchronized String ptz(String indexCode) {
        JSONObject camera = hikCamera(indexCode);
        return camera == null ? null : camera.getString("ptz");
    }

    /** 回放：监控点每天的录像时段落在所查时间范围里的部分 */
    private Object playbackUrl(Map<String, String> p, JSONObject user) {
        JSONObject camera = hikCamera(p.get("cameraIndexCode"));
        if (camera == null) {
            return noCamera();
        }
        LocalDateTime begin = LocalDateTime.parse(p.get("beginTime"), REQ_TIME);
        LocalDateTime end = LocalDateTime.parse(p.get("endTime"), REQ_TIME);
        String location = p.get("recordLocation");
        if (end.isBefore(begin) || !("0".equals(location) || "1".equals(location))) {
            return reply("4000", "回放参数错误", null);
        }
        JSONArray clips = new JSONArray();
        for (long[] clip : dailyClips(camera.getJSONArray("clips"), begin.toInstant(ZONE).toEpochMilli(), end.toInstant(ZONE).toEpochMilli())) {
            clips.add(new JSONObject()
                    .fluentPut("beginTime", ISO_TIME.format(Instant.ofEpochMilli(clip[0]).atOffset(ZONE)))
                    .fluentPut("endTime", ISO_TIME.format(Instant.ofEpochMilli(clip[1]).atOffset(ZONE))));
        }
        String url = "rtsp://" + camera.getString("host") + "/playback/" + camera.getString("fCameraindexcode") + "?recordLocation=" + location;
        return ok(new JSONObject().fluentPut("url", url).fluentPut("list", clips));
    }

    // ---------------------------------------------------------------- 乐橙视频

    private Object lcVideoConfig(Map<String, String> p, JSONObject user) {
        JSONObject lc = sub(p).getJSONObject("lc");
        JSONObject reply = new JSONObject();
        JSONObject platform = new JSONObject();
        if (lc != null) {
            platform.fluentPut("accessToken", lc.get("accessToken")).fluentPut("lcAppID", lc.get("lcAppID"))
                    .fluentPut("lcAppSecret", lc.get("lcAppSecret"));
            reply.put("VideoinfoList", array(lc, "videos"));
        }
        return ok(reply.fluentPut("platformSetList", platform));
    }

    /** 乐橙云 POST /openapi/<method> {"appId","token",...} -> {"result":{"code":"0","data":..}} */
    private Object lechange(String method, JSONObject body) {
        String owner = method.equals("deviceChannelList") ? "mine" : method.equals("sharedDeviceList") ? "shared"
                : method.equals("beAuthDeviceList") ? "beAuth" : null;
        if (owner == null && !method.equals("queryLocalRecords")) {
            return null;
        }
        JSONObject lc = null;
        for (JSONObject sub : list(data, "substations")) {
            JSONObject config = sub.getJSONObject("lc");
            if (config != null && body != null && config.getString("lcAppID").equals(body.getString("appId"))
                    && config.getString("accessToken").equals(body.getString("token"))) {
                lc = config;
            }
        }
        if (lc == null) {
            return lcResult("401", "appId或token无效", null);
        }
        JSONArray channels = new JSONArray();
        for (JSONObject device : list(lc, "devices")) {
            for (JSONObject channel : list(device, "channels")) {
                if (owner == null && device.getString("deviceCode").equals(body.getString("deviceId"))
                        && channel.getString("index").equals(body.getString("channelId"))) {
                    JSONArray records = new JSONArray();
                    for (long[] clip : dailyClips(device.getJSONArray("clips"), body.getLongValue("beginTime"), body.getLongValue("endTime"))) {
                        records.add(new JSONObject().fluentPut("beginTime", clip[0]).fluentPut("endTime", clip[1]));
                    }
                    return lcResult("0", null, new JSONObject().fluentPut("records", records));
                }
                if (owner != null && owner.equals(device.getString("owner"))) {
                    channels.add(new JSONObject(new LinkedHashMap<>(channel)).fluentPut("deviceCode", device.getString("deviceCode"))
                            .fluentPut("uuid", device.getString("deviceCode") + "-" + channel.getString("index")));
                }
            }
        }
        if (owner == null) {
            return lcResult("4004", "设备通道不存在", null);
        }
        return lcResult("0", null, new JSONObject().fluentPut("channels", channels));
    }

    private static JSONObject lcResult(String code, String msg, Object data) {
        return new JSONObject().fluentPut("result", reply(code, msg, data));
    }

    // ---------------------------------------------------------------- 能源管理平台

    /** POST /api/login {"name","password","Device"} */
    private Object energyLogin(JSONObject body) {
        for (JSONObject account : list(data, "energyAccounts")) {
            if (body != null && account.getString("name").equals(body.getString("name"))
                    && account.getString("password").equals(body.getString("password"))) {
                return new JSONObject().fluentPut("token", UUID.randomUUID().toString().replace("-", ""));
            }
        }
        return new JSONObject().fluentPut("msg", "账号或密码错误");
    }

    // ---------------------------------------------------------------- 工具

    private JSONObject config() {
        return data.getJSONObject("config");
    }

    private JSONObject findSub(String subId) {
        for (JSONObject sub : list(data, "substations")) {
            if (sub.getString("fSubid").equals(subId)) {
                return sub;
            }
        }
        return null;
    }

    /** The substation named by fSubid; an unknown one has no cameras or settings. */
    private JSONObject sub(Map<String, String> p) {
        JSONObject sub = findSub(p.get("fSubid"));
        return sub == null ? new JSONObject() : sub;
    }

    private static JSONArray array(JSONObject parent, String key) {
        JSONArray array = parent == null ? null : parent.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private static List<JSONObject> list(JSONObject parent, String key) {
        return array(parent, key).toJavaList(JSONObject.class);
    }

    private static JSONObject ok(Object data) {
        return reply("200", null, data);
    }

    private static JSONObject reply(String code, String msg, Object data) {
        JSONObject reply = new JSONObject(true).fluentPut("code", code);
        if (msg != null) {
            reply.put("msg", msg);
        }
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** The daily clips (time-of-day ranges, +08:00) on each day of [from, to], cut to it, in ms. */
    private static List<long[]> dailyClips(JSONArray clips, long from, long to) {
        List<long[]> placed = new ArrayList<>();
        LocalDate last = Instant.ofEpochMilli(to).atOffset(ZONE).toLocalDate();
        for (LocalDate day = Instant.ofEpochMilli(from).atOffset(ZONE).toLocalDate(); clips != null && !day.isAfter(last); day = day.plusDays(1)) {
            for (Object range : clips) {
                JSONArray times = (JSONArray) range;
                long begin = day.atTime(LocalTime.parse(times.getString(0))).toInstant(ZONE).toEpochMilli();
                long end = day.atTime(LocalTime.parse(times.getString(1))).toInstant(ZONE).toEpochMilli();
                if (begin < to && end > from) {
                    placed.add(new long[]{Math.max(begin, from), Math.min(end, to)});
                }
            }
        }
        return placed;
    }

    /** Copies of the entries without the server-side key. */
    private static JSONArray strip(JSONArray entries, String key) {
        JSONArray copies = new JSONArray();
        for (Object entry : entries) {
            JSONObject copy = new JSONObject(new LinkedHashMap<>((JSONObject) entry));
            copy.remove(key);
            copies.add(copy);
        }
        return copies;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
