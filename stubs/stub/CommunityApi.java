package stub;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Community API of the stand-in server (see ApiServer). Answers from the server's data;
 * failures answer {"ErrorCode":…,"ErrorText":…}.
 */
class CommunityApi {

    private final JsonObject data;

    CommunityApi(JsonObject data) {
        this.data = data;
    }

    JsonObject answer(String api, Map<String, String> query) {
        synchronized (data) {
            return error(404, "unknown api " + api);
        }
    }

    static JsonObject error(int code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorCode", code);
        error.addProperty("ErrorText", text);
        return error;
    }
}
