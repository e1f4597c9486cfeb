package stub;

import android.content.Context;

/**
 * Stand-in for the sign-in service (not rebuilt here): it signs nobody in and answers
 * "cancelled" at once. A signed-in user is one whose Variable.SETTING_USER_ID/TOKEN are set.
 */
public class LoginService {

    public interface Callback {
        /** "success" or "cancelled" */
        void onResult(String result);
    }

    public static void signIn(Context context, Callback callback) {
        callback.onResult("cancelled");
    }
}
