/*
 * Deletes files and directory trees in two styles. deleteRecursively removes everything under a
 * path, ignores failures on children, and reports only whether the top entry went away. delete and
 * deleteExcept walk the tree depth-first, skip excepted entries, keep directories in place, and
 * stop at the first failed file deletion.
 */
package com.rallerel.imgo.util2;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static boolean deleteRecursively(String path) {
        // An empty path counts as already deleted and returns true, and so does a path that does
        // not exist.
        if (TextUtils.isEmpty(path) || path.length() == 0) {
            return true;
        }

        File file = new File(path);
        if (!file.exists()) return true;

        if (file.isFile()) {
            return file.delete();
        }
        if (file.isDirectory()) {
            // Results for child entries are ignored. If any child survives, the final delete of
            // the still non-empty directory fails and the method returns false.
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f.getAbsolutePath());
                }
            }
            return file.delete();
        }

        return false;
    }

    public static boolean delete(String path) {
        return deleteExcept(path, null);
    }

    /**
     * 删除给定文件夹的所有文件
     * @param path 文件夹路径(或文件路径)
     * @param except 排除掉的文件路径, 可为null
     * @return 是否全部删除
     */
    public static boolean deleteExcept(String path, List<String> except) {
        List<File> exceptFiles = new ArrayList<>();
        if (except != null) {
            for (String s : except) {
                exceptFiles.add(new File(s));
            }
        }
        File file = new File(path);
        return deleteFileExcept(file, exceptFiles);
    }

    /**
     * Exceptions are matched with File.equals, which compares path strings, so a relative
     * exception path does not match the same file reached through an absolute parent. An excepted
     * directory protects its whole subtree. Directories themselves are traversed but not deleted.
     * A failed file delete returns false at once and leaves later siblings untouched.
     */
    public static boolean deleteFileExcept(File file, List<File> except) {
        if (file == null) return false;
        if (except == null || !except.contains(file)) { // not except
            if (file.isDirectory()) {
                for (String s : file.list()) {
                    boolean res = deleteFileExcept(new File(file, s), except);
                    if (!res){
                        return false;
                    }
                }
                return true;
            } else {
                return file.delete();
            }
        }
        return true;
    }

}
