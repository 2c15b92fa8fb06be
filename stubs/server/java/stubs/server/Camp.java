/*
 * Stand-in for the app's backend: the camp part. The choices of the admission form (role types,
 * roles, projects and their camps, labour teams, work types, property companies, merchants,
 * apartment regions), admission applications and their records, the residents of the camps' rooms,
 * leaving the camp, the ward round (rooms, residents, a departure recorded) and the labour-team
 * captain's team list with its batch departure. Everything starts from the "camp" key of
 * stubs/server/data.json (roles from its "roles" key); the residents' names come from Accounts.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Camp {

    /** Application types and statuses, as RecoedActivity reads them. */
    private static final String ADMISSION = "0";
    private static final String DEPARTURE = "1";
    private static final String PENDING = "0";
    private static final String PASSED = "1";
    /** A resident whose departure awaits review (the team list greys them out). */
    private static final String LEAVING = "2";

    static class Role {
        int id;
        String name;
        int roleTypeId;
    }

    static class Project {
        String code;
        String name;
    }

    static class CampSite {
        int id;
        String name;
        String project;
    }

    static class Team {
        String id;
        String name;
        /** the captain's user id, 0 for none */
        int captain;
    }

    static class Named {
        String id;
        String name;
    }

    static class Merchant {
        int id;
        String name;
        int camp;
    }

    static class Room {
        int id;
        int camp;
        String name;
        int beds;
    }

    static class Resident {
        int userId;
        int room;
        String laborTeam = "";
        String workType = "";
        String nation = "";
        String checkinTime = "";
        String lastFacesluiceTime = "";
        int haveFacesluiceRecord;
        String departureRemark = "";
        /** "1" in the camp, "2" departure awaiting review */
        String status = "1";
    }

    /** One submitted application: what RecoedActivity lists. */
    static class Application {
        int userId;
        String type;
        String status = PENDING;
        String createTime;
        String userName = "";
        String userSex = "";
        String userIdNumber = "";
        String projectName = "";
        String roleName = "";
        String workTypeName = "";
        String campName = "";
        String laborTeamName = "";
        String merchantName = "";
        String propertyName = "";
        String resson = "";
    }

    private final Accounts accounts;
    private final List<Role> roles;
    private final JsonArray roleTypes;
    private final Map<String, List<Integer>> admissionRoles;
    private final List<Project> projects;
    private final List<CampSite> camps;
    private final List<Team> laborTeams;
    private final List<Named> workTypes;
    private final List<Named> properties;
    private final List<Merchant> merchants;
    private final List<Named> regions;
    private final List<Room> rooms;
    private final List<Resident> residents;
    private final List<Application> applications = new ArrayList<>();

    Camp(StubServer server, JsonObject data) {
        this.accounts = server.accounts;
        JsonObject camp = data.getAsJsonObject("camp");
        roles = list(data.get("roles"), new TypeToken<List<Role>>() {});
        roleTypes = camp.getAsJsonArray("roleTypes");
        admissionRoles = StubServer.GSON.fromJson(camp.get("admissionRoles"),
                new TypeToken<Map<String, List<Integer>>>() {}.getType());
        projects = list(camp.get("projects"), new TypeToken<List<Project>>() {});
        camps = list(camp.get("camps"), new TypeToken<List<CampSite>>() {});
        laborTeams = list(camp.get("laborTeams"), new TypeToken<List<Team>>() {});
        workTypes = list(camp.get("workTypes"), new TypeToken<List<Named>>() {});
        properties = list(camp.get("properties"), new TypeToken<List<Named>>() {});
        merchants = list(camp.get("merchants"), new TypeToken<List<Merchant>>() {});
        regions = list(camp.get("regions"), new TypeToken<List<Named>>() {});
        rooms = list(camp.get("rooms"), new TypeToken<List<Room>>() {});
        residents = list(camp.get("residents"), new TypeToken<List<Resident>>() {});

        server.route("meizhu-user/role/whitelist/mobile/selectRoleType", false, this::selectRoleType);
        server.route("meizhu-user/role/whitelist/mobile/selectRole", false, this::selectRole);
        server.route("meizhu-manage/organization/whitelist/mobile/getOrganization", false, this::getOrganization);
        server.route("meizhu-manage/laborTeam/whitelist/mobile/getLaborTeam", false, this::getLaborTeam);
        server.route("meizhu-user/workType/whitelist/mobile/selectWorkType", false, this::selectWorkType);
        server.route("meizhu-manage/property/whitelist/mobile/selectProperty", false, this::selectProperty);
        server.route("meizhu-manage/merchant/whitelist/mobile/selectMerchantList", false, this::selectMerchantList);
        server.route("meizhu-manage/apartmentRegion/whitelist/mobile/getRegionList", false, this::getRegionList);
        server.route("meizhu-user/examine/mobile/submitApplication", true, this::submitApplication);
        server.route("meizhu-user/examine/mobile/getSubmitApplicationInfoList", true, this::getSubmitApplicationInfoList);
        server.route("meizhu-user/examine/mobile/getExamineStatus", true, this::getExamineStatus);
        server.route("meizhu-user/examine/mobile/departure", true, this::departure);
        server.route("meizhu-user/examine/mobile/batchDeparture", true, this::batchDeparture);
        server.route("meizhu-user/user/mobile/getTeamMember", true, this::getTeamMember);
        server.route("meizhu-manage/organization/mobile/selectCampOrganizations", true, this::selectCampOrganizations);
        server.route("meizhu-manage/room/mobile/checkRoomPage", true, this::checkRoomPage);
        server.route("meizhu-manage/room/mobile/checkRoomCheckinUserList", true, this::checkRoomCheckinUserList);
        server.route("meizhu-user/user/mobile/checkRoomUserDeparture", true, this::checkRoomUserDeparture);
    }

    private static <T> List<T> list(JsonElement json, TypeToken<List<T>> type) {
        return StubServer.GSON.fromJson(json, type.getType());
    }

    // ---- the admission form's choices ----

    /** role/whitelist/mobile/selectRoleType: plain [{key, value: role type}]. */
    synchronized Reply selectRoleType(Call call) {
        return new Reply("200", "查询成功", roleTypes.deepCopy());
    }

    /**
     * role/whitelist/mobile/selectRole {flag}: plain [{key, value: role id, roleTypeId}]. Flag 1 is
     * the My tab's form and flag 0 the workers' entry from Home (the roles listed for them in the data
     * file); any other flag is a role type and lists its roles.
     */
    synchronized Reply selectRole(Call call) {
        String flag = call.param("flag");
        List<Integer> ids = admissionRoles.get(flag);
        JsonArray list = new JsonArray();
        for (Role role : roles) {
            if (ids != null ? ids.contains(role.id) : String.valueOf(role.roleTypeId).equals(flag)) {
                JsonObject item = new JsonObject();
                item.addProperty("key", role.name);
                item.addProperty("value", role.id);
                item.addProperty("roleTypeId", role.roleTypeId);
                list.add(item);
            }
        }
        return new Reply("200", "查询成功", list);
    }

    /** organization/whitelist/mobile/getOrganization {pId?}: the projects, or the camps of project pId; encrypted [{key, value}]. */
    synchronized Reply getOrganization(Call call) {
        String pId = call.param("pId");
        JsonArray list = new JsonArray();
        if (pId.isEmpty()) {
            for (Project project : projects) {
                list.add(keyValue(project.name, project.code));
            }
        } else {
            for (CampSite camp : camps) {
                if (camp.project.equals(pId)) {
                    list.add(keyValue(camp.name, String.valueOf(camp.id)));
                }
            }
        }
        return Reply.okEncrypted("查询成功", list);
    }

    /** laborTeam/whitelist/mobile/getLaborTeam: encrypted [{key, value}]. */
    synchronized Reply getLaborTeam(Call call) {
        JsonArray list = new JsonArray();
        for (Team team : laborTeams) {
            list.add(keyValue(team.name, team.id));
        }
        return Reply.okEncrypted("查询成功", list);
    }

    /** workType/whitelist/mobile/selectWorkType: encrypted [{key, value}]. */
    synchronized Reply selectWorkType(Call call) {
        JsonArray list = new JsonArray();
        for (Named workType : workTypes) {
            list.add(keyValue(workType.name, workType.id));
        }
        return Reply.okEncrypted("查询成功", list);
    }

    /** property/whitelist/mobile/selectProperty: plain [{key, value: id}]. */
    synchronized Reply selectProperty(Call call) {
        return new Reply("200", "查询成功", plainList(properties));
    }

    /** merchant/whitelist/mobile/selectMerchantList, form organizationId (a camp id): that camp's merchants, or all without one; plain. */
    synchronized Reply selectMerchantList(Call call) {
        String camp = call.form.getOrDefault("organizationId", "");
        JsonArray list = new JsonArray();
        for (Merchant merchant : merchants) {
            if (camp.isEmpty() || camp.equals(String.valueOf(merchant.camp))) {
                JsonObject item = new JsonObject();
                item.addProperty("key", merchant.name);
                item.addProperty("value", merchant.id);
                list.add(item);
            }
        }
        return new Reply("200", "查询成功", list);
    }

    /** apartmentRegion/whitelist/mobile/getRegionList: plain [{key, value: id}]. */
    synchronized Reply getRegionList(Call call) {
        return new Reply("200", "查询成功", plainList(regions));
    }

    // ---- applications ----

    /**
     * examine/mobile/submitApplication {userId, roleId, projectCode?, campCode?, laborTeamId?,
     * workTypeId?, merchantId?, propertyId?, regionId?}: the fields the role needs must be there and match.
     * The application is listed in the records as pending.
     */
    synchronized Reply submitApplication(Call call) {
        Accounts.User user = accounts.byId(call.session.userId);
        if (latest(user.id, ADMISSION) != null && PENDING.equals(latest(user.id, ADMISSION).status)) {
            return Reply.fail("您已提交入场申请，请等待审核");
        }
        Role role = null;
        for (Role r : roles) {
            if (String.valueOf(r.id).equals(call.param("roleId"))) {
                role = r;
            }
        }
        if (role == null) {
            return Reply.fail("请选择角色");
        }
        int type = role.roleTypeId;
        boolean worker = "工友".equals(role.name);
        Project project = null;
        CampSite camp = null;
        if (Arrays.asList(1, 5, 7, 8, 9).contains(type)) {
            project = project(call.param("projectCode"));
            if (project == null) {
                return Reply.fail("请选择项目");
            }
            camp = camp(call.param("campCode"));
            if (camp == null || !camp.project.equals(project.code)) {
                return Reply.fail("请选择营地");
            }
        }
        Team team = null;
        if (worker || type == 7) {
            team = team(call.param("laborTeamId"));
            if (team == null) {
                return Reply.fail("请选择劳务队");
            }
        }
        Named workType = null;
        if (worker) {
            workType = named(workTypes, call.param("workTypeId"));
            if (workType == null) {
                return Reply.fail("请选择工种");
            }
        }
        Named property = null;
        if (type == 3 || type == 8) {
            property = named(properties, call.param("propertyId"));
            if (property == null) {
                return Reply.fail("请选择物业公司");
            }
        }
        Merchant merchant = null;
        if (type == 4 || type == 9) {
            for (Merchant m : merchants) {
                if (String.valueOf(m.id).equals(call.param("merchantId"))) {
                    merchant = m;
                }
            }
            if (merchant == null) {
                return Reply.fail("请选择商家");
            }
        }
        if (type == 11 && named(regions, call.param("regionId")) == null) {
            return Reply.fail("请选择云公寓区域");
        }
        Application application = newApplication(user, ADMISSION, PENDING);
        application.roleName = role.name;
        application.projectName = project == null ? "" : project.name;
        application.campName = camp == null ? "" : camp.name;
        application.laborTeamName = team == null ? "" : team.name;
        application.workTypeName = workType == null ? "" : workType.name;
        application.propertyName = property == null ? "" : property.name;
        application.merchantName = merchant == null ? "" : merchant.name;
        return Reply.ok("提交成功");
    }

    /** examine/mobile/getSubmitApplicationInfoList {userId}: the session user's applications, newest first; encrypted. */
    synchronized Reply getSubmitApplicationInfoList(Call call) {
        List<Application> mine = new ArrayList<>();
        for (Application application : applications) {
            if (application.userId == call.session.userId) {
                mine.add(0, application);
            }
        }
        return Reply.okEncrypted("查询成功", StubServer.GSON.toJsonTree(mine));
    }

    /** examine/mobile/getExamineStatus {userId, type}: {status} of the latest application of that type; {} when none. */
    synchronized Reply getExamineStatus(Call call) {
        Application application = latest(call.session.userId, call.param("type"));
        JsonObject data = new JsonObject();
        if (application != null) {
            data.addProperty("status", application.status);
        }
        return Reply.okEncrypted("查询成功", data);
    }

    // ---- leaving the camp ----

    /**
     * examine/mobile/departure {userId, campCode}: the session user asks to leave; campCode is the
     * comma list of their camps. They leave their room and team, and a pending departure is recorded.
     */
    synchronized Reply departure(Call call) {
        Resident resident = resident(call.session.userId);
        if (resident == null || !inCamps(resident, call.param("campCode"))) {
            return Reply.fail("您当前不在营地中");
        }
        leave(resident, PENDING);
        return Reply.ok("离场申请已提交");
    }

    /**
     * examine/mobile/batchDeparture {userIds: [...], campCode}: the captain sends members of their
     * team away; each leaves room and team with a pending departure. All must be members who are
     * not already leaving, or nothing happens.
     */
    synchronized Reply batchDeparture(Call call) {
        Team team = captainsTeam(call.session.userId);
        JsonElement ids = call.parameter.get("userIds");
        if (team == null || ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return Reply.fail("请选择离场人员");
        }
        List<Resident> leaving = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            Resident resident = resident(parseInt(id.getAsString()));
            if (resident == null || !team.id.equals(resident.laborTeam) || LEAVING.equals(resident.status)
                    || !inCamps(resident, call.param("campCode"))) {
                return Reply.fail("所选人员不在您的劳务队");
            }
            leaving.add(resident);
        }
        for (Resident resident : leaving) {
            leave(resident, PENDING);
        }
        return Reply.ok("离场成功");
    }

    /**
     * user/mobile/getTeamMember {userId, workTypeId?, realName?, page, limit}: one page of the
     * captain's team, filtered by work type and by a part of the name; encrypted.
     */
    synchronized Reply getTeamMember(Call call) {
        Team team = captainsTeam(call.session.userId);
        if (team == null) {
            return Reply.fail("您不是劳务队长");
        }
        String workType = call.param("workTypeId");
        String name = call.param("realName");
        List<JsonObject> found = new ArrayList<>();
        for (Resident resident : residents) {
            Accounts.User user = accounts.byId(resident.userId);
            if (!team.id.equals(resident.laborTeam) || (!workType.isEmpty() && !workType.equals(resident.workType))
                    || (!name.isEmpty() && !user.realName.contains(name))) {
                continue;
            }
            Named type = named(workTypes, resident.workType);
            JsonObject item = new JsonObject();
            item.addProperty("id", user.id);
            item.addProperty("realName", user.realName);
            item.addProperty("nation", resident.nation);
            item.addProperty("roomName", room(resident.room).name);
            item.addProperty("workType", type == null ? "" : type.name);
            item.addProperty("status", resident.status);
            item.addProperty("idPhotoPath", user.idPhotoPath);
            found.add(item);
        }
        return Reply.okEncrypted("查询成功", page(found, call));
    }

    // ---- the ward round ----

    /** organization/mobile/selectCampOrganizations: the session user's camps, encrypted [{key: id, value: name}]; no data when none. */
    synchronized Reply selectCampOrganizations(Call call) {
        Accounts.User user = accounts.byId(call.session.userId);
        JsonArray list = new JsonArray();
        for (CampSite camp : camps) {
            if (Arrays.asList(user.orangizationIds.split(",")).contains(String.valueOf(camp.id))) {
                JsonObject item = new JsonObject();
                item.addProperty("key", camp.id);
                item.addProperty("value", camp.name);
                list.add(item);
            }
        }
        return list.size() == 0 ? Reply.ok("暂无营地") : Reply.okEncrypted("查询成功", list);
    }

    /** room/mobile/checkRoomPage {organizationId, page, limit}: {list} of the camp's rooms with their occupancy; no data past the end. */
    synchronized Reply checkRoomPage(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (Room room : rooms) {
            if (String.valueOf(room.camp).equals(call.param("organizationId"))) {
                int occupancy = 0;
                int record = 0;
                for (Resident resident : residents) {
                    if (resident.room == room.id) {
                        occupancy++;
                        record = Math.max(record, resident.haveFacesluiceRecord);
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", room.id);
                item.addProperty("name", room.name);
                item.addProperty("bedNumber", room.beds);
                item.addProperty("occupancyNumber", occupancy);
                item.addProperty("haveFacesluiceRecord", record);
                found.add(item);
            }
        }
        JsonArray list = page(found, call);
        if (list.size() == 0) {
            return Reply.ok("暂无房间");
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.okEncrypted("查询成功", data);
    }

    /** room/mobile/checkRoomCheckinUserList {roomId}: the room's residents, encrypted; no data for an empty room. */
    synchronized Reply checkRoomCheckinUserList(Call call) {
        JsonArray list = new JsonArray();
        for (Resident resident : residents) {
            if (String.valueOf(resident.room).equals(call.param("roomId"))) {
                Accounts.User user = accounts.byId(resident.userId);
                JsonObject item = new JsonObject();
                item.addProperty("userId", user.id);
                item.addProperty("realName", user.realName);
                item.addProperty("idNumber", user.idNumber);
                item.addProperty("userPhone", user.phone);
                item.addProperty("idPhotoPath", user.idPhotoPath);
                item.addProperty("avatarSide", user.avatarSide);
                item.addProperty("checkinTime", resident.checkinTime);
                item.addProperty("lastFacesluiceTime", resident.lastFacesluiceTime);
                item.addProperty("departureRemark", resident.departureRemark);
                item.addProperty("haveFacesluiceRecord", resident.haveFacesluiceRecord);
                list.add(item);
            }
        }
        return list.size() == 0 ? Reply.ok("暂无入住人员") : Reply.okEncrypted("查询成功", list);
    }

    /**
     * user/mobile/checkRoomUserDeparture {organizationId, userId}: the ward round records that a
     * resident of one of its camps has left: out of room and team, a passed departure recorded.
     */
    synchronized Reply checkRoomUserDeparture(Call call) {
        Accounts.User staff = accounts.byId(call.session.userId);
        String campId = call.param("organizationId");
        Resident resident = resident(parseInt(call.param("userId")));
        if (!Arrays.asList(staff.orangizationIds.split(",")).contains(campId)) {
            return Reply.fail("无权查看该营地");
        }
        if (resident == null || !String.valueOf(room(resident.room).camp).equals(campId)) {
            return Reply.fail("该人员不在此营地");
        }
        leave(resident, PASSED);
        return Reply.ok("离场成功");
    }

    // ---- helpers ----

    /** Takes the resident out of their room and team, and records their departure with the status given. */
    private void leave(Resident resident, String status) {
        Accounts.User user = accounts.byId(resident.userId);
        CampSite camp = camp(String.valueOf(room(resident.room).camp));
        Team team = team(resident.laborTeam);
        Named workType = named(workTypes, resident.workType);
        Application application = newApplication(user, DEPARTURE, status);
        application.roleName = roleName(user);
        application.campName = camp.name;
        application.projectName = project(camp.project).name;
        application.laborTeamName = team == null ? "" : team.name;
        application.workTypeName = workType == null ? "" : workType.name;
        residents.remove(resident);
    }

    private Application newApplication(Accounts.User user, String type, String status) {
        Application application = new Application();
        application.userId = user.id;
        application.type = type;
        application.status = status;
        application.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        application.userName = user.realName;
        application.userSex = user.sex;
        application.userIdNumber = user.idNumber;
        applications.add(application);
        return application;
    }

    private String roleName(Accounts.User user) {
        for (Accounts.UserRole userRole : user.roles) {
            if (userRole.userRoleId == user.userRoleInUse) {
                for (Role role : roles) {
                    if (role.id == userRole.roleId) {
                        return role.name;
                    }
                }
            }
        }
        return "";
    }

    private Application latest(int userId, String type) {
        Application found = null;
        for (Application application : applications) {
            if (application.userId == userId && application.type.equals(type)) {
                found = application;
            }
        }
        return found;
    }

    /** The page {page, limit} of the list (page from 1). */
    private static JsonArray page(List<JsonObject> all, Call call) {
        int page = Math.max(1, parseInt(call.param("page")));
        int limit = Math.max(1, parseInt(call.param("limit")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private boolean inCamps(Resident resident, String campCodes) {
        return Arrays.asList(campCodes.split(",")).contains(String.valueOf(room(resident.room).camp));
    }

    private Team captainsTeam(int userId) {
        for (Team team : laborTeams) {
            if (team.captain == userId) {
                return team;
            }
        }
        return null;
    }

    private Resident resident(int userId) {
        for (Resident resident : residents) {
            if (resident.userId == userId) {
                return resident;
            }
        }
        return null;
    }

    private Room room(int id) {
        for (Room room : rooms) {
            if (room.id == id) {
                return room;
            }
        }
        return null;
    }

    private Project project(String code) {
        for (Project project : projects) {
            if (project.code.equals(code)) {
                return project;
            }
        }
        return null;
    }

    private CampSite camp(String id) {
        for (CampSite camp : camps) {
            if (String.valueOf(camp.id).equals(id)) {
                return camp;
            }
        }
        return null;
    }

    private Team team(String id) {
        for (Team team : laborTeams) {
            if (team.id.equals(id)) {
                return team;
            }
        }
        return null;
    }

    private static Named named(List<Named> list, String id) {
        for (Named named : list) {
            if (named.id.equals(id)) {
                return named;
            }
        }
        return null;
    }

    private static JsonArray plainList(List<Named> list) {
        JsonArray out = new JsonArray();
        for (Named named : list) {
            JsonObject item = new JsonObject();
            item.addProperty("key", named.name);
            item.addProperty("value", parseInt(named.id));
            out.add(item);
        }
        return out;
    }

    private static JsonObject keyValue(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("value", value);
        return item;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
