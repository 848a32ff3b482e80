/*
 * The backend stand-in's state: users and their tokens, the public config, and everything the routes
 * change. Loaded from seed.json; nothing is answered that is not computed from here.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class State {
    public static class Seed {
        JsonObject config;
        int startGolds;
        int newUserRmb;
    }

    public static class User {
        public String uid;
        public String token;
        public String nickname;
        public int golds;
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private int nextUid = 10001;

    State(Seed seed) {
        this.seed = seed;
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
        user.nickname = "用户" + user.uid;
        user.golds = seed.startGolds;
        users.put(user.uid, user);
        byToken.put(user.token, user);
        return user;
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> res = new HashMap<>();
        res.put("error", 1);
        res.put("message", message);
        return res;
    }
}
