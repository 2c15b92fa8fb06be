/*
 * Stand-in for the app's backend: the profile part. Real-name verification (the ID card's two sides,
 * the face compared with them, the face photo that completes it), the phone, login password and
 * e-mail changes, the avatar, the pay-password reset, logging out and cancelling the account. What it
 * stores lives in the users of Accounts, so the next login and profile fetch see it; uploaded images
 * are kept in memory and served back on GET by their path.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.Accounts.User;
import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Profile {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Accounts accounts;
    private final Ledger ledger;
    /** Images stored by the uploads, by the path that the app loads them from. */
    private final Map<String, byte[]> files;
    /** userId -> fingerprint (SHA-256 of the front side) of the ID card uploaded last */
    private final Map<Integer, String> cards = new HashMap<>();
    /** userId -> fingerprint of the card that completed the verification */
    private final Map<Integer, String> verifiedCards = new HashMap<>();
    /** users whose face passed the comparison and whose face photo is still to come */
    private final Set<Integer> facePassed = new HashSet<>();
    /** users who proved real name and ID number and may now set a new pay password */
    private final Set<Integer> payPasswordResets = new HashSet<>();

    /** data: the data file; its key "profile" holds the wallets to open at the start. */
    Profile(StubServer server, JsonObject data, Map<String, byte[]> files) {
        this.accounts = server.accounts;
        this.ledger = server.ledger;
        this.files = files;
        if (data.has("profile")) {
            for (JsonElement e : data.getAsJsonObject("profile").getAsJsonArray("wallets")) {
                JsonObject w = e.getAsJsonObject();
                ledger.open(w.get("userId").getAsInt(), w.get("payPassword").getAsString()).balance =
                        new BigDecimal(w.get("balance").getAsString());
            }
        }
        server.route("meizhu-user/user/mobile/perfectUserInfo", true, this::perfectUserInfo);
        server.route("meizhu-api/face/faceComparison", true, this::faceComparison);
        server.route("meizhu-user/user/mobile/updateUserPhoneById", true, this::updateUserPhoneById);
        server.route("meizhu-user/user/mobile/checkpassword", true, this::checkPassword);
        server.route("meizhu-user/user/mobile/updatePasswordById", true, this::updatePasswordById);
        server.route("meizhu-user/user/mobile/updateAvatar", true, this::updateAvatar);
        server.route("userLogout", true, this::userLogout);
        server.route("meizhu-user/user/mobile/userCancel", true, this::userCancel);
        server.route("meizhu-pay/payment/updateWalletPasswordCheck", true, this::updateWalletPasswordCheck);
        server.route("meizhu-pay/payment/updateWalletPassword", true, this::updateWalletPassword);
        server.route("meizhu-pay/payment/balanceQuery", true, this::balanceQuery);
    }

    /**
     * Splits a multipart/form-data body: parts with a file name go to files (by part name), the
     * others, as UTF-8 text, to form.
     */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> form, Map<String, byte[]> files) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String delimiter = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int next = text.indexOf(delimiter, headersStart);
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                if (FILE_NAME.matcher(headers).find()) {
                    files.put(name.group(1), content);
                } else {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    /**
     * meizhu-user/user/mobile/perfectUserInfo. As a form {id, phone, email}: a new phone (with a
     * checked type "2" code) or an e-mail. As multipart {id}: the ID card's two sides
     * (photoSideFile, photoOtherSideFile), answered with encrypted {id, phone} of the account that
     * the card already verified; or the face photo (idPhotoFile) after a passed comparison, which
     * verifies the account.
     */
    synchronized Reply perfectUserInfo(Call call) throws Exception {
        User user = user(call.param("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        byte[] front = call.files.get("photoSideFile");
        byte[] back = call.files.get("photoOtherSideFile");
        byte[] face = call.files.get("idPhotoFile");
        if (front != null || back != null) {
            if (!isImage(front) || !isImage(back)) {
                return Reply.fail("请上传身份证正反面照片");
            }
            String card = fingerprint(front);
            cards.put(user.id, card);
            for (Map.Entry<Integer, String> e : verifiedCards.entrySet()) {
                User owner = accounts.byId(e.getKey());
                if (e.getValue().equals(card) && e.getKey() != user.id && owner != null) {
                    JsonObject data = new JsonObject();
                    data.addProperty("id", owner.id);
                    data.addProperty("phone", owner.phone);
                    return new Reply("500", "该身份证已绑定其他账号", new com.google.gson.JsonPrimitive(
                            StubServer.encrypt(StubServer.GSON.toJson(data))));
                }
            }
            return Reply.ok("身份证上传成功");
        }
        if (face != null) {
            if (!facePassed.remove(user.id)) {
                return Reply.fail("请先进行人脸比对");
            }
            user.idPhotoPath = store("upload/idphoto/", face);
            user.signaturesCode = "SIGN-" + user.id;
            verifiedCards.put(user.id, cards.get(user.id));
            return Reply.ok("实名认证成功");
        }
        String phone = call.param("phone");
        String email = call.param("email");
        if (!phone.isEmpty()) {
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail("请输入正确的手机号");
            }
            User other = accounts.byPhone(phone);
            if (other != null && other != user) {
                return Reply.fail("该手机号已注册");
            }
            if (!accounts.takeCheckedCode(phone, "2")) {
                return Reply.fail("请先获取并校验验证码");
            }
            user.phone = phone;
            return Reply.ok("手机号修改成功");
        }
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return Reply.fail("邮箱格式不正确");
        }
        user.email = email;
        return Reply.ok("邮箱添加成功");
    }

    /**
     * meizhu-api/face/faceComparison {userId, type}, file scenePhoto: the face is compared with the
     * ID card that the user uploaded; a photo that is no image holds no face.
     */
    synchronized Reply faceComparison(Call call) {
        User user = user(call.param("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (cards.get(user.id) == null) {
            return Reply.fail("请先上传身份证");
        }
        if (!isImage(call.files.get("scenePhoto"))) {
            return Reply.fail("未检测到人脸，请重新拍摄");
        }
        facePassed.add(user.id);
        return Reply.ok("人脸比对成功");
    }

    /**
     * meizhu-user/user/mobile/updateUserPhoneById {newUserId, oldUserId}: the old account, whose ID
     * card the session's new account uploaded and whose face was then verified again, takes the new
     * account's phone; the new account goes.
     */
    synchronized Reply updateUserPhoneById(Call call) {
        User newUser = user(call.param("newUserId"));
        User oldUser = user(call.param("oldUserId"));
        if (newUser == null || oldUser == null || newUser.id != call.session.userId) {
            return Reply.fail("用户不存在");
        }
        String card = cards.get(newUser.id);
        if (card == null || !card.equals(verifiedCards.get(oldUser.id))) {
            return Reply.fail("身份证信息不一致");
        }
        String phone = newUser.phone;
        accounts.remove(newUser);
        oldUser.phone = phone;
        return Reply.ok("手机号修改成功");
    }

    /** meizhu-user/user/mobile/checkpassword {id, password (md5)} */
    synchronized Reply checkPassword(Call call) {
        User user = accounts.byId(call.session.userId);
        if (!call.param("password").equalsIgnoreCase(user.password)) {
            return Reply.fail("密码错误");
        }
        return Reply.ok("密码正确");
    }

    /** meizhu-user/user/mobile/updatePasswordById {id, oldPassword, newPassword} (md5) */
    synchronized Reply updatePasswordById(Call call) {
        User user = accounts.byId(call.session.userId);
        if (!call.param("oldPassword").equalsIgnoreCase(user.password)) {
            return Reply.fail("原密码错误");
        }
        user.password = call.param("newPassword").toLowerCase();
        return Reply.ok("密码修改成功，请重新登录");
    }

    /** meizhu-user/user/mobile/updateAvatar, file avatarSideFile */
    synchronized Reply updateAvatar(Call call) {
        byte[] avatar = call.files.get("avatarSideFile");
        if (!isImage(avatar)) {
            return Reply.fail("请上传头像图片");
        }
        accounts.byId(call.session.userId).avatarSide = store("upload/avatar/", avatar);
        return Reply.ok("头像修改成功");
    }

    /** userLogout: the session ends. */
    synchronized Reply userLogout(Call call) {
        accounts.endSession(call.token);
        return Reply.ok("退出登录成功");
    }

    /** meizhu-user/user/mobile/userCancel: the account and its sessions go; its phone can register again. */
    synchronized Reply userCancel(Call call) {
        accounts.remove(accounts.byId(call.session.userId));
        return Reply.ok("账号已注销");
    }

    /** meizhu-pay/payment/updateWalletPasswordCheck {idNumber, realName}: both as the verified profile holds them. */
    synchronized Reply updateWalletPasswordCheck(Call call) {
        User user = accounts.byId(call.session.userId);
        if (ledger.wallet(user.id) == null) {
            return Reply.fail("未开通钱包");
        }
        if (user.signaturesCode.isEmpty() || !call.param("realName").equals(user.realName)
                || !call.param("idNumber").equalsIgnoreCase(user.idNumber)) {
            return Reply.fail("姓名或身份证号不正确");
        }
        payPasswordResets.add(user.id);
        return Reply.ok("身份校验成功");
    }

    /** meizhu-pay/payment/updateWalletPassword {password (md5)}: only after updateWalletPasswordCheck. */
    synchronized Reply updateWalletPassword(Call call) {
        int userId = call.session.userId;
        if (call.param("password").isEmpty()) {
            return Reply.fail("请输入支付密码");
        }
        if (!payPasswordResets.remove(userId)) {
            return Reply.fail("请先进行身份校验");
        }
        ledger.wallet(userId).payPassword = call.param("password").toLowerCase();
        return Reply.ok("支付密码修改成功");
    }

    /**
     * meizhu-pay/payment/balanceQuery (MySettingActivity reads it before a cancellation): encrypted
     * {balance, status} of the Ledger wallet; no wallet = not 200. The wallet part may answer it too.
     */
    Reply balanceQuery(Call call) {
        Ledger.Wallet wallet = ledger.wallet(call.session.userId);
        if (wallet == null) {
            return Reply.fail("未开通钱包");
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", wallet.balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        data.addProperty("status", wallet.status);
        return Reply.okEncrypted("查询成功", data);
    }

    private User user(String id) {
        try {
            return accounts.byId(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String store(String folder, byte[] image) {
        String path = folder + UUID.randomUUID() + ".jpg";
        files.put("meizhu-user/" + path, image);
        return path;
    }

    /** A JPEG or PNG by its first bytes. */
    private static boolean isImage(byte[] bytes) {
        if (bytes == null || bytes.length < 8) {
            return false;
        }
        boolean jpeg = (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return jpeg || png;
    }

    private static String fingerprint(byte[] bytes) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
