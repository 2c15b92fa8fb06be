/*
 * Stand-in backend: the home tab's content (part of the app's backend, see StubServer). Banners,
 * notices and articles/videos come from the "home" key of data.json. An article may name the
 * roles (roleIds) it is shown to; without them every role sees it. Articles are listed in
 * pages, each reader's likes are kept, opening an article counts a read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Home {

    static class Article {
        int id;
        String title;
        String coverImage;
        String htmlUrl;
        int readCount;
        int likeCount;
        int avType;
        String updateTime;
        /** 1 when the article may be shared */
        int shareAuth;
        /** the roles it is shown to; null = all */
        List<Integer> roleIds;
    }

    private final JsonArray banners;
    private final JsonArray notices;
    private final List<Article> articles = new ArrayList<>();
    /** "userId:articleId" of each like */
    private final Set<String> likes = new HashSet<>();

    Home(StubServer server, JsonObject data) {
        JsonObject home = data.getAsJsonObject("home");
        banners = home.getAsJsonArray("banners");
        notices = home.getAsJsonArray("notices");
        for (JsonElement e : home.getAsJsonArray("articles")) {
            articles.add(StubServer.GSON.fromJson(e, Article.class));
        }
        server.route("meizhu-manage/banner/mobile/page", true, call -> Reply.okEncrypted("成功", banners));
        server.route("meizhu-manage/banner/mobile/info", true, this::bannerInfo);
        server.route("meizhu-manage/notice/mobile/list", true, call -> Reply.okEncrypted("成功", notices));
        server.route("meizhu-manage/articleVideo/mobile/page", true, this::articlePage);
        server.route("meizhu-manage/articleVideo/mobile/detail", true, this::articleDetail);
        server.route("meizhu-manage/articleVideo/mobile/like", true, this::like);
    }

    private Reply bannerInfo(Call call) {
        for (JsonElement banner : banners) {
            if (banner.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                return Reply.okEncrypted("成功", banner);
            }
        }
        return Reply.fail("该广告已下架");
    }

    /** {roleId, page, limit}: the page of the articles shown to roleId, newest first as in the data file. */
    private synchronized Reply articlePage(Call call) {
        int roleId = Integer.parseInt(call.param("roleId"));
        int page = Math.max(1, Integer.parseInt(call.param("page")));
        int limit = Math.max(1, Integer.parseInt(call.param("limit")));
        List<Article> shown = new ArrayList<>();
        for (Article article : articles) {
            if (article.roleIds == null || article.roleIds.contains(roleId)) {
                shown.add(article);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(shown.size(), page * limit); i++) {
            Article article = shown.get(i);
            JsonObject item = StubServer.GSON.toJsonTree(article).getAsJsonObject();
            item.remove("roleIds");
            item.remove("shareAuth");
            item.addProperty("likeFlag", liked(call, article) ? 1 : 0);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("hasNextPage", page * limit < shown.size());
        reply.add("list", list);
        return Reply.okEncrypted("成功", reply);
    }

    /** {id}: counts a read and tells whether the caller liked it and whether it may be shared. */
    private synchronized Reply articleDetail(Call call) {
        Article article = find(call.param("id"));
        if (article == null) {
            return Reply.fail("文章不存在");
        }
        article.readCount++;
        JsonObject reply = new JsonObject();
        reply.addProperty("likeFlag", liked(call, article) ? 1 : 0);
        reply.addProperty("readCount", article.readCount);
        reply.addProperty("shareAuth", article.shareAuth);
        return Reply.okEncrypted("成功", reply);
    }

    /** {id, userId}: the caller likes the article once. */
    private synchronized Reply like(Call call) {
        Article article = find(call.param("id"));
        if (article == null) {
            return Reply.fail("文章不存在");
        }
        if (!likes.add(call.session.userId + ":" + article.id)) {
            return Reply.fail("您已点赞");
        }
        article.likeCount++;
        return Reply.ok("点赞成功");
    }

    private boolean liked(Call call, Article article) {
        return likes.contains(call.session.userId + ":" + article.id);
    }

    private Article find(String id) {
        for (Article article : articles) {
            if (String.valueOf(article.id).equals(id)) {
                return article;
            }
        }
        return null;
    }
}
