package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Community API of the stand-in server (see ApiServer). Answers from the server's data
 * ("users", "forums", "posts", "comments"), which it changes in place; the user is the one
 * whose token the URL carries (access_token). Lists answer {"list": [...]}, pages of 20.
 * Failures answer {"ErrorCode":…,"ErrorText":…}.
 */
class CommunityApi {

    static final int PAGE = 20;
    /** likers listed by name in a post detail */
    static final int LIKERS_SHOWN = 10;

    private final JsonObject data;

    CommunityApi(JsonObject data) {
        this.data = data;
    }

    JsonObject answer(String api, Map<String, String> query) {
        synchronized (data) {
            JsonObject user = find("users", "token", query.get("access_token"));
            switch (api) {
                case "bbs_base_config":
                    return baseConfig();
                case "bbs_post_detail":
                    return postDetail(query.get("post_id"));
                case "bbs_post_index":
                    return comments(query.get("post_fid"), query.get("offset"), "1".equals(query.get("show_orig_user_post")));
                case "bbs_post_praise":
                    return praise(user, query.get("post_id"), "del".equals(query.get("op")));
                case "bbs_forum_ManageForums":
                    return manageForums(query.get("user_id"));
                case "bbs_post_delete":
                    return delete(user, query.get("post_id"), "2".equals(query.get("type")));
                default:
                    return error(404, "unknown api " + api);
            }
        }
    }

    /** forums: [{id, title}] */
    private JsonObject baseConfig() {
        JsonArray forums = new JsonArray();
        for (JsonElement forum : data.getAsJsonArray("forums"))
            forums.add(forumItem(forum.getAsJsonObject()));
        JsonObject answer = new JsonObject();
        answer.add("forums", forums);
        return answer;
    }

    private JsonObject postDetail(String postId) {
        JsonObject post = find("posts", "id", postId);
        if (post == null)
            return error(404, "帖子不存在");
        JsonObject forum = find("forums", "id", str(post, "forum_id"));
        JsonObject author = find("users", "id", str(post, "user_id"));
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"id", "forum_id", "user_id", "title", "is_have_title", "content", "content_url",
                "create_time", "address", "status", "is_top", "is_hot", "is_essence"}) {
            if (post.has(key))
                answer.add(key, post.get(key));
        }
        answer.addProperty("forum_title", str(forum, "title"));
        answer.addProperty("username", str(author, "name"));
        answer.addProperty("avatar", str(author, "avatar"));
        answer.addProperty("comment_num", "" + commentsOf(postId).size());
        JsonArray likers = post.getAsJsonArray("likers");
        answer.addProperty("click_num", "" + likers.size());
        answer.addProperty("praise_num", "" + likers.size());
        JsonArray pics = new JsonArray();
        for (JsonElement url : post.getAsJsonArray("pictures")) {
            JsonObject pic = new JsonObject();
            pic.add("url", url);
            pics.add(pic);
        }
        answer.add("picList", pics);
        if (pics.size() > 0)
            answer.add("indexpic", pics.get(0));
        JsonArray videos = new JsonArray();
        if (post.has("video"))
            videos.add(media("0", post.getAsJsonObject("video")));
        if (post.has("audio"))
            videos.add(media("1", post.getAsJsonObject("audio")));
        answer.add("videoList", videos);
        JsonArray pics10 = new JsonArray(), names = new JsonArray(), ids = new JsonArray();
        for (int i = 0; i < likers.size() && i < LIKERS_SHOWN; i++) {
            JsonObject liker = find("users", "id", likers.get(i).getAsString());
            pics10.add(str(liker, "avatar"));
            names.add(str(liker, "name"));
            ids.add(str(liker, "id"));
        }
        answer.add("focusPics", pics10);
        answer.add("focusname", names);
        answer.add("focusUserid", ids);
        return answer;
    }

    private static JsonObject media(String isAudio, JsonObject clip) {
        JsonObject item = new JsonObject();
        item.addProperty("is_audio", isAudio);
        item.add("source", clip.get("source"));
        item.add("time", clip.get("time"));
        if (clip.has("image"))
            item.add("videoImg", clip.get("image"));
        return item;
    }

    /** comments of a post from offset, 20 a page; ownerOnly keeps the post author's */
    private JsonObject comments(String postId, String offset, boolean ownerOnly) {
        JsonObject post = find("posts", "id", postId);
        if (post == null)
            return error(404, "帖子不存在");
        JsonArray list = new JsonArray();
        int skip = offset == null ? 0 : Integer.parseInt(offset);
        for (JsonObject comment : commentsOf(postId)) {
            if (ownerOnly && !str(comment, "user_id").equals(str(post, "user_id")))
                continue;
            if (skip-- > 0)
                continue;
            if (list.size() == PAGE)
                break;
            JsonObject user = find("users", "id", str(comment, "user_id"));
            JsonObject item = comment.deepCopy();
            item.add("forum_id", post.get("forum_id"));
            item.addProperty("username", str(user, "name"));
            item.addProperty("avatar", str(user, "avatar"));
            list.add(item);
        }
        return listOf(list);
    }

    /** the user likes the post, or takes the like back (del) */
    private JsonObject praise(JsonObject user, String postId, boolean del) {
        if (user == null)
            return error(401, "请先登录");
        JsonObject post = find("posts", "id", postId);
        if (post == null)
            return error(404, "帖子不存在");
        JsonArray likers = post.getAsJsonArray("likers");
        likers.remove(user.get("id"));
        if (!del)
            likers.add(user.get("id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("praise_num", "" + likers.size());
        JsonArray names = new JsonArray();
        for (JsonElement id : likers)
            names.add(str(find("users", "id", id.getAsString()), "name"));
        answer.add("focusname", names);
        answer.add("focusUserid", likers.deepCopy());
        return answer;
    }

    /** forums the user manages */
    private JsonObject manageForums(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("forums")) {
            JsonObject forum = e.getAsJsonObject();
            if (userId != null && forum.getAsJsonArray("managers").contains(new JsonPrimitive(userId)))
                list.add(forumItem(forum));
        }
        return listOf(list);
    }

    /** a post (with its comments) or a comment; by its author or a manager of its forum */
    private JsonObject delete(JsonObject user, String id, boolean isPost) {
        if (user == null)
            return error(401, "请先登录");
        JsonObject item = find(isPost ? "posts" : "comments", "id", id);
        if (item == null)
            return error(404, isPost ? "帖子不存在" : "回复不存在");
        JsonObject post = isPost ? item : find("posts", "id", str(item, "post_id"));
        JsonObject forum = find("forums", "id", str(post, "forum_id"));
        boolean manager = forum != null && forum.getAsJsonArray("managers").contains(user.get("id"));
        if (!manager && !str(item, "user_id").equals(str(user, "id")))
            return error(403, "没有权限");
        data.getAsJsonArray(isPost ? "posts" : "comments").remove(item);
        if (isPost) {
            for (JsonObject comment : commentsOf(id))
                data.getAsJsonArray("comments").remove(comment);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return answer;
    }

    private List<JsonObject> commentsOf(String postId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            if (str(e.getAsJsonObject(), "post_id").equals(postId))
                list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        if (value == null)
            return null;
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (value.equals(str(e.getAsJsonObject(), key)))
                return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        return object == null || !object.has(key) ? "" : object.get(key).getAsString();
    }

    private static JsonObject forumItem(JsonObject forum) {
        JsonObject item = new JsonObject();
        item.add("id", forum.get("id"));
        item.add("title", forum.get("title"));
        return item;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    static JsonObject error(int code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorCode", code);
        error.addProperty("ErrorText", text);
        return error;
    }
}
