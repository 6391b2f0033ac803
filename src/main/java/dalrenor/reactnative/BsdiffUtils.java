/*
 * Produces a new file from an old file and a binary patch file through a native method, whose
 * library is loaded once when the class initializes. applyPatch checks that the inputs exist and
 * removes any earlier output before calling it.
 */
package dalrenor.reactnative;

import java.io.File;

public class BsdiffUtils {
    static {
        System.loadLibrary("clxbspatch");
    }

    private static native int patch(String oldFilePath, String newFilePath, String patchFilePath);

    /**
     * @param oldFilePath  旧文件所在的文件路径，即需要做差分的文件
     * @param newFilePath  差分后新文件的保存路径
     * @param patchFilePath 差分文件路径
     * @return true 差分成功 false 差分失败
     */
    public static boolean applyPatch(String oldFilePath, String newFilePath, String patchFilePath) {
        File oldFile = new File(oldFilePath);
        File newFile = new File(newFilePath);
        File patchFile = new File(patchFilePath);
        if (oldFile.exists() && patchFile.exists()) {
            if (newFile.exists()) {
                newFile.delete();
            }
            int result = patch(oldFilePath, newFilePath, patchFilePath);
            // Only a native return of 0 counts as success; any other code, or a missing old or
            // patch file, gives false.
            if (result == 0) {
                return true;
            }
        }
        return false;
    }
}
