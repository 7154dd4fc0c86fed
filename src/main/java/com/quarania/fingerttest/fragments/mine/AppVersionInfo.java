/*
 * Plain holder for an update record (version code, version name, content text and download URL),
 * each readable only through its getter; no shown code assigns the private fields.
 */
package com.quarania.fingerttest.fragments.mine;

public class AppVersionInfo {
    private  int versionCode;
    private String versionName;
    private String content;
    private String downloadUrl;

    public int getVersionCode()
    {
        return versionCode;
    }
    public String getVersionName()
    {
        return versionName;
    }
    public String getContent()
    {
        return content;
    }
    public String getDownloadUrl()
    {
        return downloadUrl;
    }
}
