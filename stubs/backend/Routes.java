/*
 * The backend stand-in's routes, one block per area of the app's API. Every answer is computed from
 * the State; a route that needs a user answers 401 without a token.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static backend.State.error;
import static backend.State.obj;
import static backend.State.ok;
import static backend.State.yuan;

final class Routes {
    private static final Random random = new Random();

    static String str(JsonObject body, String key) {
        JsonElement e = body == null ? null : body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static void register(BackendServer server) {
        State state = server.state;
        auth(server, state);
        chats(server, state);
        rooms(server, state);
        redpackets(server, state);
        wallet(server, state);
        tasks(server, state);
    }

    static void auth(BackendServer server, State state) {
        server.route("GET", "/mychat/configs/public", request -> {
            JsonObject config = state.seed.config.deepCopy();
            config.addProperty("uid", request.user == null ? "0" : request.user.uid);
            config.addProperty("need_idcard", request.user != null && request.user.idcard == null && withdrawn(request.user));
            return config;
        });
        // Device login: a call without a token signs up a new user, who gets the new-user reward.
        server.route("POST", "/auth/device", request -> {
            boolean isNew = request.user == null;
            State.User user = isNew ? state.newUser() : request.user;
            if (isNew) {
                state.credit(user, state.seed.newUserReward, "新人红包", "注册奖励");
                user.notices.add(obj("type", "main", "title", "新人红包已到账", "desc", yuan(state.seed.newUserReward) + "元", "action", "withdraw"));
                for (State.Room room : state.seed.rooms) {
                    for (State.Message m : room.messages) {
                        if ("redpacket".equals(m.action)) {
                            user.notices.add(obj("type", "redpacket", "title", room.title + "有红包：" + m.text, "desc", "快去领取",
                                    "action", "chat", "param0", room.type, "param1", room.id));
                        }
                    }
                }
            }
            return obj("token", user.token, "uid", user.uid, "isNew", isNew,
                    "rmb", isNew ? yuan(state.seed.newUserReward) : "0", "message", isNew ? "新用户奖励已到账" : "");
        });
        server.route("POST", "/auth/gyuid", request -> {
            request.requireUser().device.put("gyuid", str(request.body, "gyuid"));
            return obj("message", "ok");
        });
        server.route("POST", "/auth/gtuid", request -> {
            request.requireUser().device.put("gtuid", str(request.body, "gtuid"));
            return null;
        });
        server.route("POST", "/auth/aliyunceng", request -> {
            request.requireUser().device.put("deviceToken", str(request.body, "deviceToken"));
            return null;
        });
        server.route("POST", "/auth/idcard", request -> {
            State.User user = request.requireUser();
            String number = str(request.body, "idcard");
            if (str(request.body, "name").isEmpty() || !number.matches("\\d{17}[\\dXx]")) {
                return error("姓名或身份证号有误");
            }
            user.idcard = number;
            return ok("认证成功");
        });
        server.route("POST", "/auth/invite", request -> {
            State.User user = request.requireUser();
            String code = str(request.body, "code");
            if (user.invitedBy != null) {
                return error("已填写过邀请码");
            }
            if (code.equals(user.uid) || !state.users.containsKey(code)) {
                return error("邀请码无效");
            }
            user.invitedBy = code;
            return ok("填写成功");
        });
        server.route("GET", "/mychat/users/me", request -> {
            State.User user = request.requireUser();
            return ok("", "name", user.name, "uid", user.uid, "money", yuan(user.balance) + "元", "avatar", user.avatar);
        });
        server.route("POST", "/mychat/events", request -> {
            JsonElement items = request.body == null ? null : request.body.get("items");
            state.events += items == null ? 0 : items.getAsJsonArray().size();
            return null;
        });
        // Uploaded chat files, served back under the URL the upload answers with.
        server.route("POST", "/mychat/files", request -> {
            request.requireUser();
            String id = "f" + (state.files.size() + 1);
            state.files.put(id, filePart(request.raw, request.contentType));
            return ok("", "url", request.base + "/mychat/files/" + id);
        });
    }

    /** The content of the one file part of a multipart body. */
    static byte[] filePart(byte[] raw, String contentType) {
        String text = new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return Arrays.copyOfRange(raw, start, end);
    }

    static Map<String, Object> header(State state, State.User user, String abortText) {
        return obj("error", 0, "name", user.name, "avatar", user.avatar, "uid", user.uid,
                "scoreText", "活跃度 " + user.xp, "progress", state.progress(user), "level", "Lv" + state.level(user),
                "money", yuan(user.balance) + "元", "abortText", abortText);
    }

    static <T> List<T> page(List<T> list, int start, int size) {
        return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(start + size, list.size())));
    }

    static void chats(BackendServer server, State state) {
        server.route("GET", "/mychat/enters", request -> {
            State.User user = request.requireUser();
            List<Map<String, Object>> items = new ArrayList<>();
            for (State.Room room : state.seed.rooms) {
                if (user.hiddenEnters.contains(room.type + ":" + room.id)) {
                    continue;
                }
                State.Message last = room.messages.get(room.messages.size() - 1);
                items.add(obj("action", "chat", "param0", room.type, "param1", room.id, "title", room.title,
                        "desc", last.text, "time", "", "count", String.valueOf(room.messages.size()), "image", room.image,
                        "type", room.type, "owner", user.uid.equals(room.owner)));
            }
            Map<String, Object> res = header(state, user, "活跃度越高，红包越大");
            res.put("items", page(items, request.intParam("start", 0), request.intParam("size", 10)));
            return res;
        });
        server.route("POST", "/mychat/enters/delete", request -> {
            request.requireUser().hiddenEnters.add(str(request.body, "roomType") + ":" + str(request.body, "roomId"));
            return ok("已删除");
        });
        server.route("GET", "/mychat/tasks", request -> {
            State.User user = request.requireUser();
            List<Map<String, Object>> items = new ArrayList<>();
            for (State.Task task : state.seed.tasks) {
                Map<String, Object> item = obj("action", task.action, "param0", task.param0, "param1", task.param1,
                        "title", task.title, "desc", task.desc, "image", task.image, "type", task.type,
                        "count", user.done.contains("task:" + task.id + ":" + State.today()) ? "已完成" : (task.reward > 0 ? "+" + yuan(task.reward) : ""));
                if ("sign".equals(task.type)) {
                    List<Map<String, Object>> packets = new ArrayList<>();
                    for (int day = 0; day < 5; day++) {
                        packets.add(obj("state", day < user.signDays.size() ? 3 : day == user.signDays.size() ? 2 : 1,
                                "reward", "红包", "button", "领取", "title", "第" + (day + 1) + "天", "desc", ""));
                    }
                    item.put("packets", packets);
                    item.put("progress", Math.min(100, user.signDays.size() * 20));
                }
                items.add(item);
            }
            Map<String, Object> res = header(state, user, "完成任务提升活跃度");
            res.put("items", page(items, request.intParam("start", 0), request.intParam("size", 10)));
            return res;
        });
        // New notices since the last poll; each is handed out once.
        server.route("GET", "/mychat/notices", request -> {
            State.User user = request.requireUser();
            List<Map<String, Object>> items = new ArrayList<>(user.notices);
            user.notices.clear();
            return ok("", "items", items);
        });
        server.route("GET", "/mychat/rooms/share", request -> {
            State.Room room = state.room(request.param("type"), request.param("id"));
            return ok("", "text", "我在「" + room.title + "」抢红包，快来加入：" + room.type + "/" + room.id);
        });
    }

    static Map<String, Object> roomInfo(State state, State.Room room, State.User user) {
        Map<String, Object> info = obj("error", 0, "type", room.type, "id", room.id, "title", room.title, "owner", user != null && user.uid.equals(room.owner),
                "showWithdraw", true, "showSign", room.signReward > 0, "signTitle", "签到", "signDesc", "+" + yuan(room.signReward),
                "showTasks", true, "taskName", "任务", "taskDesc", "做任务赚金币", "taskAction", "tasks",
                "level", user == null ? "" : String.valueOf(state.level(user)), "balance", user == null ? "" : yuan(user.balance),
                "progress", user == null ? 0 : state.progress(user), "msgFeedAd", room.msgFeedAd, "dlgCloseAd", room.dlgCloseAd,
                "tools", room.tools, "feedAdInterval", 30, "feedAdMuted", true);
        // The room's own settings from the seed (permission note, video ads, withdraw screens).
        if (room.info != null) {
            room.info.entrySet().forEach(e -> info.put(e.getKey(), e.getValue()));
        }
        return info;
    }

    static Map<String, Object> view(State.Message m, State.User user) {
        Map<String, Object> v = obj("offset", m.offset, "type", m.type, "action", m.action, "name", m.name, "avatar", m.avatar,
                "from", m.from, "text", m.text, "desc", m.desc, "value", m.value, "param0", m.param0, "param1", m.param1,
                "file", m.file, "duration", m.duration, "width", m.width, "height", m.height, "roomType", m.roomType, "roomId", m.roomId,
                "showAd", m.showAd);
        v.put("self", user != null && user.uid.equals(m.from));
        return v;
    }

    static void rooms(BackendServer server, State state) {
        server.route("GET", "/mychat/rooms/info", request ->
                roomInfo(state, state.room(request.param("type"), request.param("id")), request.user));
        // offset -1 with a negative count: the newest |count|; a positive count: newer than offset;
        // a negative count with an offset: older than offset.
        server.route("GET", "/mychat/rooms/messages", request -> {
            State.Room room = state.room(request.param("type"), request.param("id"));
            int offset = request.intParam("offset", -1);
            int count = request.intParam("count", -10);
            List<Map<String, Object>> items = new ArrayList<>();
            for (State.Message m : room.messages) {
                boolean take = offset < 0 ? m.offset > room.messages.size() + count
                        : count > 0 ? m.offset > offset && m.offset <= offset + count
                        : m.offset < offset && m.offset >= offset + count;
                if (take) {
                    items.add(view(m, request.user));
                }
            }
            if (request.user != null) {
                room.members.add(request.user.uid);
            }
            return ok("", "title", room.title, "items", items, "reset", false, "roomId", room.id, "roomType", room.type, "delayFetch", 3);
        });
        server.route("POST", "/mychat/rooms/active", request -> {
            State.Room room = state.room(request.param("type"), request.param("id"));
            State.User user = request.requireUser();
            if (request.intParam("active", 0) == 1) {
                room.active.add(user.uid);
            } else {
                room.active.remove(user.uid);
            }
            return null;
        });
        server.route("POST", "/mychat/rooms/messages", request -> {
            State.User user = request.requireUser();
            State.Room room = state.room(str(request.body, "roomType"), str(request.body, "roomId"));
            State.Message m = new State.Message();
            m.offset = room.messages.size() + 1;
            m.type = str(request.body, "type").equals("reply") ? "text" : str(request.body, "type");
            m.text = str(request.body, "text");
            m.value = str(request.body, "value");
            m.file = str(request.body, "file");
            m.duration = request.body.has("duration") ? request.body.get("duration").getAsInt() : 0;
            m.width = request.body.has("width") ? request.body.get("width").getAsInt() : 0;
            m.height = request.body.has("height") ? request.body.get("height").getAsInt() : 0;
            m.desc = str(request.body, "withMsgId").isEmpty() ? null : "回复 #" + str(request.body, "withMsgId");
            if (m.type.equals("image") || m.type.equals("voice")) {
                m.action = m.type;
                m.param0 = m.file;
            }
            m.name = user.name;
            m.from = user.uid;
            m.roomType = room.type;
            m.roomId = room.id;
            if (m.text.isEmpty() && m.file.isEmpty()) {
                return error("消息不能为空");
            }
            room.messages.add(m);
            return ok("发送成功");
        });
        server.route("POST", "/mychat/rooms/messages/delete", request -> {
            State.User user = request.requireUser();
            State.Room room = state.room(str(request.body, "roomType"), str(request.body, "roomId"));
            int offset = request.body.get("offset").getAsInt();
            for (State.Message m : room.messages) {
                if (m.offset == offset) {
                    if (!user.uid.equals(m.from) && !user.uid.equals(room.owner)) {
                        return error("只能撤回自己的消息");
                    }
                    m.type = "notify";
                    m.text = user.name + " 撤回了一条消息";
                    m.file = null;
                    State.Message modify = new State.Message();
                    modify.offset = room.messages.size() + 1;
                    modify.type = "modify";
                    modify.value = new Gson().toJson(obj("offset", m.offset, "type", m.type, "text", m.text));
                    room.messages.add(modify);
                    return ok("已撤回");
                }
            }
            return error("消息不存在");
        });
        server.route("POST", "/mychat/rooms/members/delete", request -> {
            State.User user = request.requireUser();
            State.Room room = state.room(str(request.body, "roomType"), str(request.body, "roomId"));
            if (!user.uid.equals(room.owner)) {
                return error("只有群主可以移除成员");
            }
            return room.members.remove(str(request.body, "member")) ? ok("已移除") : error("不是群成员");
        });
        server.route("POST", "/mychat/rooms/report", request -> {
            request.requireUser();
            State.Room room = state.room(str(request.body, "roomType"), str(request.body, "roomId"));
            room.reports.add(obj("type", str(request.body, "type"), "desc", str(request.body, "desc")));
            return null;
        });
        server.route("GET", "/mychat/rooms/signin", request -> {
            State.User user = request.requireUser();
            State.Room room = state.room(request.param("type"), request.param("id"));
            if (user.done.contains("roomsign:" + room.id + ":" + State.today())) {
                return error("今天已经签到过了，明天再来");
            }
            return ok("", "showAd", room.signAd, "title", "每日签到", "desc", "签到领取" + yuan(room.signReward) + "元",
                    "amount", yuan(room.signReward), "button", "签到",
                    "calendar", "{\"title\":\"签到提醒\",\"desc\":\"记得回来签到\",\"local\":\"\",\"rule\":\"FREQ=DAILY\",\"type\":\"sign\",\"start\":"
                            + (System.currentTimeMillis() / 1000 + 86400) + ",\"end\":" + (System.currentTimeMillis() / 1000 + 86400 + 600) + "}");
        });
        server.route("POST", "/mychat/rooms/signin", request -> {
            State.User user = request.requireUser();
            State.Room room = state.room(str(request.body, "roomType"), str(request.body, "roomId"));
            if (!user.done.add("roomsign:" + room.id + ":" + State.today())) {
                return error("今天已经签到过了");
            }
            state.credit(user, room.signReward, "群签到", room.title);
            return ok("签到成功", "amount", yuan(room.signReward));
        });
    }

    static Map<String, Object> packet(State.Redpacket r, State.User user, State state) {
        Integer mine = user == null ? null : r.opened.get(user.uid);
        int left = r.count - r.opened.size();
        List<Map<String, Object>> recodes = new ArrayList<>();
        for (Map.Entry<String, Integer> e : r.opened.entrySet()) {
            State.User u = state.users.get(e.getKey());
            recodes.add(obj("uid", e.getKey(), "avatar", "", "name", u == null ? e.getKey() : u.name, "time", "", "reward", yuan(e.getValue()) + "元"));
        }
        return obj("error", 0, "id", r.id, "title", r.title, "desc", r.desc, "avatar", "", "style", r.style, "action", "",
                "state", mine != null ? 1 : left > 0 ? 0 : 2, "message", mine == null && left <= 0 ? "红包已被抢完" : "",
                "reward", mine == null ? "" : yuan(mine), "unit", "元", "balance", user == null ? "" : yuan(user.balance) + "元",
                "recodes", recodes, "resBt1", "去提现", "resBt1Act", "withdraw", "requireAd", r.requireAd && mine == null,
                "requireAdTitle", "看视频领红包", "requireAdMessage", "看完视频即可打开" + r.title, "requireAdOk", "看视频", "requireAdCancel", "放弃");
    }

    static void redpackets(BackendServer server, State state) {
        server.route("GET", "/mychat/redpackets", request -> {
            State.Redpacket r = state.redpacket(request.param("id"));
            return r == null ? obj("error", 1, "state", 2, "message", "红包不存在") : packet(r, request.user, state);
        });
        // Each opener gets an equal share of what is left, the last one the rest.
        server.route("POST", "/mychat/redpackets/open", request -> {
            State.User user = request.requireUser();
            State.Redpacket r = state.redpacket(request.param("id"));
            if (r == null) {
                return obj("error", 1, "state", 2, "message", "红包不存在");
            }
            Map<String, Object> res;
            if (!r.opened.containsKey(user.uid)) {
                int left = r.count - r.opened.size();
                if (left <= 0) {
                    return packet(r, user, state);
                }
                int spent = 0;
                for (int v : r.opened.values()) {
                    spent += v;
                }
                int amount = left == 1 ? r.total - spent : (r.total - spent) / left;
                r.opened.put(user.uid, amount);
                state.credit(user, amount, "抢红包", r.title);
                user.xp += 10;
                res = packet(r, user, state);
                res.put("orderId", state.orderId());
                res.put("amount3", amount);
            } else {
                res = packet(r, user, state);
            }
            res.put("state", 0);
            return res;
        });
        // Ad views reported after reward videos, each record encrypted by the app: each pays adReward
        // and experience; a view in the sign scene signs the user in for today.
        server.route("POST", "/mychat/rewards/report", request -> {
            State.User user = request.requireUser();
            JsonArray recodes = request.body.getAsJsonArray("recodes");
            int count = 0;
            int before = state.level(user);
            // Only records that read with the caller's key count.
            for (int i = 0; recodes != null && i < recodes.size(); i++) {
                JsonObject recode = readRecode(recodes.get(i).getAsString(), user);
                count += recode.size() > 0 ? 1 : 0;
                if ("sign".equals(str(recode, "roomType")) && !user.signDays.contains(State.today())) {
                    user.signDays.add(State.today());
                }
            }
            if (count > 0) {
                state.credit(user, state.seed.adReward * count, "看视频奖励", count + "次");
                user.xp += 20 * count;
            }
            int level = state.level(user);
            return ok("", "type", level > before ? 1 : 0, "level", level, "levelRequire", state.seed.xpPerLevel, "xp", user.xp,
                    "levelPass", level - before, "balance", yuan(user.balance), "reward", yuan(state.seed.adReward * count),
                    "rewardNum", "+" + yuan(state.seed.adReward * count), "progress", state.progress(user),
                    "lvTitle", "升级到 Lv" + level, "lvDesc", "提现额度提升", "username", user.name, "lvFlag", "Lv" + level,
                    "noticeTitle", count > 0 ? "看视频奖励已到账" : "", "noticeDesc", "+" + yuan(state.seed.adReward * count) + "元");
        });
        server.route("POST", "/mychat/rewards/double", request -> {
            State.User user = request.requireUser();
            int amount = request.body.get("amount").getAsInt();
            String key = "double:" + str(request.body, "scene") + ":" + user.logs.size();
            if (amount <= 0 || !user.done.add(key)) {
                return error("无法翻倍");
            }
            state.credit(user, amount, "翻倍奖励", str(request.body, "scene"));
            return ok("", "amount", amount, "balance", user.balance, "orderId", state.orderId(), "amount3", amount);
        });
    }

    /**
     * One ad record as the app sends it: DES/CBC/PKCS5 with the IV "12345678", keyed by "AAAAAAAA" and
     * the caller's uid, in Base64 without padding.
     */
    static JsonObject readRecode(String recode, State.User user) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(("AAAAAAAA" + user.uid).getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(recode));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception | Error e) {
            return new JsonObject();
        }
    }

    static boolean withdrawn(State.User user) {
        for (State.MoneyLog log : user.logs) {
            if ("提现".equals(log.title)) {
                return true;
            }
        }
        return false;
    }

    static List<Map<String, Object>> options(State state, State.User user) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (State.WithdrawOption o : state.seed.withdrawOptions) {
            int units = (int) Math.round(Double.parseDouble(o.rmb) * 10000);
            boolean used = o.once && user.usedOptions.contains(o.rmb);
            boolean enable = !used && user.balance >= units;
            // The ladder's flag: 2 can be taken now, 1 is on its way (progress), 0 is not open.
            items.add(obj("flag", enable ? 2 : used ? 0 : 1, "flagText", enable ? "提现" : used ? "已提现" : "未达成", "rmb", o.rmb, "rmbText", o.rmb + "元", "title", o.title, "privilege", o.privilege, "big", o.big,
                    "used", used, "enable", enable, "action", o.action == null ? "withdrawInner" : o.action,
                    "progress", Math.min(100, user.balance * 100 / Math.max(units, 1)), "button", "提现",
                    "rmbText3", o.rmb + "元", "note1", "提现" + o.rmb + "元，1-3个工作日到账", "requireAd", o.requireAd,
                    "items", Arrays.asList(obj("title", "普通到账", "desc", "1-3个工作日", "button", "选择", "type", "normal"),
                            obj("title", "极速到账", "desc", "2小时内", "button", "选择", "type", "fast"))));
        }
        return items;
    }

    static Map<String, Object> moneyInfo(State state, State.User user) {
        return ok("", "amount", user.balance, "max", Math.min(user.balance, state.seed.maxWithdraw), "min", state.seed.minWithdraw,
                "enableWithdraw", user.balance >= state.seed.minWithdraw, "money", yuan(user.balance) + "元", "name", user.name,
                "note", "满" + yuan(state.seed.minWithdraw) + "元可提现", "moreNote", "提现1-3个工作日到账", "moreNote2", "每日可提现一次",
                "button", "立即提现", "title0", "可提现", "title1", yuan(user.balance) + "元", "desc", "提现说明", "action", "showSelect",
                "items", options(state, user));
    }

    /** Takes a withdrawal of amount (yuan) from the balance, with a log line and an order. */
    static Map<String, Object> withdraw(State state, State.User user, JsonObject body) {
        if (str(body, "deviceToken").isEmpty()) {
            return error("设备校验失败");
        }
        int units;
        try {
            units = (int) Math.round(Double.parseDouble(str(body, "amount")) * 10000);
        } catch (NumberFormatException e) {
            return error("提现金额有误");
        }
        if (units < state.seed.minWithdraw || units > state.seed.maxWithdraw) {
            return error("提现金额需在" + yuan(state.seed.minWithdraw) + "元到" + yuan(state.seed.maxWithdraw) + "元之间");
        }
        if (units > user.balance) {
            return error("余额不足");
        }
        for (State.WithdrawOption o : state.seed.withdrawOptions) {
            if (o.once && o.rmb.equals(str(body, "amount")) && !user.usedOptions.add(o.rmb)) {
                return error("该额度只能提现一次");
            }
        }
        state.credit(user, -units, "提现", "提现到微信");
        String orderId = state.orderId();
        user.notices.add(State.obj("type", "main", "title", "提现申请已提交", "desc", yuan(units) + "元", "action", "withdraw"));
        Map<String, Object> res = ok("提现申请已提交，预计1-3个工作日到账", "orderId", orderId, "rmb", units, "amount3", units,
                "userName", user.name, "lvFlag", "Lv" + state.level(user));
        // Today's bonus video first; once it is taken, a reminder to come back, until the user has one.
        Integer bonus = state.seed.taskRewards.get("withdraw_ok");
        if (bonus != null && !user.done.contains("taskReward:withdraw_ok:" + State.today())) {
            res.putAll(obj("action", "showad", "param0", "money", "title1", "提现奖励", "title2", "看视频再领" + yuan(bonus) + "元",
                    "title3", "看视频领取", "title4", "放弃奖励"));
        } else if (!user.calendars.contains("withdraw")) {
            long start = System.currentTimeMillis() / 1000 + 86400;
            res.putAll(obj("action", "calendar", "title1", "提现申请已提交", "title2", "明天再来提现", "title3", "提醒我",
                    "param0", "{\"title\":\"提现提醒\",\"desc\":\"今天还能提现\",\"local\":\"\",\"rule\":\"FREQ=DAILY\",\"type\":\"withdraw\",\"start\":"
                            + start + ",\"end\":" + (start + 600) + "}"));
        }
        return res;
    }

    static void wallet(BackendServer server, State state) {
        server.route("GET", "/mychat/money/logs", request -> {
            State.User user = request.requireUser();
            return ok("", "enableWithdraw", user.balance >= state.seed.minWithdraw, "money", yuan(user.balance) + "元",
                    "note", "满" + yuan(state.seed.minWithdraw) + "元可提现", "moreNote", "提现1-3个工作日到账", "v2", withdrawn(user),
                    "items", page(user.logs, request.intParam("start", 0), request.intParam("size", 20)));
        });
        server.route("GET", "/mychat/withdraw/info", request -> moneyInfo(state, request.requireUser()));
        server.route("GET", "/mychat/withdraw/info-v2", request -> moneyInfo(state, request.requireUser()));
        server.route("GET", "/mychat/withdraw/info-v3", request -> moneyInfo(state, request.requireUser()));
        server.route("POST", "/mychat/withdraw", request -> withdraw(state, request.requireUser(), request.body));
        server.route("POST", "/mychat/withdraw-v2", request -> withdraw(state, request.requireUser(), request.body));
    }

    static void tasks(BackendServer server, State state) {
        server.route("GET", "/mychat/rewards", request -> {
            State.User user = request.requireUser();
            State.Task task = state.task(request.param("taskId"));
            if (task == null) {
                return error("任务不存在");
            }
            if (!user.done.add("task:" + task.id + ":" + State.today())) {
                return error("今天已经领取过了");
            }
            state.credit(user, task.reward, task.title, "任务奖励");
            user.xp += 10;
            return ok("", "title", "恭喜获得" + yuan(task.reward) + "元", "desc", task.desc, "button", "继续赚钱",
                    "action", "tasks", "style", 0);
        });
        server.route("POST", "/mychat/tasks/reward", request -> {
            State.User user = request.requireUser();
            String key = str(request.body, "key");
            Integer amount = state.seed.taskRewards.get(key);
            if (amount == null || !user.done.add("taskReward:" + key + ":" + State.today())) {
                return error("奖励已领取");
            }
            state.credit(user, amount, "任务奖励", key);
            return ok("", "reward", yuan(amount) + "元", "desc", "已存入钱包");
        });
        server.route("POST", "/mychat/tasks/calendar", request -> {
            request.requireUser().calendars.add(request.param("type"));
            return null;
        });
        server.route("GET", "/mychat/sign/select", request -> {
            request.requireUser();
            List<Map<String, Object>> items = new ArrayList<>();
            for (State.SignPlan plan : state.seed.signPlans) {
                items.add(obj("title", plan.title, "desc", "连续签到7天", "button", "选择", "type", plan.type));
            }
            return ok("", "amount", "最高6.88元", "name", "选择签到计划", "items", items);
        });
        // The chosen plan's days; today's is signed by a reward video (see /mychat/rewards/report).
        server.route("GET", "/mychat/sign/v3", request -> {
            State.User user = request.requireUser();
            State.SignPlan plan = state.seed.signPlans.get(0);
            for (State.SignPlan p : state.seed.signPlans) {
                if (p.type.equals(request.param("key"))) {
                    plan = p;
                }
            }
            boolean signedToday = user.signDays.contains(State.today());
            List<Map<String, Object>> items = new ArrayList<>();
            for (int day = 0; day < plan.days.size(); day++) {
                boolean done = day < user.signDays.size();
                boolean today = signedToday ? day == user.signDays.size() - 1 : day == user.signDays.size();
                items.add(obj("name", "第" + (day + 1) + "天", "title", yuan(plan.days.get(day)) + "元", "desc", "签到领取", "note", "",
                        "progress", done ? 100 : 0, "done", done, "today", today));
            }
            Map<String, Object> res = ok("", "type", Integer.parseInt(plan.type), "title", plan.title, "items", items,
                    "button", signedToday ? "明天再来" : "看视频签到", "tip", "已签到" + user.signDays.size() + "天",
                    "action", signedToday ? "" : "showAd");
            String paidKey = "signPaid:" + State.today();
            if (signedToday && user.done.add(paidKey)) {
                int amount = plan.days.get(Math.min(user.signDays.size(), plan.days.size()) - 1);
                state.credit(user, amount, "签到奖励", plan.title);
                res.put("orderId", state.orderId());
                res.put("amount3", amount);
            }
            return res;
        });
        server.route("GET", "/mychat/video/home", request -> {
            State.User user = request.requireUser();
            boolean signed = user.signDays.contains(State.today());
            boolean canWithdraw = user.balance >= state.seed.minWithdraw;
            boolean newUser = !withdrawn(user) && user.signDays.isEmpty();
            boolean tasksLeft = false;
            for (State.Task task : state.seed.tasks) {
                tasksLeft |= task.reward > 0 && !user.done.contains("task:" + task.id + ":" + State.today());
            }
            // A new user without a sign plan is taken to the plans once.
            boolean guide = newUser && user.signPlan == null && user.done.add("guide:selectSign");
            return obj("useV3", state.seed.withdrawV3, "showWithdraw", true, "showTasks", true, "showSign", !signed,
                    "signTitle", "签到", "signDesc", "领红包", "signAction", "selectSign", "taskName", "任务", "taskDesc", "赚金币",
                    "taskAction", "tasks", "balance", yuan(user.balance), "level", String.valueOf(state.level(user)), "progress", state.progress(user),
                    "signHot", !signed, "taskHot", tasksLeft, "sgTip", signed ? "" : "今天还没签到，签到领红包",
                    "wdTip", canWithdraw ? "余额已满" + yuan(state.seed.minWithdraw) + "元，可以提现了" : "",
                    "finger1", newUser && canWithdraw, "finger2", newUser && !signed, "finger3", newUser && tasksLeft,
                    "autoAction", guide ? "selectSign" : "");
        });
        server.route("GET", "/mychat/search/tasks", request -> {
            State.User user = request.requireUser();
            List<Map<String, Object>> words = new ArrayList<>();
            int done = 0;
            for (State.SearchWord w : state.seed.searchWords) {
                boolean isDone = user.done.contains("search:" + w.word + ":" + State.today());
                done += isDone ? 1 : 0;
                words.add(obj("word", w.word, "url", request.base + "/mychat/search/page?word=" + w.word, "note", w.note,
                        "interval", w.interval, "flag", isDone ? 0 : 1));
            }
            int total = state.seed.searchWords.size();
            return obj("reward", "+" + yuan(state.seed.searchWords.get(0).reward) + "元/次", "desc", "搜索关键词并浏览网页",
                    "progressText", done + "/" + total, "progress", done * 100 / total, "words", words);
        });
        server.route("POST", "/mychat/search/complete", request -> {
            State.User user = request.requireUser();
            String word = str(request.body, "word");
            for (State.SearchWord w : state.seed.searchWords) {
                if (w.word.equals(word)) {
                    if (!user.done.add("search:" + w.word + ":" + State.today())) {
                        return obj("done", true, "message", "今天已完成", "desc", w.note, "reward", "");
                    }
                    state.credit(user, w.reward, "搜索任务", w.word);
                    return obj("done", true, "message", "任务完成", "desc", w.note, "reward", yuan(w.reward) + "元");
                }
            }
            return obj("done", false, "message", "任务不存在", "desc", "", "reward", "");
        });
        server.route("GET", "/mychat/lottery", request -> {
            State.User user = request.requireUser();
            State.Lottery lottery = state.seed.lotteries.get(request.param("dialogId"));
            if (lottery == null) {
                return obj("success", false, "message", "活动已结束");
            }
            boolean drawn = user.done.contains("lottery:" + request.param("taskId") + ":" + State.today());
            return obj("success", !drawn, "message", drawn ? "今天已经抽过了" : "", "title", lottery.title,
                    "prizes", lottery.prizes, "rewardAd", state.seed.config.get("mRewardAd").getAsString(),
                    "need", request.param("taskId"), "type", request.param("dialogId"));
        });
        server.route("POST", "/mychat/lottery/draw", request -> {
            State.User user = request.requireUser();
            State.Lottery lottery = state.seed.lotteries.get(request.param("dialogId"));
            if (lottery == null || !user.done.add("lottery:" + request.param("taskId") + ":" + State.today())) {
                return error("今天已经抽过了");
            }
            int index = random.nextInt(lottery.prizes.size());
            int amount = lottery.amounts.get(index);
            if (amount > 0) {
                state.credit(user, amount, "抽奖", lottery.title);
            }
            return ok(amount > 0 ? "恭喜抽中" + lottery.prizes.get(index) : "谢谢参与", "index", index, "reward", yuan(amount));
        });
    }
}
