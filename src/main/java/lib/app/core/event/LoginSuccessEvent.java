package lib.app.core.event;

import com.obbevel.mygold.service.UsersServiceBackend;

/**
 * The result of a login, posted sticky.
 */
public class LoginSuccessEvent {
    private final boolean success;
    public final UsersServiceBackend.LoginResponse response;
    public final UsersServiceBackend.UserInfo userInfo;

    public LoginSuccessEvent(boolean success, UsersServiceBackend.LoginResponse response) {
        this.success = success;
        this.response = response;
        this.userInfo = response == null ? null : response.userInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasUserInfo() {
        return userInfo != null;
    }
}
