/*
 * Holds process-wide SDK settings in static fields and copies configuration assets into the app's
 * files directory. Instances only set the product key and secret and reach the protected copy
 * helpers. copyCloudConfigs picks one environment-specific cloud ini from DnsHelper. The plugin
 * helpers rewrite a LibDir placeholder with the native library directory. I/O failures are logged
 * through Logger rather than thrown.
 */
package com.v2.clsdk;

import android.content.Context;

import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.AppPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CloudConfig {

    private static final String TAG = "BASESDK";
    private static final String CLOUD_INI = "cloud.ini";
    private static final String CLOUD_PRO_INI = "cloud_pro.ini";
    private static final String CLOUD_STG_INI = "cloud_stg.ini";
    private static final String CLOUD_PRO_INT_INI = "cloud_pro_int.ini";
    private static final String CLOUD_STG_INT_INI = "cloud_stg_int.ini";


    /**
     * Static, so every CloudConfig instance and the static getters share one key; the secret below
     * works the same way.
     */
    private static String productKey;

    /** Product secret */
    private static String productSecret;
    /**
     * extra starts empty and sdkVersion copies BuildConfig.VERSION_NAME. Neither has a setter in
     * this class, but code in the same package can assign them.
     */
    static String extra = "";
    static String sdkVersion = BuildConfig.VERSION_NAME;

    /**
     * Writes the static fields, so constructing a second instance replaces the key and secret seen
     * by all callers.
     */
    public CloudConfig(String productKey, String productSecret) {
        CloudConfig.productKey = productKey;
        CloudConfig.productSecret = productSecret;
    }

    public static void enableDebug(boolean enable) {
        // Passes level 255 for true and 0 for false to Logger through setLogLevel.
        setLogLevel(enable ? 255 : 0);
    }

    public static String getProductKey() {
        return productKey;
    }

    /**
     * Returns the product secret.
     * @return the secret
     */
    public static String getProductSecret () {
        return productSecret;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getExtra(){
        return extra;
    }

    public static void setLogLevel(int allLevel) {
        Logger.setLevel(allLevel);
    }

    public static void setProductKey(String productKey) {
        CloudConfig.productKey = productKey;
    }

    /**
     * Sets the product secret.
     * @param secret the secret
     */
    public static void setProductSecret(String secret) {
        CloudConfig.productSecret = secret;
    }

    /**
     * 复制配置文件
     * @param context 上下文
     * @param assetsFileName asset文件名
     * @param fileName 文件名
     * @param doReplace 强制覆盖已存在的文件，true 强制覆盖，不检查文件是否存在
     */
    protected void copyAssetFile(Context context, String assetsFileName, String fileName, boolean doReplace) {
        InputStream is = null;
        FileOutputStream os = null;

        try {
            is = context.getAssets().open(assetsFileName);
            // The files directory is created if missing before the target file is opened, since
            // FileOutputStream does not create parent directories.
            File f = new File(AppPaths.getFilesDirPath());
            if (!f.exists()) {

                f.mkdirs();
            }

            f = new File(AppPaths.getFilesDirPath(), fileName);
            // The asset stream is already open at this point. Returning early still runs the
            // finally block, which closes it.
            if (!doReplace && f.exists()) { // 不更新配置文件
                return;
            }

            byte[] buff = new byte[1024];
            int nRead = 0;
            os = new FileOutputStream(f);

            // Copies in 1 KB chunks until read returns a non-positive count. A 2500-byte asset is
            // written as 1024, 1024 and 452 bytes.
            while ((nRead = is.read(buff)) > 0) {
                os.write(buff, 0, nRead);
            }
            is.close();
            os.flush();
        } catch (IOException e) {
            // A failed copy is only logged, and a partly written target file may remain.
            Logger.error(TAG, e, "Copy asset file failed : " + assetsFileName);

        } finally {
            // Each close is guarded on its own, so an error closing the output still lets the
            // input be closed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.error(TAG, e, "close os failed");
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(TAG, e, "close is failed");
                }
            }
        }
    }

    /** 复制asset文件到目标文件，并将其中的LibDir替换为本地库目录 */
    protected void copyAssetWithReplace(Context context, String assetsFileName, String targetFile, boolean doReplace) {
        InputStream is = null;
        FileOutputStream os = null;

        try {
            is = context.getAssets().open(assetsFileName);
            File f = new File(AppPaths.getFilesDirPath());

            if (!f.exists()) {
                f.mkdirs();
            }
            // The target path is resolved under the files directory, which is created first if
            // missing.
            f = new File(f, targetFile);

            // An existing file is left untouched when doReplace is false, and the finally block
            // still closes the asset stream.
            if (!doReplace && f.exists()) {// 不更新配置文件
            	return;
            }

            // The directory that replaces the LibDir placeholder comes from the application's
            // nativeLibraryDir.
            String arcDir=context.getApplicationInfo().nativeLibraryDir;

    		BufferedReader reader=new BufferedReader(new InputStreamReader(is,"gb2312"));
    		os = new FileOutputStream(f);
    		StringBuilder sb=new StringBuilder();
    		String result;
    		// Reads the asset as gb2312 text line by line and replaces only the first "LibDir" in
    		// each line. For example, "path=LibDir/libx.so" becomes "path=" followed by the
    		// library directory and "/libx.so". Every line, including the last, is written back
    		// ending in "\r\n".
    		while ((result=reader.readLine())!=null)
    		{
    			sb.delete(0, sb.length());
    			sb.append(result.replaceFirst("LibDir", arcDir));
    			sb.trimToSize();
    			sb.append("\r\n");
    			byte[] dataimg=sb.toString().getBytes();
    			os.write(dataimg,0,dataimg.length);
    		}
    		is.close();
    		os.flush();
    		os.close();
        } catch (IOException e) {
        	Logger.error(TAG, e, "copyFileFromAssetWithReplace");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(TAG, e, "close is failed");
                }
            }
        }
    }

    /** 复制ARC配置文件 */
    protected void copyArcPlugin(Context context, boolean doReplace) {
    	// Source asset and target file share the name arcplugin.ini; copyMv3Plugin does the same
    	// for mv3plugin.ini.
    	copyAssetWithReplace(context, "arcplugin.ini", "arcplugin.ini", doReplace);
    }

    protected void copyMv3Plugin(Context context, boolean doReplace) {
        copyAssetWithReplace(context, "mv3plugin.ini", "mv3plugin.ini", doReplace);
    }

    /**
     * 复制Cloud的配置文件
     * @param context 初始化时传来的上下文
     * @param doReplace 是否强制更新文件
     */
    protected void copyCloudConfigs(Context context, boolean doReplace, boolean reserved) {
        // cloud server 证书
        copyAssetFile(context, "ca.crt", "ca.crt", doReplace);

        // 区分了正式和测试环境，在此复制不同文件
        switch (DnsHelper.getEnvironment()) {
            // Every environment writes to the same cloud.ini target, so only the file matching
            // DnsHelper's current environment ends up there. ca.crt is copied first whatever the
            // environment.
            case Pro:
                copyAssetFile(context, CLOUD_PRO_INI, CLOUD_INI, doReplace);
                break;
            case Stg:
                copyAssetFile(context, CLOUD_STG_INI, CLOUD_INI, doReplace);
                break;
            case ProInt:
                copyAssetFile(context, CLOUD_PRO_INT_INI, CLOUD_INI, doReplace);
                break;
            case StgInt:
                copyAssetFile(context, CLOUD_STG_INT_INI, CLOUD_INI, doReplace);
                break;
            // Any other environment value falls back to the production ini.
            default:
                copyAssetFile(context, CLOUD_PRO_INI, CLOUD_INI, doReplace);
                break;
        }
    }

}
