/*
 * The backend stand-in's state: users and their tokens, balances, money logs and orders; rooms and
 * their messages; red packets; tasks, sign-ins, search words and lotteries. Loaded from seed.json;
 * nothing is answered that is not computed from here. Amounts are in 1/10000 yuan.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {
    public static class Seed {
        int newUserReward;
        int minWithdraw;
        int maxWithdraw;
        int adReward;
        int xpPerLevel;
        boolean withdrawV3;
        JsonObject config;
        List<Room> rooms;
        List<Redpacket> redpackets;
        List<Task> tasks;
        List<SearchWord> searchWords;
        List<WithdrawOption> withdrawOptions;
        List<SignPlan> signPlans;
        Map<String, Lottery> lotteries;
        Map<String, Integer> taskRewards;
    }

    public static class Message {
        public int offset;
        public String type;
        public String action;
        public String name;
        public String avatar;
        public String from;
        public String text;
        public String desc;
        public String value;
        public String param0;
        public String param1;
        public String file;
        public int duration;
        public int width;
        public int height;
        public String roomType;
        public String roomId;
        public boolean self;
        public boolean showAd;
    }

    public static class Tool {
        public String name;
        public String image;
        public String action;
        public String param0;
        public String param1;
    }

    public static class Room {
        String type;
        String id;
        String title;
        String image;
        String owner;
        int signReward;
        boolean signAd;
        String msgFeedAd;
        String dlgCloseAd;
        List<Tool> tools;
        List<Message> messages;
        JsonObject info;
        final Set<String> members = new HashSet<>();
        final Set<String> active = new HashSet<>();
        final List<Map<String, Object>> reports = new ArrayList<>();
    }

    public static class Redpacket {
        String id;
        String title;
        String desc;
        int total;
        int count;
        int style;
        boolean requireAd;
        final Map<String, Integer> opened = new LinkedHashMap<>();
    }

    public static class Task {
        String id;
        String title;
        String desc;
        String image;
        String type;
        int reward;
        String action;
        String param0;
        String param1;
    }

    public static class SearchWord {
        String word;
        String note;
        int interval;
        int reward;
    }

    public static class WithdrawOption {
        String rmb;
        String title;
        boolean once;
        boolean big;
        String privilege;
        String action;
        boolean requireAd;
    }

    public static class SignPlan {
        String type;
        String title;
        List<Integer> days;
    }

    public static class Lottery {
        String title;
        List<String> prizes;
        List<Integer> amounts;
    }

    public static class MoneyLog {
        public String title;
        public String amountText;
        public int amount;
        public String desc;
        public String time;
    }

    public static class User {
        public String uid;
        public String token;
        public String name;
        public String avatar = "";
        public int balance;
        public int xp;
        public String idcard;
        public String invitedBy;
        public String signPlan;
        public final List<MoneyLog> logs = new ArrayList<>();
        public final Set<String> done = new HashSet<>();
        public final Set<String> hiddenEnters = new HashSet<>();
        public final Set<String> usedOptions = new HashSet<>();
        public final Set<String> calendars = new HashSet<>();
        public final List<String> signDays = new ArrayList<>();
        public final List<Map<String, Object>> notices = new ArrayList<>();
        public final Map<String, String> device = new HashMap<>();
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    int events;
    private int nextUid = 10001;
    private int nextOrder = 1;

    State(Seed seed) {
        this.seed = seed;
        for (Room room : seed.rooms) {
            for (int i = 0; i < room.messages.size(); i++) {
                Message m = room.messages.get(i);
                m.offset = i + 1;
                m.roomType = room.type;
                m.roomId = room.id;
            }
        }
    }

    public static State load(File seedFile) throws IOException {
        return new State(new Gson().fromJson(BackendServer.readFile(seedFile), Seed.class));
    }

    User userByToken(String token) {
        return byToken.get(token);
    }

    User newUser() {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.token = UUID.randomUUID().toString();
        user.name = "用户" + user.uid;
        users.put(user.uid, user);
        byToken.put(user.token, user);
        return user;
    }

    Room room(String type, String id) {
        for (Room room : seed.rooms) {
            if (room.type.equals(type) && room.id.equals(id)) {
                return room;
            }
        }
        throw new BackendServer.Status(404, "no such room");
    }

    Redpacket redpacket(String id) {
        for (Redpacket r : seed.redpackets) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    Task task(String id) {
        for (Task t : seed.tasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Adds (or, negative, takes) an amount to the user's balance with a log line. */
    void credit(User user, int amount, String title, String desc) {
        user.balance += amount;
        MoneyLog log = new MoneyLog();
        log.title = title;
        log.amount = amount;
        log.amountText = (amount >= 0 ? "+" : "") + yuan(amount);
        log.desc = desc;
        log.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        user.logs.add(0, log);
    }

    /** Experience from watched ads and rewards; every xpPerLevel points is a level. */
    int level(User user) {
        return 1 + user.xp / seed.xpPerLevel;
    }

    int progress(User user) {
        return user.xp % seed.xpPerLevel * 100 / seed.xpPerLevel;
    }

    String orderId() {
        return "O" + System.currentTimeMillis() + "-" + nextOrder++;
    }

    static String yuan(int amount) {
        return String.format(Locale.US, "%.2f", amount / 10000.0);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> map = obj(kv);
        map.put("error", 0);
        map.put("message", message);
        return map;
    }

    static Map<String, Object> error(String message) {
        return obj("error", 1, "message", message);
    }
}
