package app.util;

import java.io.File;

/* File helpers: deleting a folder with all it holds. */
public class FileUtils
{
    /**
     * Deletes a file, or a folder with its whole content.
     * @return whether the file or folder is gone.
     */
    public static boolean deleteRecursive(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
