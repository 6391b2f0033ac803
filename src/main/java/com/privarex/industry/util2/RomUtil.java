/*
 * Detects ROM features in two ways: it reads Android system properties through a shell getprop
 * command, and it queries the installed version of the com.huawei.hwid package. runCommand
 * executes a command and collects its output lines; getSystemProperty keeps the first one.
 * isHuaweiUsable and isMiui compute their answer once and cache it in static Boolean fields, so
 * later calls return the cached value without running commands again. Both rely on
 * IPCamApplication's application context.
 */
package com.privarex.industry.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RomUtil {
    private static final String TAG = "OSUtil";
    /**
     * Null means not yet computed. Once set, the result is reused for the life of the process,
     * even when it is false.
     */
    private static Boolean huaweiEnabled = null, miuiEnabled = null;

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getHwidVersionCode() {
        Context context = IPCamApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        int versionCode = 0;
        try {
            pi = pm.getPackageInfo("com.huawei.hwid", 0);
            if (pi != null)
                versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Collects every standard output line, then every error output line, reading stdout to its end
     * before stderr. On any failure, the lines gathered so far are returned.
     */
    public static ArrayList<String> runCommand(Context context, String[] command) {
        ArrayList<String> ret = new ArrayList<String>();
        BufferedReader in = null;
        BufferedReader err = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                ret.add(line);
            }
            err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while ((line = err.readLine()) != null) {
                ret.add(line);
            }
        } catch (Throwable t) {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (err != null)
                    err.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return ret;
        }
        try {
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (err != null)
                err.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (process != null)
            process.destroy();
        return ret;
    }

    /**
     * A null or blank name returns "" without starting a process.
     */
    public static String getSystemProperty(Context context, String propName) {
        if (propName == null || propName.trim().equals("")) {
            return "";
        }
        // Runs getprop through the shell and takes the first output line; no output at all gives
        // "".
        List<String> ret = runCommand(context, new String[]{"/system/bin/sh", "-c", "getprop " + propName});
        if (ret == null || ret.size() <= 0) {
            return "";
        } else {
            return ret.get(0);
        }
    }

    public static boolean isHuaweiUsable() {
        Logger.debug("isUseFulHaiWei:" + huaweiEnabled);
        if (huaweiEnabled != null) {
            Logger.debug("return isUseFulHaiWei:" + huaweiEnabled);
            return huaweiEnabled;
        }
        // The EMUI version is only logged and plays no part in the decision.
        String emuiVersion = RomUtil.getSystemProperty(IPCamApplication.getAppContext(), "ro.build.version.emui");
        int hwidVersion = RomUtil.getHwidVersionCode();
        String apiLevstr = RomUtil.getSystemProperty(IPCamApplication.getAppContext(), "ro.build.hw_emui_api_level");
        // A missing or non-numeric level stays 0 and so fails the check below.
        int apiLevel = 0;
        if (!TextUtils.isEmpty(apiLevstr)) {
            try {
                apiLevel = Integer.parseInt(apiLevstr);
            } catch (Exception e) {
            }
        }
        // Enabled needs both thresholds and excludes level 13 exactly. Hwid 20401301 with level 14
        // gives true, while level 13 or level 9 gives false.
        boolean bCheckHwid = (hwidVersion > 20401300);
        boolean bCheckApiLevel = (apiLevel > 9);
        huaweiEnabled = (bCheckHwid && bCheckApiLevel && 13 != apiLevel);

        Logger.debug(String.format("emui=[%s], hwid=[%d], apiLevel=[%s], enable=[%s]", emuiVersion, hwidVersion, apiLevstr, huaweiEnabled));
        return huaweiEnabled;
    }

    public static boolean isMiui() {
        Logger.debug("isUsefulXiaoMi:" + miuiEnabled);
        if (miuiEnabled != null) {
            Logger.debug("return isUsefulXiaoMi:" + miuiEnabled);
            return miuiEnabled;
        }
        String miuiVersionCode = RomUtil.getSystemProperty(IPCamApplication.getAppContext(), "ro.miui.ui.version.code");
        // Any non-empty version code counts as MIUI.
        miuiEnabled = !TextUtils.isEmpty(miuiVersionCode);
        Logger.debug("miui:" + miuiEnabled);

        return miuiEnabled;
    }
}
