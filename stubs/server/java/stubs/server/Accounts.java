/*
 * Stand-in for the app's backend: the accounts part. SMS codes (printed on the console, which is the
 * SMS stand-in), registration, login by code or password, password reset, sessions (access_token and
 * jti), the profile and the user's roles. The users and roles start from stubs/server/data.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Accounts {

    /** SMS code types: "0" login, "1" retrieve password, "2" change phone, "3" register. */
    private static final List<String> CODE_TYPES = Arrays.asList("0", "1", "2", "3");
    /**
     * Registration sends no code: it takes a code already passed through checkCodeByPhone. That is a
     * type "3" code, or a type "0" one: the code-login screen (PleaseCodeActivity) asks for "0" for
     * every phone and registers an unknown one after the check.
     */
    private static final List<String> REGISTER_CODE_TYPES = Arrays.asList("3", "0");

    static class Role {
        int id;
        String name;
        String roleCode;
        int roleTypeId;
    }

    static class UserRole {
        int userRoleId;
        int roleId;

        UserRole(int userRoleId, int roleId) {
            this.userRoleId = userRoleId;
            this.roleId = roleId;
        }
    }

    static class User {
        int id;
        String phone;
        /** md5 hex, as the app sends it */
        String password;
        String idNumber;
        String realName = "";
        String sex = "";
        /** "0" person, "1" company */
        String userType = "0";
        /** non-empty = real-name verified */
        String signaturesCode = "";
        String orangizationIds = "";
        String orangization = "";
        String avatarSide = "";
        String idPhotoPath = "";
        String property = "";
        String merchant = "";
        String regionName = "";
        String email = "";
        List<UserRole> roles = new ArrayList<>();
        /** the userRoleId in use */
        int userRoleInUse;
    }

    static class Session {
        final int userId;
        final String jti;

        Session(int userId, String jti) {
            this.userId = userId;
            this.jti = jti;
        }
    }

    private static class Code {
        final String value;
        /** passed checkCodeByPhone */
        boolean checked;

        Code(String value) {
            this.value = value;
        }
    }

    private final Map<Integer, Role> roles = new LinkedHashMap<>();
    private final List<User> users;
    private final int defaultRoleId;
    /** phone + "/" + type -> the pending code */
    private final Map<String, Code> codes = new HashMap<>();
    /** access_token -> session */
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private int nextUserRoleId = 1;

    Accounts(JsonObject data) {
        List<Role> roleList = StubServer.GSON.fromJson(data.get("roles"), new TypeToken<List<Role>>() {}.getType());
        for (Role role : roleList) {
            roles.put(role.id, role);
        }
        users = StubServer.GSON.fromJson(data.get("users"), new TypeToken<List<User>>() {}.getType());
        defaultRoleId = data.get("defaultRoleId").getAsInt();
        for (User user : users) {
            nextUserId = Math.max(nextUserId, user.id + 1);
            for (UserRole userRole : user.roles) {
                nextUserRoleId = Math.max(nextUserRoleId, userRole.userRoleId + 1);
            }
        }
    }

    synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    synchronized String smsCode(String phone, String type) {
        Code code = codes.get(phone + "/" + type);
        return code == null ? null : code.value;
    }

    /** mobile/getMobileCode {phone, type} */
    synchronized Reply getMobileCode(Call call) {
        String phone = call.param("phone");
        String type = call.param("type");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("请输入正确的手机号");
        }
        if (!CODE_TYPES.contains(type)) {
            return Reply.fail("验证码类型错误");
        }
        User user = byPhone(phone);
        if ("1".equals(type) && user == null) {
            return Reply.fail("该手机号未注册");
        }
        if ("3".equals(type) && user != null) {
            return Reply.fail("该手机号已注册");
        }
        String value = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, new Code(value));
        System.out.println("SMS code for " + phone + " (type " + type + "): " + value);
        return Reply.ok("验证码已发送");
    }

    /** meizhu-user/user/mobile/checkCodeByPhone {phone, code}: the code of any type; it stays pending. */
    synchronized Reply checkCodeByPhone(Call call) {
        String phone = call.param("phone");
        String value = call.param("code");
        for (String type : CODE_TYPES) {
            Code code = codes.get(phone + "/" + type);
            if (code != null && !value.isEmpty() && code.value.equals(value)) {
                code.checked = true;
                return Reply.ok("验证成功");
            }
        }
        return Reply.fail("验证码错误");
    }

    /** meizhu-user/user/mobile/selectUserByPhoneOrIdNumber {phone}: "200" = the user exists and has a password. */
    synchronized Reply selectUserByPhoneOrIdNumber(Call call) {
        String phone = call.param("phone");
        User user = byPhone(phone);
        if (user == null) {
            user = byIdNumber(phone);
        }
        if (user == null || user.password == null || user.password.isEmpty()) {
            return Reply.fail("用户不存在");
        }
        return Reply.ok("用户已存在");
    }

    /** mobile/appLogin {phone | idNumber, password (md5), code}: a non-empty code logs in by SMS code. */
    synchronized Reply appLogin(Call call) {
        String phone = call.param("phone");
        String idNumber = call.param("idNumber");
        String password = call.param("password");
        String value = call.param("code");
        User user = !phone.isEmpty() ? byPhone(phone) : byIdNumber(idNumber);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!value.isEmpty()) {
            String key = user.phone + "/0";
            Code code = phone.isEmpty() ? null : codes.get(key);
            if (code == null || !code.value.equals(value)) {
                return Reply.fail("验证码错误");
            }
            codes.remove(key);
        } else if (password.isEmpty() || !password.equalsIgnoreCase(user.password)) {
            return Reply.fail("密码错误");
        }
        String token = newSession(user);
        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("accessToken", token);
        data.addProperty("jti", sessions.get(token).jti);
        return Reply.okEncrypted("登录成功", data);
    }

    /** meizhu-user/user/mobile/insterAppUser {phone, password (md5)}: needs a checked code for the phone. */
    synchronized Reply register(Call call) {
        String phone = call.param("phone");
        String password = call.param("password");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("请输入正确的手机号");
        }
        if (password.isEmpty()) {
            return Reply.fail("请输入密码");
        }
        if (byPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        String key = null;
        for (String type : REGISTER_CODE_TYPES) {
            Code code = codes.get(phone + "/" + type);
            if (code != null && code.checked) {
                key = phone + "/" + type;
                break;
            }
        }
        if (key == null) {
            return Reply.fail("请先获取并校验验证码");
        }
        codes.remove(key);
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.password = password.toLowerCase();
        UserRole userRole = new UserRole(nextUserRoleId++, defaultRoleId);
        user.roles.add(userRole);
        user.userRoleInUse = userRole.userRoleId;
        users.add(user);
        return Reply.ok("注册成功");
    }

    /** meizhu-user/user/mobile/updatePasswordByCode {phone, password (md5), code}: a type "1" code. */
    synchronized Reply updatePasswordByCode(Call call) {
        String phone = call.param("phone");
        String password = call.param("password");
        String value = call.param("code");
        User user = byPhone(phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        String key = phone + "/1";
        Code code = codes.get(key);
        if (code == null || !code.value.equals(value)) {
            return Reply.fail("验证码错误");
        }
        if (password.isEmpty()) {
            return Reply.fail("请输入密码");
        }
        codes.remove(key);
        user.password = password.toLowerCase();
        return Reply.ok("密码修改成功");
    }

    /** meizhu-user/user/mobile/findUserById {id}: the profile, encrypted (DecryptFindUserBean). */
    synchronized Reply findUserById(Call call) {
        User user;
        try {
            user = byId(Integer.parseInt(call.param("id")));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        Role role = roleInUse(user);
        JsonObject data = new JsonObject();
        data.addProperty("roleId", role.id);
        data.addProperty("roleCode", role.roleCode);
        data.addProperty("roleName", role.name);
        data.addProperty("realName", user.realName);
        data.addProperty("phone", user.phone);
        data.addProperty("userType", user.userType);
        data.addProperty("signaturesCode", user.signaturesCode);
        data.addProperty("orangizationIds", user.orangizationIds);
        data.addProperty("orangization", user.orangization);
        data.addProperty("avatarSide", user.avatarSide);
        data.addProperty("idPhotoPath", user.idPhotoPath);
        data.addProperty("sex", user.sex);
        data.addProperty("property", user.property);
        data.addProperty("merchant", user.merchant);
        data.addProperty("regionName", user.regionName);
        return Reply.okEncrypted("查询成功", data);
    }

    /** meizhu-user/userRole/mobile/getUserRoleByUserId: the session user's roles, encrypted; inUse 0 = current. */
    synchronized Reply getUserRoleByUserId(Call call) {
        User user = byId(call.session.userId);
        JsonArray list = new JsonArray();
        for (UserRole userRole : user.roles) {
            Role role = roles.get(userRole.roleId);
            JsonObject item = new JsonObject();
            item.addProperty("userRoleId", userRole.userRoleId);
            item.addProperty("id", role.id);
            item.addProperty("name", role.name);
            item.addProperty("roleCode", role.roleCode);
            item.addProperty("roleTypeId", role.roleTypeId);
            item.addProperty("inUse", userRole.userRoleId == user.userRoleInUse ? 0 : 1);
            list.add(item);
        }
        return Reply.okEncrypted("查询成功", list);
    }

    /**
     * meizhu-user/userRole/mobile/saveRoleInfo {userRoleId}: puts that role in use and answers a new
     * token for it, encrypted (SelectSaveBean). The old token stays live, as a token does until it
     * expires.
     */
    synchronized Reply saveRoleInfo(Call call) {
        User user = byId(call.session.userId);
        UserRole chosen = null;
        for (UserRole userRole : user.roles) {
            if (String.valueOf(userRole.userRoleId).equals(call.param("userRoleId"))) {
                chosen = userRole;
            }
        }
        if (chosen == null) {
            return Reply.fail("角色不存在");
        }
        user.userRoleInUse = chosen.userRoleId;
        String token = newSession(user);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token);
        data.addProperty("jti", sessions.get(token).jti);
        data.addProperty("roleId", chosen.roleId);
        return Reply.okEncrypted("角色切换成功", data);
    }

    /** Takes the code of phone and type if it passed checkCodeByPhone. */
    synchronized boolean takeCheckedCode(String phone, String type) {
        Code code = codes.get(phone + "/" + type);
        return code != null && code.checked && codes.remove(phone + "/" + type) != null;
    }

    synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** The user goes (a cancelled account, or one merged into another), and with it its sessions. */
    synchronized void remove(User user) {
        users.remove(user);
        sessions.values().removeIf(s -> s.userId == user.id);
    }

    private String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user.id, UUID.randomUUID().toString()));
        return token;
    }

    private Role roleInUse(User user) {
        for (UserRole userRole : user.roles) {
            if (userRole.userRoleId == user.userRoleInUse) {
                return roles.get(userRole.roleId);
            }
        }
        return roles.get(defaultRoleId);
    }

    synchronized User byId(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    synchronized User byPhone(String phone) {
        for (User user : users) {
            if (!phone.isEmpty() && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private User byIdNumber(String idNumber) {
        for (User user : users) {
            if (!idNumber.isEmpty() && idNumber.equalsIgnoreCase(user.idNumber)) {
                return user;
            }
        }
        return null;
    }
}
