/*
 * The backend stand-in's routes, one block per area of the app's API.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

final class Routes {
    static void register(BackendServer server) {
        State state = server.state;

        server.route("GET", "/mychat/configs/public", request -> {
            com.google.gson.JsonObject config = state.seed.config.deepCopy();
            config.addProperty("uid", request.user == null ? "0" : request.user.uid);
            return config;
        });

        // Device login: each call without a token signs up a new user, whose reward is the new-user rmb.
        server.route("POST", "/auth/device", request -> {
            boolean isNew = request.user == null;
            State.User user = isNew ? state.newUser() : request.user;
            Map<String, Object> res = new HashMap<>();
            res.put("token", user.token);
            res.put("uid", user.uid);
            res.put("isNew", isNew);
            res.put("rmb", isNew ? String.valueOf(state.seed.newUserRmb) : "0");
            res.put("message", isNew ? "新用户奖励已到账" : "");
            return res;
        });
    }
}
