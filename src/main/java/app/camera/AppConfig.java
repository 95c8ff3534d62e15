/*
 * Holds a camera app's settings: its name, data folder, remote data location, download flags and
 * two property sets. loadSettings must run first, because it fills the fields from an Android
 * Bundle, loads the app's own and the shared "cartoConf" properties files from appData's conf
 * folder, and then writes some bundle values into the app properties. getProperty and
 * createRequest read those properties, and getLocalFolder looks up a folder under appData's "lf"
 * folder on its first call.
 */
package app.camera;

import android.os.Bundle;

import cache.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppConfig
{
  public String appName;
  

  public String appData;
  public String localPath;  

  public Properties properties;
  public Properties cartoProperties;

  public String appRemoteData;

  
  public boolean backgroundDownload;
  public int completionVersion;
  
  /**
   * @return the appData
   */
  public String getAppData()
  {
    return appData;
  }
  
  /**
   * @return the guide's data folder, root of its NC/ and lf/ folders
   */
  public String getRootPath()
  {
    return appData;
  }
  
  public String getRootDir()
  {
    return getRootPath();
  }
  
  /**
   * @return the last directory found in the "lf" folder of the app data,
   * looked up on the first call.
   */
  public String getLocalFolder()
  {
    // localPath stays null when "lf" has no subfolder, so the lookup runs again on every such
    // call.
    if (null == localPath)
    {
      findLocalFolder(appData);
    }
    return localPath;
  }
  
  /**
   * @return the appName
   */
  public String getAppName()
  {
    return appName;
  }
  
  /**
   * baseUrl is built from this value once, when the class is initialised, so changing defaultPort
   * later does not change baseUrl.
   */
  public static int defaultPort = 55000;
  /** The url of the local http server. */
  public static String baseUrl = "http://localhost:" + defaultPort + "/Cam/";
  
  /**
   * @return the remote data location
   */
  public String getAppRemoteData()
  {
    return appRemoteData;
  }
  
  
  public RequestParams createRequest()
  {
    RequestParams request = new RequestParams();

    request.port = defaultPort;
    request.service = "Cam";
    
    request.appName = appName;
    
    request.localDir = appData;
    request.remoteDir = appData;
    request.properties = new HashMap<String, Object>();
    // The raw cast lets the Properties entries go into the String-keyed map; only the app
    // properties are copied, not cartoProperties, and this throws if loadSettings has not run.
    request.properties.putAll((Map) properties);
    
    return request;
  }

  public String getProperty(String name)
  {
    // Returns null when neither property set has the name.
    String value = properties.getProperty(name);
    if(null == value)
    {
      value = cartoProperties.getProperty(name);
    }
    return value;
  }
  
  public int getDefaultPort()
  {
    return defaultPort;
  }
  
  public String getDefaultPath()
  {
    return "/Cam/";
  }
  
  public final void findLocalFolder(String localRoot)
  {
    final String lfLocalPostfix = "lf";
    
    String []lfSegments;
    
    File lfRoot = new File(localRoot + File.separator + lfLocalPostfix);
    
    // list() returns null when the "lf" folder is missing or unreadable, leaving localPath
    // unchanged.
    lfSegments = lfRoot.list();
    if(null == lfSegments)
    {
      return;
    }
    
    // Each directory found overwrites localPath, so with subfolders "a" and "b" listed in that
    // order, the result ends in "lf/b"; list() order is not guaranteed.
    for(int i = 0; i < lfSegments.length; i++)
    {
      File lfSegment = new File(localRoot + File.separator + lfLocalPostfix + File.separator + lfSegments[i]);
      if(lfSegment.isDirectory())
      {
        localPath = localRoot + File.separator + lfLocalPostfix + File.separator + lfSegments[i];
      }
    }
    
  }

  
  public void loadSettings(Bundle bundle)
  {
    String sValue;
    if(null != bundle)
    {
      sValue = bundle.getString("appName");
      if(null != sValue)
      {
        appName = sValue;
      }
      
      sValue = bundle.getString("appData");
      if(null != sValue)
      {
        appData = sValue;
      }

      sValue = bundle.getString("appRemoteData");
      if(null != sValue)
      {
        appRemoteData = sValue;
      }

      // Absent keys give false and 0, so these two fields are always overwritten, unlike the
      // string fields above.
      backgroundDownload = bundle.getBoolean("backgroundDownload");
      completionVersion = bundle.getInt("completionVersion");

    }
    
    
    properties = new Properties();
    try
    {
      // With appData "/data" and appName "cam" this reads "/data/conf/cam.properties"; a missing
      // file leaves the set empty.
      properties.load(new FileInputStream(new File(appData + File.separator + "conf" + File.separator + appName + ".properties")));
    }
    catch(IOException e)
    {
      /* No imported config found. */
    }
    


    cartoProperties = new Properties();
    try
    {
      cartoProperties.load(new FileInputStream(new File(appData + File.separator + "conf" + File.separator + "cartoConf" + ".properties")));
    }
    catch(IOException e)
    {
      /* No imported config found. */
    }
    
    // Put after loading, so bundle values replace file entries with the same key; appRemoteData is
    // stored as "dataRemoteHome".
    if(null != bundle)
    {
      sValue = bundle.getString("appName");
      if(null != sValue)
      {
        properties.put("appName", sValue);
      }
      
      sValue = bundle.getString("appData");
      if(null != sValue)
      {
        properties.put("appData", sValue);
      }
      
      sValue = bundle.getString("appRemoteData");
      if(null != sValue)
      {
        properties.put("dataRemoteHome", sValue);
      }
      
      sValue = bundle.getString("version");
      if(null != sValue)
      {
        properties.put("version", sValue);
      }
      
      sValue = bundle.getString("remoteCRCName");
      if(null != sValue)
      {
        properties.put("remoteCRCName", sValue);
      }
      
    }

  }
  
  
}
