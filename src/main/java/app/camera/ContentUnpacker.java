package app.camera;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.FileUtils;
import portal.config.PathConfig;

/**
 * Extension of <code>PathConfig</code> that extracts archived
 * resources before the paths are initialized.
 */
public class ContentUnpacker extends PathConfig
{

  @Override
  public String getUserDbPath()
  {
    return null;
  }
  
  /** Replaces backslashes with forward slashes. */
  @Override
  public String toAbsolutePath(String path)
  {
    return super.toAbsolutePath(path).replace('\\', '/');
  }
  
  /** Replaces backslashes with forward slashes. */
  @Override
  public String toDirPath(String path)
  {
    return super.toDirPath(path).replace('\\', '/');
  }
  
  
  /** Extracts the "lf" and "icons" archives when they are newer than the extracted copies. */
  @Override
  public void init(String parentDir, String confDir, String appDirectory, String appName)
  {
    /*
     * A relative app directory is resolved against the parent directory.
     */
    String prefix = "";
    if (!new File(appDirectory).isAbsolute())
    {
      prefix = parentDir;
    }
    
    String lfSegment = "lf";
    
    // The properties file inside lf stands in for the whole extracted folder. Its modification
    // time is compared with the archive.
    File lfFolder = new File(toAbsolutePath(appDirectory + File.separator + lfSegment + File.separator + appName + ".properties"));
    File lfArchive = new File(prefix + appDirectory + File.separator + lfSegment + ".cam");
    
    // Extraction runs when the marker is missing, older than the archive, or dated after the
    // current time, e.g. after the device clock was set back.
    if (lfArchive.exists() && (!lfFolder.exists()
        || lfFolder.lastModified() < lfArchive.lastModified()
        || lfFolder.lastModified() > (new Date()).getTime()))
    {
      /*
       * Extract updated zip file to the "lf" folder. 
       * Delete the old contents if necessary.   
       */
      if (lfFolder.exists())
      {
        // The old folder is deleted only when the marker exists. Without a marker, unzip writes
        // over the folder and replaces files with the same names.
        FileUtils.deleteRecursive(new File(toAbsolutePath(appDirectory + File.separator + lfSegment)));
      }
      unzip(lfArchive, toAbsolutePath(appDirectory + File.separator + lfSegment));
    }
    
    String iconsFolderName = "icons";
    // The same rule applies as for the prefix above: a relative appDirectory is resolved against
    // parentDir.
    String appDir = new File(appDirectory).isAbsolute() ? "" : parentDir;
    appDir = toDirPath(appDir + appDirectory);
    File iconsFolder = new File(appDir + File.separator + iconsFolderName);
    File iconsArchive = new File(appDir + File.separator + "icons.cam");

    if (iconsArchive.exists() && (!iconsFolder.exists()
        || isUpdateNeeded(iconsFolder, iconsArchive)))
    {
      String iconsDestDir = iconsFolder.getAbsolutePath();
      
      /*
       * Extract updated zip file to the "icons" folder. 
       * Delete the old contents if necessary.   
       */
      if (iconsFolder.exists())
      {
        FileUtils.deleteRecursive(iconsFolder);
      }
      unzip(iconsArchive, iconsDestDir);
    }
    
    
    // Archives are unpacked before the base class initializes its paths, so it sees the extracted
    // files.
    super.init(parentDir, confDir, appDirectory, appName);
  }
  
  
  /**
   * An empty or unlistable folder counts as outdated. Otherwise only the first listed entry's
   * timestamp is compared, and list order is not fixed.
   */
  public final boolean isUpdateNeeded(File targetFolder, File archive)
  {
    String[] files = targetFolder.list();
    if (null == files || files.length == 0)
    {
      return true;
    }
    else
    {
      File anyFile = new File(targetFolder, files[0]);
      
      return anyFile.lastModified() < archive.lastModified();
    }
  }

  /**
   * Unzips the given zip file to the given folder name. Existing files with
   * the same names are replaced.
   * Multithreading might get messed up as no file locks exist.
   * 
   * @param archive the archive file to be unpacked
   * @param destFolder the destination folder, will be created in case it doesn't exist
   * @return <code>true</code> if all entries were extracted
   */
  public final boolean unzip(File archive, String destFolder)
  {
    final int BUFFER = 8192;

    FileInputStream fileInputStream;
    try
    {
      fileInputStream = new FileInputStream(archive);
    }
    catch (FileNotFoundException e)
    {
      return false;
    }
    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
    ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
    ZipEntry entry;

    /*
     * Entries whose canonical path lies outside the destination folder
     * are skipped ("Zip Slip").
     */
    try
    {
      String destFolderCanonicalPath = new File(destFolder).getCanonicalPath();

      while ((entry = zipInputStream.getNextEntry()) != null)
      {
        File targetFile = new File(destFolder + File.separatorChar + entry.getName());

        String targetFileCanonicalPath = targetFile.getCanonicalPath();
        // The separator is appended so a sibling such as "/data/lf2" does not pass as lying inside
        // "/data/lf". An entry named "../x" resolves outside and is skipped.
        if (!targetFileCanonicalPath.equals(destFolderCanonicalPath)
            && !targetFileCanonicalPath.startsWith(destFolderCanonicalPath + File.separator)) {
          continue;
        }
        
        if(entry.isDirectory())
        {
          targetFile.mkdirs();
          continue;
        }
        else
        {
          if (targetFile.exists())
          {
            targetFile.delete();
          }
          targetFile.getParentFile().mkdirs();
          try
          {
            targetFile.createNewFile();
          }
          catch(IOException ioe)
          {
            /*
             * Report the same exception below when opening the FileOutputStream
             * instead of here.  
             */
          }
        }

        /*
         * Write the zipped file to disk.
         */
        int count;
        byte data[] = new byte[BUFFER];
        FileOutputStream fileOutputStream;
        try
        {
          fileOutputStream = new FileOutputStream(targetFile);
        }
        catch (FileNotFoundException e1)
        {
          // One file that can't be opened ends the whole extraction with false. Entries already
          // written stay on disk.
          return false;
        }
        BufferedOutputStream dest = new BufferedOutputStream(fileOutputStream, BUFFER);
        try
        {
          // read returns -1 at the end of the current entry, not at the end of the archive.
          while ((count = zipInputStream.read(data)) > 0)
          {
            dest.write(data, 0, count);
          }
        }
        catch(IOException ioe)
        {
          return false;
        }
        finally
        {
          //close the output streams
          try
          {
            dest.flush();
            dest.close();
            fileOutputStream.close();
          } catch (IOException ioe) { /* NOP */}
        }
      }
    }
    catch(IOException ioe)
    {
      return false;
    }
    finally
    {
      //close the input streams
      try {
        zipInputStream.close();
        bufferedInputStream.close();
        fileInputStream.close();
      } catch (IOException ioe) { /* NOP */}
    }
    // Entries skipped by the path check still give true.
    return true;
  }


}
