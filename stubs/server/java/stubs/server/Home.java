/*
 * Stand-in backend: the home tab's content (part of the app's backend, see StubServer). Banners,
 * notices and articles/videos come from the "home" key of data.json. An article may name the
 * roles (roleIds) it is shown to; without them every role sees it. Articles are listed in
 * pages, each reader's likes are kept, opening an article counts a read. The pictures that the data
 * file names under this server ({http} in their URLs is the API's port) are plain coloured images that
 * a GET of their path answers.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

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

    private static final String OWN_IMAGES = "http://127.0.0.1:{http}/";

    private final StubServer server;
    private final JsonArray banners;
    private final JsonArray notices;
    private final List<Article> articles = new ArrayList<>();
    /** "userId:articleId" of each like */
    private final Set<String> likes = new HashSet<>();

    Home(StubServer server, JsonObject data, Map<String, byte[]> downloads) {
        this.server = server;
        JsonObject home = data.getAsJsonObject("home");
        banners = home.getAsJsonArray("banners");
        notices = home.getAsJsonArray("notices");
        for (JsonElement e : home.getAsJsonArray("articles")) {
            articles.add(StubServer.GSON.fromJson(e, Article.class));
        }
        for (JsonElement banner : banners) {
            serveImage(downloads, banner.getAsJsonObject().get("imageUrl").getAsString(), 750, 340);
        }
        for (Article article : articles) {
            serveImage(downloads, article.coverImage, 240, 160);
        }
        server.route("meizhu-manage/banner/mobile/page", true, call -> Reply.okEncrypted("成功", withPort(banners)));
        server.route("meizhu-manage/banner/mobile/info", true, this::bannerInfo);
        server.route("meizhu-manage/notice/mobile/list", true, call -> Reply.okEncrypted("成功", notices));
        server.route("meizhu-manage/articleVideo/mobile/page", true, this::articlePage);
        server.route("meizhu-manage/articleVideo/mobile/detail", true, this::articleDetail);
        server.route("meizhu-manage/articleVideo/mobile/like", true, this::like);
    }

    private Reply bannerInfo(Call call) {
        for (JsonElement banner : banners) {
            if (banner.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                return Reply.okEncrypted("成功", withPort(banner));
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
        return Reply.okEncrypted("成功", withPort(reply));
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

    /** The JSON with {http} in its URLs replaced by the API's port. */
    private JsonElement withPort(JsonElement json) {
        return JsonParser.parseString(StubServer.GSON.toJson(json).replace("{http}", String.valueOf(server.httpPort())));
    }

    /** A GET of a picture of this server answers a PNG of one colour, taken from its path. */
    private static void serveImage(Map<String, byte[]> downloads, String url, int width, int height) {
        if (!url.startsWith(OWN_IMAGES)) {
            return;
        }
        String path = url.substring(OWN_IMAGES.length());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        downloads.put(path, png.toByteArray());
    }
}
