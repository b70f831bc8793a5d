/*
 * Holds app-wide static settings: store and privacy links, the folder name that EditActivity saves
 * into, an app number, a shared list and a device id string.
 */
package galmerix.nameartonsand;

import java.util.ArrayList;

public class Glob {
    public static String app_name = "Name Art On Sand";
    public static String app_link = "https://play.google.com/store/apps/details?id=galmerix.nameartonsand&hl=en";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en";
    public static String Edit_Folder_name = "Name Art On Sand";
    public static String privacy_link = "http://sample-studio.example";
    public static int appID = 157;


    public static ArrayList<String> IMAGEALLARY=new ArrayList<String>();

    public static String DEVICE_ID = "";

}
