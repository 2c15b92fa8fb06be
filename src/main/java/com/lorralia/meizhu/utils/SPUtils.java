/*
 * Saves and reads login, profile and setting values in the private SharedPreferences file named
 * appsetting. Each value has a setter that opens an editor, writes one key and calls apply, and a
 * getter that reads the same key with a fixed default. A setter and its getter must therefore use
 * the same key string. Because apply updates the in-memory copy at once and writes to disk in the
 * background, a getter called right after a setter already sees the new value.
 */
package com.lorralia.meizhu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 保存设置项到SharedPreferences
 */

public class SPUtils {
    /**
     * 保存第一次进入app的标志
     *
     * @param isFirstEnter
     */
    public static void setEnterApp(boolean isFirstEnter, Context context) {
        // The flag is stored exactly as passed; nothing here decides whether this is a first or a
        // later entry.
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SP_IS_FIRST_ENTER_APP", isFirstEnter);
        editor.apply();
    }

    public static boolean getEnterApp(Context context) {
        // Defaults to false when the flag was never written.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getBoolean("SP_IS_FIRST_ENTER_APP", false);//第一次进入app页面
    }

    // 版本号
    public static void setVersion(String version, Context context) {
        // Every setter asks for the appsetting file again; within one process the framework
        // returns the same preferences instance for the same name.
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("version", version);
        editor.apply();
    }

    public static String getVersion(Context context) {
        // Returns null until setVersion has been called, so callers must handle a missing version.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("version", null);//获取当前序列化的版本号
    }

    //token
    public static void setToken(String token, Context context) {
        // Passing null stores nothing: putString with a null value removes the key, and the getter
        // then returns its default.
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.apply();
    }

    public static String getToken(Context context) {
        // Returns null when no token has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("token", null);//token
    }

    //用户id
    public static void setUserid(String userid, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("userid", userid);
        editor.apply();
    }

    public static String getUserid(Context context) {
        // The user id is kept as a string rather than a number and is null when unset.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("userid", null);//用户id
    }

    //Rolecode
    public static void setRoleCode(String rolecode, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("rolecode", rolecode);
        editor.apply();
    }

    public static String getRoleCode(Context context) {
        // Returns null when no role code has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("rolecode", null);//rolecode
    }

    //组织列表
    public static void setOrganizationIds(String organizationIds, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        // The organization ids are kept as one string; any splitting or joining is left to the
        // callers.
        editor.putString("organizationIds", organizationIds);
        editor.apply();
    }

    public static String getOrganizationIds(Context context) {
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("organizationIds", null);//组织ID
    }

    //角色ID
    public static void setRoleId(Integer roleid, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        // The Integer is unboxed here, so roleid must not be null.
        editor.putInt("roleid", roleid);
        editor.apply();
    }

    public static Integer getRoleId(Context context) {
        try {
            // Returns -1 when no role id was stored. getInt throws ClassCastException if the key
            // holds a value that is not an int, and the catch below handles that case.
            return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getInt("roleid", -1);//角色ID
        } catch (Exception e) {
            // On any read failure the error is reported to the crash reporter and 2 is returned
            // instead of -1.
            CrashReport.postCatchedException(new Throwable("role_id为空"));
            return 2;
        }
    }

    // jti
    public static void setJti(String jti, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("jti", jti);
        editor.apply();
    }

    public static String getJti(Context context) {
        // Returns null when no jti has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("jti", null);//jti
    }

    //审核状态
    public static void setStatus(String status, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("status", status);
        editor.apply();
    }

    public static String getStatus(Context context) {
        // The review status is stored as a string and is null until set.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("status", null);//审核状态
    }

    //金额是否展示
    public static void setMoneyShow(boolean exampass, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        // Stores whether amounts are shown.
        editor.putBoolean("moneyshow", exampass);
        editor.apply();
    }

    public static boolean getMoneyShow(Context context) {
        // Defaults to true, so amounts are shown until this is explicitly set to false.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getBoolean("moneyshow", true);// 金额是否展示
    }

    //存储身份证正面照图片路径
    public static void setPicPathFrontImageUrl(String picpathz, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        // Only the path string of the front ID photo is kept, not the image data.
        editor.putString("picpathfront", picpathz);
        editor.apply();
    }

    public static String getPicPathFrontImageUrl(Context context) {
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("picpathfront", null);//身份证正面
    }

    //存储裁剪的图片地址
    public static void setSaveCropImageUrl(String cropimage, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        // Only the location of the cropped image is kept.
        editor.putString("cropimage", cropimage);
        editor.apply();
    }

    public static String getSaveCropImageUrl(Context context) {
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("cropimage", null);//裁剪的图片地址
    }

    //存储身份证反面照图片路径
    public static void setPicPathNegativeImageUrl(String picpathb, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        // Only the path string of the back ID photo is kept, not the image data.
        editor.putString("picpathnegative", picpathb);
        editor.apply();
    }

    public static String getPicPathNegativeImageUrl(Context context) {
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("picpathnegative", null);//身份证反面
    }

    //name
    public static void setName(String name, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("name", name);
        editor.apply();
    }

    public static String getName(Context context) {
        // Returns null when no name has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("name", null);//name
    }

    //角色名称
    public static void setRoleName(String roleName, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("roleName", roleName);
        editor.apply();
    }

    public static String getRoleName(Context context) {
        // Returns null when no role name has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("roleName", null);//角色名称
    }

    //手机号
    public static void setPhone(String phone, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("phone", phone);
        editor.apply();
    }

    public static String getPhone(Context context) {
        // The phone number is stored as text and is null when unset.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("phone", null);//手机号
    }

    //真实姓名
    public static void setRealName(String realname, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("realname", realname);
        editor.apply();
    }

    public static String getRealName(Context context) {
        // Returns null when no real name has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("realname", null);//真实姓名
    }

    //CampCode
    public static void setCampCode(String campcode, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("campcode", campcode);
        editor.apply();
    }

    public static String getCampCode(Context context) {
        // Returns null when no camp code has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("campcode", null);//CampCode
    }

    //userType
    public static void setUserType(String userType, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("userType", userType);
        editor.apply();
    }

    public static String getUserType(Context context) {
        // Returns null when no user type has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("userType", null);//员工状态
    }

    //网络授权
    public static void setNetworkPermission(boolean isShow, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("NetShow", isShow);
        editor.apply();
    }

    public static boolean getNetworkPermission(Context context) {
        // Defaults to false until setNetworkPermission stores true.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getBoolean("NetShow", false);// 网络授权
    }

    //邀请码
    public static void setInvitationCode(String code, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        editor.putString("invitationCode", code);
        editor.apply();
    }

    public static String getInvitationCode(Context context) {
        // Returns null when no invitation code has been saved.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getString("invitationCode", null);
    }

    //是否同意用户协议与隐私条款
    public static void setIsAgreed(Boolean code, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit();
        // The Boolean is unboxed here, so the value must not be null.
        editor.putBoolean("isAgreed", code);
        editor.apply();
    }

    public static boolean getIsAgreed(Context context) {
        // Defaults to false, so agreement counts as not given until it is stored as true.
        return context.getSharedPreferences("appsetting", Context.MODE_PRIVATE).getBoolean("isAgreed", false);
    }
}
