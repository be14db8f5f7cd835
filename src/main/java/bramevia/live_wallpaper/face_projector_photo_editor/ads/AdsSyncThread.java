/*
 * Keeps three ordered lists of ad entries (exit, main, share) on external storage in step with a
 * server catalog and with three comma-separated id lists from the server. run calls syncAds, which
 * loads the stored lists, stored ids and stored catalog. When a network is up, syncAds also
 * fetches the catalog and the ids and hands everything to reconcileAds. reconcileAds rebuilds each
 * list through fillAdsList, trimAdsList or mergeAdsLists, and each of those goes through updateAd
 * to download or reuse icons. The results are written by short-lived writer threads, and each
 * list's writer also calls the listener for that list. syncAds must set baseUrl and imageExtension
 * before any icon name is built.
 */
package bramevia.live_wallpaper.face_projector_photo_editor.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import bramevia.live_wallpaper.face_projector_photo_editor.StartActivity;
import bramevia.live_wallpaper.face_projector_photo_editor.model.AdIdList;
import bramevia.live_wallpaper.face_projector_photo_editor.model.AdItem;
import bramevia.live_wallpaper.face_projector_photo_editor.listener.AdUpdateListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background thread that syncs three ad lists with the server and stores them as JSON files under
 * .BrameVia on external storage, downloading icons into .BrameVia/apps/. Throughout the class
 * the ad type codes are 0 for exit, 1 for main and 2 for share.
 */
public class AdsSyncThread extends Thread {
    /**
     * Used for the connectivity checks made by syncAds and downloadBitmap.
     */
    Context context;
    /**
     * Gets one callback per list, each time that list's writer method runs, on the thread doing
     * the sync.
     */
    AdUpdateListener listener;
    /**
     * JSON keys shared by the parsers and the writers, so stored files and server documents use
     * the same field names; changing a key changes both the format read and the format written.
     */
    String appNameKey = "app_name";
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionKey = "version_number";
    String localPathKey = "local_path_for_app_icon";
    String appNumbersKey = "app_numbers";

    /**
     * Built once, when the object is created, from the external storage root; every file sits in
     * the hidden .BrameVia folder. appsDirPath ends with a slash, so icon names are appended to it
     * directly.
     */
    String numbersFilePath = Environment.getExternalStorageDirectory()+ "/.BrameVia/appsnumbers.txt";
    String mainAdsFilePath = Environment.getExternalStorageDirectory()+ "/.BrameVia/mainAds.txt";
    String shareAdsFilePath = Environment.getExternalStorageDirectory()+ "/.BrameVia/shareAds.txt";
    String exitAdsFilePath = Environment.getExternalStorageDirectory()+ "/.BrameVia/exitAds.txt";
    String allAppsFilePath = Environment.getExternalStorageDirectory()+ "/.BrameVia/allapps.txt";
    String appsDirPath = Environment.getExternalStorageDirectory()+ "/.BrameVia/apps/";
    /**
     * Both stay null until syncAds picks them from the API level; every icon name and download
     * address built afterwards depends on them, e.g. id 7 becomes "7.webp" on a device at API 18
     * or above.
     */
    String baseUrl;
    String imageExtension;
    /**
     * Set when a list or the id set must be written out; reconcileAds reads them after each list
     * is merged to decide whether to call the matching writer. updateAd raises the list flags too,
     * so an unchanged id list can still cause a write. Nothing sets them back to false.
     */
    boolean mainChanged = false;
    boolean shareChanged = false;
    boolean exitChanged = false;
    boolean numbersChanged = false;

    /**
     * Copies of the phone lists taken at the start of reconcileAds's first branch, before updateAd
     * edits the phone items in place; findVersionByName reads them so the version compared is the
     * one stored before this sync. They are emptied at the end of that branch.
     */
    ArrayList<AdItem> exitAdsCache = new ArrayList<>();
    ArrayList<AdItem> mainAdsCache = new ArrayList<>();
    ArrayList<AdItem> shareAdsCache = new ArrayList<>();

    /**
     * Only stores the two references; no work starts until the thread runs.
     */
    public AdsSyncThread(Context context, AdUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Callers pass the icon link as id plus extension, e.g. "7.webp". With no match it returns -1,
     * so the caller's get(-1) throws IndexOutOfBoundsException and no other app's entry is taken.
     */
    private int findIndexByIconLink(ArrayList<AdItem> apps, String iconLink) {
        // Linear scan; the first entry whose icon link equals the name wins, so duplicate icon
        // links in the catalog resolve to the earliest one.
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getIconLink().equals(iconLink)) {
                return i;
            }
        }
        return -1;
    }



    /**
     * Returns null without opening a connection when no network is up, and also when the request
     * throws an IOException or BitmapFactory cannot decode the bytes; callers pass the result
     * straight to saveBitmap, which turns null into an empty path.
     */
    private Bitmap downloadBitmap(String bitmapURL, Context context) {
        System.out.println("AAAA  download="+bitmapURL);
        Bitmap downloadedBitmap = null;
        if (!isNetworkAvailable(context)) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(bitmapURL);
            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
            downloadedBitmap = BitmapFactory.decodeStream(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return downloadedBitmap;
    }


    /**
     * Writes the bitmap to appsDirPath plus the given icon name and returns the absolute path. It
     * returns "" for a null bitmap, for example when offline, and null when creating or writing
     * the file throws, so a caller can record an empty or null local path while the rest of the ad
     * data is still updated.
     */
    private String saveBitmap(Bitmap bmp, String appName, Context context) {
        if (bmp == null)
            return "";
        String iconPath = null;
        FileOutputStream out = null;
        try {
            File file = new File(appsDirPath + appName);
            // Creates .BrameVia/apps on first use.
            file.getParentFile().mkdirs();

            if (file.exists()) file.delete();

            out = new FileOutputStream(file);
            // Encoded as PNG; Android ignores the quality value for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            iconPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return iconPath;
    }



    /**
     * Turns one stored list file into AdItems; adType picks the array key, and the three branches
     * are otherwise the same. Invalid JSON or a missing array gives an empty list. If an entry
     * lacks its name, icon link or store link, or has no readable integer version, the
     * JSONException ends parsing, and the entries read before it are returned.
     */
    private ArrayList<AdItem> parseAdsJson(String jsonStr, int adType) {
        //exit
        if (adType == 0) {
            ArrayList<AdItem> exitapps = new ArrayList<>();

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                if (jsonObj != JSONObject.NULL) {

                    JSONArray adsArray = jsonObj.getJSONArray("exit_ads");
                    if (adsArray != null && adsArray.length() > 0) {

                        for (int i = 0; i < adsArray.length(); i++) {

                            JSONObject app = adsArray.getJSONObject(i);

                            if (app != JSONObject.NULL) {
                                AdItem aItem = new AdItem();

                                aItem.setAppName(app.getString(appNameKey));
                                aItem.setIconLink(app.getString(iconLinkKey));
                                // local_path is optional: a missing key throws inside this inner
                                // try, which only logs, so the entry is kept without a local path.
                                try {
                                    String localPath = app.getString(localPathKey);
                                    if (localPath != null) {
                                        aItem.setLocalPath(localPath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                aItem.setPlayStoreLink(app.getString(playStoreLinkKey));
                                aItem.setVersion(app.getInt(versionKey));
                                exitapps.add(aItem);
                            }
                        }
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            return exitapps;
        }

        //main ads
        else if (adType == 1) {
            ArrayList<AdItem> mainApps = new ArrayList<>();

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                if (jsonObj != JSONObject.NULL) {

                    JSONArray adsArray = jsonObj.getJSONArray("main_ads");
                    if (adsArray != null && adsArray.length() > 0) {

                        for (int i = 0; i < adsArray.length(); i++) {
                            JSONObject app = adsArray.getJSONObject(i);

                            if (app != JSONObject.NULL) {

                                AdItem aItem = new AdItem();
                                aItem.setAppName(app.getString(appNameKey));
                                aItem.setIconLink(app.getString(iconLinkKey));

                                try {
                                    String localPath = app.getString(localPathKey);
                                    if (localPath != null) {
                                        aItem.setLocalPath(localPath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                aItem.setPlayStoreLink(app.getString(playStoreLinkKey));
                                aItem.setVersion(app.getInt(versionKey));
                                mainApps.add(aItem);
                            }
                        }
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            return mainApps;

        } else {

            // Any adType other than 0 or 1 lands here, not only 2.
            ArrayList<AdItem> shareApps = new ArrayList<>();
            try {

                JSONObject jsonObj = new JSONObject(jsonStr);

                if (jsonObj != JSONObject.NULL) {

                    JSONArray adsArray = jsonObj.getJSONArray("share_ads");
                    if (adsArray != null && adsArray.length() > 0) {

                        for (int i = 0; i < adsArray.length(); i++) {
                            JSONObject app = adsArray.getJSONObject(i);

                            if (app != JSONObject.NULL) {

                                AdItem aItem = new AdItem();
                                aItem.setAppName(app.getString(appNameKey));
                                aItem.setIconLink(app.getString(iconLinkKey));

                                try {
                                    String localPath = app.getString(localPathKey);
                                    if (localPath != null) {
                                        aItem.setLocalPath(localPath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                aItem.setPlayStoreLink(app.getString(playStoreLinkKey));
                                aItem.setVersion(app.getInt(versionKey));
                                shareApps.add(aItem);
                            }
                        }
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            return shareApps;

        }
    }




    /**
     * Reads the catalog from the "all_ads" array; local_path is not read. A fromWhere of
     * "fromServer", compared ignoring case, appends imageExtension to each icon link, so "7"
     * becomes "7.png" below API 18. Any other value keeps the link as stored. The stored catalog
     * is written from a server-parsed list, so its links already carry the extension, and reading
     * it back with "fromPhone" keeps them comparable with names built from ids.
     */
    private ArrayList<AdItem> parseAllAdsJson(String jsonStr, String fromWhere) {
        ArrayList<AdItem> apps = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj != JSONObject.NULL) {

                JSONArray adsArray = jsonObj.getJSONArray("all_ads");
                if (adsArray != null && adsArray.length() > 0) {

                    for (int i = 0; i < adsArray.length(); i++) {
                        JSONObject app = adsArray.getJSONObject(i);

                        if (app != JSONObject.NULL) {
                            AdItem aItem = new AdItem();
                            aItem.setAppName(app.getString(appNameKey));
                            if (fromWhere.equalsIgnoreCase("fromServer"))
                                aItem.setIconLink(app.getString(iconLinkKey) + imageExtension);
                            else {
                                aItem.setIconLink(app.getString(iconLinkKey));
                            }
                            aItem.setPlayStoreLink(app.getString(playStoreLinkKey));
                            aItem.setVersion(app.getInt(versionKey));
                            apps.add(aItem);
                        }
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return apps;
    }



    /**
     * Positional merge for lists of equal length: the i-th entry of the phone list chosen by
     * adType is updated from the catalog entry whose icon link is the i-th id plus imageExtension.
     * It edits that list in place and returns the same list. The phone list must hold at least as
     * many entries as there are ids; otherwise get(i) throws IndexOutOfBoundsException, which
     * reaches the catch in syncAds and ends the sync.
     */
    private ArrayList<AdItem> mergeAdsLists(ArrayList<AdItem> serverAdsList, ArrayList<String> newIdsListFromServer, ArrayList<AdItem> exitAdsFromPhone,
                                            ArrayList<AdItem> mainAdsFromPhone, ArrayList<AdItem> shareAdsFromPhone, Context context, int adType) {
        for (int i = 0; i < newIdsListFromServer.size(); i++) {
            AdItem appItem = null;
            if (adType == 0) {
                // adType uses the class's codes; any value other than 0 or 1 selects the share
                // list.
                appItem = exitAdsFromPhone.get(i);
            } else if (adType == 1) {
                appItem = mainAdsFromPhone.get(i);
            } else {
                appItem = shareAdsFromPhone.get(i);
            }

            // Example: id "12" with imageExtension ".png" gives "12.png", used both to find the
            // catalog entry and as the icon's file name.
            String iconNameId = newIdsListFromServer.get(i) + imageExtension;
            AdItem serverAppItem = serverAdsList.get(findIndexByIconLink(serverAdsList, iconNameId));
            updateAd(appItem, serverAppItem, iconNameId, context, adType);

        }

        if (adType == 0) {
            return exitAdsFromPhone;
        } else if (adType == 1) {
            return mainAdsFromPhone;
        } else {
            return shareAdsFromPhone;
        }
    }

    /**
     * Serialises the catalog as {"version":{"number":n},"all_ads":[...]}, the shape that
     * parseServerVersion and parseAllAdsJson read back, so the next run's localVersion is n. Local
     * paths are not included. The work runs on a new thread and this method returns at once; a
     * null or empty list writes nothing, leaving the old file and its version in place.
     */
    private void writeAllAppsFile(final int serverVersionValue, final ArrayList<AdItem> apps) {
        if (apps != null && apps.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String allAppsData=null;
                    try {
                        JSONObject jsonObject=new JSONObject();
                        JSONArray allAppsArray = new JSONArray();
                        for (int i = 0; i < apps.size(); i++) {
                            AdItem app = apps.get(i);
                            JSONObject object = new JSONObject();
                            object.put(appNameKey, app.getAppName());
                            object.put(iconLinkKey, app.getIconLink());
                            object.put(playStoreLinkKey, app.getPlayStoreLink());
                            object.put(versionKey, app.getVersion());
                            allAppsArray.put(i,object);
                        }

                        JSONObject versionObj=new JSONObject();
                        versionObj.put("number",serverVersionValue);
                        jsonObject.put("version",versionObj);
                        jsonObject.put("all_ads",allAppsArray);
                        allAppsData= jsonObject.toString();
                        System.out.println("AAAA alldata="+allAppsData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (allAppsData != null) {
                        FileOutputStream fos = null;
                        try {
                            File file = new File(allAppsFilePath);
                            file.getParentFile().mkdirs();
                            if (file.exists()) {
                                file.delete();
                            }
                            fos = new FileOutputStream(file);

                            // getBytes uses the platform default charset, the same one FileReader
                            // uses when the readers load the file back.
                            fos.write(allAppsData.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }




    /**
     * Loads all local state first. With no network it returns after loading, without writing
     * anything or calling the listener. Online, it fetches the catalog and the id lists, replaces
     * the catalog only when the server version is higher, and reconciles only when the server id
     * document is non-empty. Any exception after the network check, including an id missing from
     * the catalog in the merge helpers, is caught at the end and stops the remaining work.
     */
    private void syncAds(Context context) {
        String numbersFileText ;
        String apiAppsFileText ;
        String mainAdsFileText = readAdsFile(1);
        String shareAdsFileText = readAdsFile(2);
        String exitAdsFileText = readAdsFile(0);
        ArrayList<AdItem> exitAdsFromPhone = new ArrayList<>();
        ArrayList<AdItem> mainAdsFromPhone = new ArrayList<>();
        ArrayList<AdItem> shareAdsFromPhone = new ArrayList<>();

        ArrayList<AdItem> serverAdsList = new ArrayList<>();
        int apiLevel = Build.VERSION.SDK_INT;

        System.out.println("AAAA api level="+ apiLevel);
//       Android 4.2 and below use PNG icons
        if (apiLevel < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            baseUrl = "https://storage.googleapis.com/bramevia-adds.appspot.com/ads/PngImages/";
            imageExtension = ".png";
        }
//         Android 4.3 and above use WebP icons
        else {
            baseUrl = "https://storage.googleapis.com/bramevia-adds.appspot.com/ads/WebpImages/";
            imageExtension = ".webp";
        }

        AdIdList oldIdsForExit = null;
        AdIdList oldIdsForMain = null;
        AdIdList oldIdsForShare = null;

        int localVersion = 0;

        // Ids saved by writeNumbersFile in an earlier sync; a missing or empty file leaves all
        // three null, which sends reconcileAds to its rebuild branch.
        if (true) {
            numbersFileText = readNumbersFile();
            if (numbersFileText.length() > 0) {
                oldIdsForExit = parseAdIds(numbersFileText, 0);
                oldIdsForMain = parseAdIds(numbersFileText, 1);
                oldIdsForShare = parseAdIds(numbersFileText, 2);
            }
        }



//        allApps  file at local
        if (true) {
            // The stored catalog's version is the baseline the server's version must beat; without
            // the file, localVersion stays 0 and serverAdsList stays empty.
            apiAppsFileText = readAllAppsFile();
            if (apiAppsFileText.length() > 0) {
                localVersion = parseServerVersion(apiAppsFileText);
                serverAdsList = parseAllAdsJson(apiAppsFileText, "fromPhone");
            }
        }

//      read adds from phone
        if (true) {
            // Each list is parsed only when its file had content; otherwise it stays an empty
            // list, never null, which reconcileAds relies on when it calls size().
            if (exitAdsFileText.length() > 0) {
                exitAdsFromPhone = parseAdsJson(exitAdsFileText, 0);
            }
            if (mainAdsFileText.length() > 0) {
                mainAdsFromPhone = parseAdsJson(mainAdsFileText, 1);
            }
            if (shareAdsFileText.length() > 0) {
                shareAdsFromPhone = parseAdsJson(shareAdsFileText, 2);
            }
        }

//              parse server values if net is available
        if (isNetworkAvailable(context)) {
            try {
                //read jsons from server
                String serverAdsFileText = fetchAdsJsonFromServer();
                String serverNumbers = fetchNumbersFromServer();
                System.out.println("AAAA  server numbers="+serverNumbers);



                if (serverAdsFileText.length() > 0) {
                    int serverVersionValue = parseServerVersion(serverAdsFileText);
                    // Example: stored catalog version 3 and server version 4, so the server
                    // catalog replaces the list and is saved. A server version of 3 or lower, or a
                    // missing one (parsed as 0), keeps the stored catalog.
                    if (serverVersionValue > localVersion) {
                        serverAdsList.clear();
                        serverAdsList = parseAllAdsJson(serverAdsFileText, "fromServer");
                        // The file is written on another thread; the reconciliation below uses the
                        // in-memory list.
                        writeAllAppsFile(serverVersionValue, serverAdsList);
                    }
                }



                AdIdList newIdsForExit = null;
                AdIdList newIdsForMain = null;
                AdIdList newIdsForShare = null;
                // An empty string means the fetch failed or returned nothing; then no list is
                // reconciled, written or notified.
                if (serverNumbers.length() > 0) {
                    System.out.println("AAAA  number>0");
                    newIdsForExit = parseServerAdIds(serverNumbers, 0);
                    newIdsForMain = parseServerAdIds(serverNumbers, 1);
                    newIdsForShare = parseServerAdIds(serverNumbers, 2);

                    reconcileAds(serverAdsList, oldIdsForExit, oldIdsForMain, oldIdsForShare, newIdsForExit, newIdsForMain, newIdsForShare, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Brings one phone entry in line with its catalog entry, by one of three cases. With no cached
     * icon file, it downloads the icon and copies every field. With a cached file and a known
     * (non-zero) pre-sync version lower than the server's, it downloads again and copies every
     * field. Otherwise only a difference in store link, name or icon link triggers a copy, which
     * reuses the cached file's path. Each copy sets the flag of the list named by adType.
     */
    private void updateAd(AdItem appItem, AdItem serverAppItem, String iconNameId, Context context, int adType) {

        if (!isIconCached(iconNameId)) {
            try {
                // Offline, downloadBitmap returns null and saveBitmap returns "", so the entry
                // gets an empty local path yet is still copied and flagged.
                Bitmap bmp = downloadBitmap(baseUrl + iconNameId, context);
                String savedAdIconPath = saveBitmap(bmp, iconNameId, context);
                appItem.setLocalPath(savedAdIconPath);
                appItem.setAppName(serverAppItem.getAppName());
                appItem.setIconLink(iconNameId);
                appItem.setPlayStoreLink(serverAppItem.getPlayStoreLink());
                appItem.setVersion(serverAppItem.getVersion());

                if (adType == 0) {
                    exitChanged = true;
                } else if (adType == 1) {
                    mainChanged = true;
                } else if (adType == 2) {
                    shareChanged = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            //compare its version name and savable path
            int phoneVersion = findVersionByName(iconNameId, exitAdsCache, mainAdsCache, shareAdsCache);
            // phoneVersion is 0 when none of the three copied lists holds this icon name, and then
            // the version test below is skipped.
            System.out.println("AAAA  server ver="+serverAppItem.getVersion());
            System.out.println("AAAA   phone ver="+phoneVersion);

            // saved on the phone with an older version: download the icon again
            if (phoneVersion != 0 && serverAppItem.getVersion() > phoneVersion) {
                System.out.println("AAAA  Version Number");
                try {
                    Bitmap bmp = downloadBitmap(baseUrl + iconNameId, context);
                    String savedAdIconPath = saveBitmap(bmp, iconNameId, context);
                    appItem.setLocalPath(savedAdIconPath);
                    appItem.setAppName(serverAppItem.getAppName());
                    appItem.setIconLink(iconNameId);
                    appItem.setPlayStoreLink(serverAppItem.getPlayStoreLink());
                    appItem.setVersion(serverAppItem.getVersion());
                    if (adType == 0) {
                        exitChanged = true;
                    } else if (adType == 1) {
                        mainChanged = true;
                    } else if (adType == 2) {
                        shareChanged = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!serverAppItem.getPlayStoreLink().equals(appItem.getPlayStoreLink()) || !serverAppItem.getAppName().equals(appItem.getAppName()) ||
                    !serverAppItem.getIconLink().equals(appItem.getIconLink())) {

                //reuse the cached icon and take the server's name, link and version
                System.out.println("AAAA  Exchanged");
                appItem.setAppName(serverAppItem.getAppName());
                // Same location that saveBitmap writes to, so the reused file is found.
                appItem.setLocalPath(appsDirPath + iconNameId);
                appItem.setIconLink(iconNameId);
                appItem.setPlayStoreLink(serverAppItem.getPlayStoreLink());
                appItem.setVersion(serverAppItem.getVersion());
                if (adType == 0) {
                    exitChanged = true;
                } else if (adType == 1) {
                    mainChanged = true;
                } else if (adType == 2) {
                    shareChanged = true;
                }
            }
        }
    }

    /**
     * Stores the three id strings as
     * {"exit_ads":{"app_numbers":...},"main_ads":...,"share_ads":...}, the shape parseAdIds reads
     * on the next run to get the old ids. It writes only when all three are non-null, works on a
     * new thread, and notifies no one.
     */
    private void writeNumbersFile(final AdIdList exitIds, final AdIdList mainIds, final AdIdList shareIds) {
        if (exitIds != null && mainIds != null && shareIds != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String numberData=null;
                    try {
                        JSONObject jsonObject=new JSONObject();
                        JSONObject exitAdsObj=new JSONObject();
                        exitAdsObj.put(appNumbersKey,exitIds.getIds());
                        JSONObject mainAdsObj=new JSONObject();
                        mainAdsObj.put(appNumbersKey,mainIds.getIds());
                        JSONObject shareAdsObj=new JSONObject();
                        shareAdsObj.put(appNumbersKey,shareIds.getIds());

                        jsonObject.put("exit_ads",exitAdsObj);
                        jsonObject.put("main_ads",mainAdsObj);
                        jsonObject.put("share_ads",shareAdsObj);

                        numberData=jsonObject.toString();
                        System.out.println("AAAA numbers data="+numberData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (numberData != null) {
                        FileOutputStream fos = null;
                        try {
                            File file = new File(numbersFilePath);
                            file.getParentFile().mkdirs();
                            if (file.exists()) {
                                file.delete();
                            }
                            fos = new FileOutputStream(file);

                            fos.write(numberData.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Maps the type code to the listener callback; codes other than 0, 1 and 2 call nothing. It
     * runs on the thread doing the sync.
     */
    private void notifyListeners(AdUpdateListener listener, int adType) {
        System.out.println("AAAA  notifyListeners=" + adType);
        if (adType == 0) {
            listener.onExitAdsUpdated();

        } else if (adType == 1) {

            listener.onMainAdsUpdated();

        } else if (adType == 2) {

            listener.onShareAdsUpdated();
        }
    }



    /**
     * Serialises main ads, including each local icon path, under "main_ads", the shape
     * parseAdsJson reads back for type 1. The file is written on a new thread. The finally block
     * then calls the listener for type 1 on the calling thread without waiting for that write, and
     * it does so even when the list is null or empty and nothing is written.
     */
    private void writeMainAdsFile(final ArrayList<AdItem> mainAds) {
        try {
            if (mainAds != null && mainAds.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String mainAdsData=null;
                        try {
                            JSONObject jsonObject=new JSONObject();
                            JSONArray mainAdsArray = new JSONArray();
                            for (int i = 0; i < mainAds.size(); i++) {
                                AdItem app = mainAds.get(i);
                                JSONObject object = new JSONObject();
                                object.put(appNameKey, app.getAppName());
                                object.put(iconLinkKey, app.getIconLink());
                                object.put(playStoreLinkKey, app.getPlayStoreLink());
                                // After a failed download getLocalPath can be "" or null;
                                // JSONObject.put with a null value removes the key, so such an
                                // entry is stored without local_path.
                                object.put(localPathKey, app.getLocalPath());
                                object.put(versionKey, app.getVersion());
                                mainAdsArray.put(i,object);
                            }

                            jsonObject.put("main_ads",mainAdsArray);
                            mainAdsData=jsonObject.toString();
                            System.out.println("AAAA selected Main ads data="+mainAdsData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mainAdsData != null) {
                            FileOutputStream fos = null;
                            try {
                                File file = new File(mainAdsFilePath);
                                file.getParentFile().mkdirs();
                                if (file.exists()) {
                                    file.delete();
                                }
                                fos = new FileOutputStream(file);

                                fos.write(mainAdsData.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Main Thread Finally");

            notifyListeners(listener, 1);

        }
    }

    /**
     * Chooses between two branches. The first needs old and new ids for all three types and all
     * three phone lists non-empty; it edits each phone list in place, in the order main, share,
     * exit. The second runs when no ids were stored or all three phone lists are empty, and it
     * rebuilds every list from the server ids. When ids are stored but only one or two lists are
     * empty, neither branch runs and nothing is written or notified.
     */
    private void reconcileAds(ArrayList<AdItem> serverAdsList, AdIdList oldIdsForExit, AdIdList oldIdsForMain, AdIdList oldIdsForShare, AdIdList newIdsForExit,
                              AdIdList newIdsForMain, AdIdList newIdsForShare, ArrayList<AdItem> exitAdsFromPhone, ArrayList<AdItem> mainAdsFromPhone, ArrayList<AdItem> shareAdsFromPhone,
                              Context context) {

        if (oldIdsForExit != null && oldIdsForMain != null && oldIdsForShare != null && newIdsForExit != null && newIdsForMain != null &&
                newIdsForShare != null && exitAdsFromPhone.size() > 0 && mainAdsFromPhone.size() > 0 && shareAdsFromPhone.size() > 0) {

//            stored ids and ads saved on the phone are all present
            System.out.println("AAAA   11111111111");

            // Copies are taken before any merging because updateAd edits the phone items in place,
            // and findVersionByName must see the versions they had before this sync.
            for (AdItem adItem : mainAdsFromPhone) {
                mainAdsCache.add(adItem.copy(adItem));
            }
            for (AdItem adItem : shareAdsFromPhone) {
                shareAdsCache.add(adItem.copy(adItem));
            }
            for (AdItem adItem : exitAdsFromPhone) {
                exitAdsCache.add(adItem.copy(adItem));
            }
            if (true) {

                ArrayList<AdItem> mergedMainAdsList;
                // The id strings are compared whole, so a reordering such as "3,5" to "5,3" counts
                // as a change and marks the ids for saving. Equal strings still go through
                // mergeAdsLists because an icon or catalog entry may have changed; in that case
                // only updateAd can set mainChanged.
                if (!oldIdsForMain.getIds().equals(newIdsForMain.getIds())) {
                    numbersChanged = true;
                    mainChanged = true;
                    ArrayList<String> newIdsListFromServer = new ArrayList<String>(
                            Arrays.asList(newIdsForMain.getIds().split(",")));
                    ArrayList<String> newIdsListFromPhone = new ArrayList<String>(
                            Arrays.asList(oldIdsForMain.getIds().split(",")));

                    // The lengths compared are counts of ids, not of phone entries. Example:
                    // stored "3,5" and server "3,5,9", so fillAdsList appends a third entry.
                    // Stored "3,5,9" and server "4", so trimAdsList keeps one entry and updates it
                    // to id 4.
                    if (newIdsListFromServer.size() != newIdsListFromPhone.size()) {

//different length of server and phone ids length
                        if (newIdsListFromServer.size() > newIdsListFromPhone.size()) {
                            mergedMainAdsList = fillAdsList(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 1);
                        } else {
                            mergedMainAdsList = trimAdsList(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 1);
                        }

                    } else {

                        mergedMainAdsList = mergeAdsLists(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 1);
                    }
                } else {
                    ArrayList<String> newIdsListFromServer = new ArrayList<String>(
                            Arrays.asList(newIdsForMain.getIds().split(",")));
                    mergedMainAdsList = mergeAdsLists(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 1);
                }

                //we have updated ads arraylist for main ads now save it
                if (mainChanged) {
                    writeMainAdsFile(mergedMainAdsList);
                }


            }

            if (true) {

                ArrayList<AdItem> mergedShareAdsList;
                // Same steps as for main ads, applied to the share list and its flag.
                if (!oldIdsForShare.getIds().equals(newIdsForShare.getIds())) {
                    numbersChanged = true;
                    shareChanged = true;
                    ArrayList<String> newIdsListFromServer = new ArrayList<String>(
                            Arrays.asList(newIdsForShare.getIds().split(",")));
                    ArrayList<String> newIdsListFromPhone = new ArrayList<String>(
                            Arrays.asList(oldIdsForShare.getIds().split(",")));

                    if (newIdsListFromServer.size() != newIdsListFromPhone.size()) {
                        if (newIdsListFromServer.size() > newIdsListFromPhone.size()) {

                            mergedShareAdsList = fillAdsList(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 2);
                        } else {
                            mergedShareAdsList = trimAdsList(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 2);
                        }

                    } else {
                        mergedShareAdsList = mergeAdsLists(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 2);
                    }
                } else {
                    ArrayList<String> newIdsListFromServer = new ArrayList<String>(
                            Arrays.asList(newIdsForShare.getIds().split(",")));
                    mergedShareAdsList = mergeAdsLists(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 2);
                }

                if (shareChanged) {
                   writeShareAdsFile(mergedShareAdsList);
                }
            }

            if (true) {
                ArrayList<AdItem> mergedExitAdsList;
                // Same steps again for the exit list; exitChanged also picks up changes made
                // inside updateAd.
                if (!oldIdsForExit.getIds().equals(newIdsForExit.getIds())) {
                    numbersChanged = true;
                    exitChanged = true;
                    ArrayList<String> newIdsListFromServer = new ArrayList<String>(
                            Arrays.asList(newIdsForExit.getIds().split(",")));
                    ArrayList<String> newIdsListFromPhone = new ArrayList<String>(
                            Arrays.asList(oldIdsForExit.getIds().split(",")));

                    if (newIdsListFromServer.size() != newIdsListFromPhone.size()) {

                        if (newIdsListFromServer.size() > newIdsListFromPhone.size()) {
                            mergedExitAdsList = fillAdsList(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 0);

                        } else {

                            mergedExitAdsList = trimAdsList(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 0);
                        }

                    } else {

                        mergedExitAdsList = mergeAdsLists(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 0);

                    }
                } else {
                    ArrayList<String> newIdsListFromServer = new ArrayList<String>(
                            Arrays.asList(newIdsForExit.getIds().split(",")));
                    mergedExitAdsList = mergeAdsLists(serverAdsList, newIdsListFromServer, exitAdsFromPhone, mainAdsFromPhone, shareAdsFromPhone, context, 0);
                }


                if (exitChanged) {
                    writeExitAdsFile(mergedExitAdsList);
                }

            }

            // Ids are saved only after all three lists are processed; an exception earlier in this
            // branch leaves the stored ids untouched, so the next run compares against them again.
            if (numbersChanged) {
                writeNumbersFile(newIdsForExit, newIdsForMain, newIdsForShare);
            }
            // Emptied so that a later call starts from fresh copies instead of adding to these.
            exitAdsCache.clear();
            mainAdsCache.clear();
            shareAdsCache.clear();

//            no stored ids, or no ads saved on the phone
        } else if ((oldIdsForExit == null && oldIdsForMain == null && oldIdsForShare == null) || (exitAdsFromPhone.size() == 0 && mainAdsFromPhone.size() == 0
                && shareAdsFromPhone.size() == 0)) {
            System.out.println("AAAA 2222222");
            // All four flags are forced on, so all three writers run and notify and the ids are
            // saved; a writer still skips the file itself when its rebuilt list is empty.
            mainChanged = true;
            shareChanged = true;
            exitChanged = true;
            numbersChanged = true;
            // Lists loaded without their ids are rebuilt from scratch, not appended to.
            mainAdsFromPhone.clear();
            shareAdsFromPhone.clear();
            exitAdsFromPhone.clear();

            if (true) {

                ArrayList<String> newIdsListFromServerAll = new ArrayList<String>(
                        Arrays.asList(newIdsForMain.getIds().split(",")));
                // Each id is handled on its own: an id missing from the catalog (get(-1)) or any
                // other failure is logged and that id is skipped, so the rebuilt list can hold
                // fewer entries than there are ids.
                for (int i = 0; i < newIdsListFromServerAll.size(); i++) {
                    try {
                        String iconNameId = newIdsListFromServerAll.get(i) + imageExtension;
                        AdItem adItem = new AdItem();
                        AdItem serverAppItem = serverAdsList.get(findIndexByIconLink(serverAdsList, iconNameId));
                        // Icons are always downloaded here, even when a file of that name is
                        // already cached; a failed download leaves the local path empty, but the
                        // entry is still added.
                        Bitmap bmp = downloadBitmap(baseUrl + iconNameId, context);
                        String savedAdIconPath = saveBitmap(bmp, iconNameId, context);
                        adItem.setLocalPath(savedAdIconPath);
                        adItem.setAppName(serverAppItem.getAppName());
                        adItem.setIconLink(iconNameId);
                        adItem.setPlayStoreLink(serverAppItem.getPlayStoreLink());
                        adItem.setVersion(serverAppItem.getVersion());
                        mainAdsFromPhone.add(adItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (mainChanged) {
                    //we have updated ads arraylist for main ads now save it
                    writeMainAdsFile(mainAdsFromPhone);
                }
            }

            if (true) {

                ArrayList<String> shareNewIdsListFromServerAll = new ArrayList<String>(
                        Arrays.asList(newIdsForShare.getIds().split(",")));
                // Same per-id rebuild as for main ads, into the share list.
                for (int i = 0; i < shareNewIdsListFromServerAll.size(); i++) {
                    try {
                        String iconNameId = shareNewIdsListFromServerAll.get(i) + imageExtension;
                        AdItem shareAppItem = new AdItem();
                        AdItem shareServerAppItem = serverAdsList.get(findIndexByIconLink(serverAdsList, iconNameId));

                        Bitmap bmp = downloadBitmap(baseUrl + iconNameId, context);
                        String savedAdIconPath = saveBitmap(bmp, iconNameId, context);
                        shareAppItem.setLocalPath(savedAdIconPath);
                        shareAppItem.setAppName(shareServerAppItem.getAppName());
                        shareAppItem.setIconLink(iconNameId);
                        shareAppItem.setPlayStoreLink(shareServerAppItem.getPlayStoreLink());
                        shareAppItem.setVersion(shareServerAppItem.getVersion());
                        shareAdsFromPhone.add(shareAppItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (shareChanged) {
                    //we have updated ads arraylist for share ads now save it
                    writeShareAdsFile(shareAdsFromPhone);
                }
            }

            if (true) {

                ArrayList<String> exitnewIdsListFromServerAll = new ArrayList<String>(
                        Arrays.asList(newIdsForExit.getIds().split(",")));
                // Same per-id rebuild again, into the exit list.
                for (int i = 0; i < exitnewIdsListFromServerAll.size(); i++) {
                    try {
                        String iconNameId = exitnewIdsListFromServerAll.get(i) + imageExtension;
                        AdItem exitAppItem = new AdItem();
                        AdItem exitServerAppItem = serverAdsList.get(findIndexByIconLink(serverAdsList, iconNameId));

                        Bitmap bmp = downloadBitmap(baseUrl + iconNameId, context);
                        String savedAdIconPath = saveBitmap(bmp, iconNameId, context);
                        exitAppItem.setLocalPath(savedAdIconPath);
                        exitAppItem.setAppName(exitServerAppItem.getAppName());
                        exitAppItem.setIconLink(iconNameId);
                        exitAppItem.setPlayStoreLink(exitServerAppItem.getPlayStoreLink());
                        exitAppItem.setVersion(exitServerAppItem.getVersion());
                        exitAdsFromPhone.add(exitAppItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (exitChanged) {
                    //we have updated ads arraylist for exit ads now save it
                    writeExitAdsFile(exitAdsFromPhone);
                }
            }


            if (numbersChanged) {
                writeNumbersFile(newIdsForExit, newIdsForMain, newIdsForShare);
            }

        }
    }

    /**
     * Reads version.number from a catalog document, whether from the server or from the stored
     * file. Invalid JSON, a missing version object or a number getInt cannot read gives 0, which
     * never beats a stored version of 0 or more.
     */
    private int parseServerVersion(String serverResultJSON) {
        int versionValue = 0;

        try {
            JSONObject versionObject = new JSONObject(serverResultJSON);

            if (versionObject != JSONObject.NULL) {

                JSONObject version = versionObject.getJSONObject("version");
                versionValue = version.getInt("number");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionValue;
    }

    /**
     * Reads one type's comma-separated id string from app_numbers in the stored ids document,
     * under exit_ads for 0, main_ads for 1 and share_ads for anything else. It always returns an
     * AdIdList; on a JSON error the ids are not set.
     */
    private AdIdList parseAdIds(String jsonStr, int adType) {
        //exit
        if (adType == 0) {

            AdIdList ids = new AdIdList();

            try {

                JSONObject idsList = new JSONObject(jsonStr);

                if (idsList != JSONObject.NULL) {

                    JSONObject exitidsList = idsList.getJSONObject("exit_ads");

                    if (exitidsList != JSONObject.NULL) {
                        ids.setIds(exitidsList.getString(appNumbersKey));
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return ids;


            //main ads
        } else if (adType == 1) {

            AdIdList ids = new AdIdList();

            try {

                JSONObject idsList = new JSONObject(jsonStr);

                if (idsList != JSONObject.NULL) {

                    JSONObject mainidsList = idsList.getJSONObject("main_ads");

                    if (mainidsList != JSONObject.NULL) {
                        ids.setIds(mainidsList.getString(appNumbersKey));
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return ids;
//            share ads
        } else {
            AdIdList ids = new AdIdList();
            try {

                JSONObject idsList = new JSONObject(jsonStr);

                if (idsList != JSONObject.NULL) {

                    JSONObject shareidsList = idsList.getJSONObject("share_ads");

                    if (shareidsList != JSONObject.NULL) {
                        ids.setIds(shareidsList.getString(appNumbersKey));
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return ids;
        }
    }

    /**
     * Used when the server has more ids than were stored. It walks the server ids: positions the
     * phone list already has are updated, and for each further position a blank AdItem is appended
     * first and then filled by updateAd. It returns the same list it grew. Example: two phone
     * entries and ids "3,5,9", so entries 0 and 1 take ids 3 and 5 and a new entry 2 takes id 9.
     */
    private ArrayList<AdItem> fillAdsList(ArrayList<AdItem> serverAdsList, ArrayList<String> newIdsListFromServer, ArrayList<AdItem> exitAdsFromPhone, ArrayList<AdItem> mainAdsFromPhone,
                                          ArrayList<AdItem> shareAdsFromPhone, Context context, int adType) {
        for (int i = 0; i < newIdsListFromServer.size(); i++) {
            AdItem appItem = null;

            if (adType == 0) {
                if (i >= exitAdsFromPhone.size()) {
                    appItem = new AdItem();
                    exitAdsFromPhone.add(appItem);
                } else {
                    appItem = exitAdsFromPhone.get(i);
                }
            } else if (adType == 1) {
                if (i >= mainAdsFromPhone.size()) {
                    appItem = new AdItem();
                    mainAdsFromPhone.add(appItem);
                } else {
                    appItem = mainAdsFromPhone.get(i);
                }
            } else {
                if (i >= shareAdsFromPhone.size()) {
                    appItem = new AdItem();
                    shareAdsFromPhone.add(appItem);
                } else {
                    appItem = shareAdsFromPhone.get(i);
                }
            }
            String iconNameId = newIdsListFromServer.get(i) + imageExtension;
            // Same lookup as in mergeAdsLists: an id absent from the catalog makes get(-1) throw,
            // which ends the sync through syncAds's catch.
            AdItem serverAppItem = serverAdsList.get(findIndexByIconLink(serverAdsList, iconNameId));
            updateAd(appItem, serverAppItem, iconNameId, context, adType);
        }

        if (adType == 0) {
            return exitAdsFromPhone;
        } else if (adType == 1) {
            return mainAdsFromPhone;
        } else {
            return shareAdsFromPhone;
        }
    }

    /**
     * True only when there is an active network that reports itself connected; it does not test
     * that the server answers, so fetches can still fail and return empty results.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the server's id document, which has the same layout as the stored ids file, so old and
     * new AdIdList values can be compared string for string.
     */
    private AdIdList parseServerAdIds(String jsonStr, int adType) {
        //exit
        if (adType == 0) {

            AdIdList ids = new AdIdList();

            try {

                JSONObject idsList = new JSONObject(jsonStr);

                if (idsList != JSONObject.NULL) {

                    JSONObject exitidsList = idsList.getJSONObject("exit_ads");

                    if (exitidsList != JSONObject.NULL) {
                        ids.setIds(exitidsList.getString(appNumbersKey));
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return ids;


            //main ads
        } else if (adType == 1) {

            AdIdList ids = new AdIdList();

            try {

                JSONObject idsList = new JSONObject(jsonStr);

                if (idsList != JSONObject.NULL) {

                    JSONObject mainidsList = idsList.getJSONObject("main_ads");

                    if (mainidsList != JSONObject.NULL) {
                        ids.setIds(mainidsList.getString(appNumbersKey));
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return ids;
//            share ads
        } else {
            AdIdList ids = new AdIdList();
            try {

                JSONObject idsList = new JSONObject(jsonStr);

                if (idsList != JSONObject.NULL) {

                    JSONObject shareidsList = idsList.getJSONObject("share_ads");

                    if (shareidsList != JSONObject.NULL) {
                        ids.setIds(shareidsList.getString(appNumbersKey));
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return ids;
        }
    }

    /**
     * Requests the document at StartActivity.adsJsonUrl and returns its lines joined with no
     * separator, which leaves JSON intact. On an IOException the partial text is discarded and ""
     * is returned, which syncAds treats as having no catalog. The stream, reader and connection
     * are closed in finally.
     */
    private String fetchAdsJsonFromServer() {

        String jsonFileUrl = StartActivity.adsJsonUrl;
        HttpURLConnection httpConn = null;
        InputStream in = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            URL url = new URL(jsonFileUrl);
            httpConn = (HttpURLConnection) url
                    .openConnection();
            in = new BufferedInputStream(httpConn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String readLine = null;

            while ((readLine = reader.readLine()) != null) {
                builder.append(readLine);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Clearing makes a partial read look the same as a failed one: both give "".
            if (builder.length() > 0)
                builder.delete(0, builder.length());

        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return builder.toString();

    }

    /**
     * Used when the server has fewer ids than were stored. It walks the phone list: positions
     * covered by an id are updated through updateAd, and every later position is removed. It
     * returns the same list it shortened.
     */
    private ArrayList<AdItem> trimAdsList(ArrayList<AdItem> serverAdsList, ArrayList<String> newIdsListFromServer, ArrayList<AdItem> exitAdsFromPhone, ArrayList<AdItem> mainAdsFromPhone,
                                          ArrayList<AdItem> shareAdsFromPhone, Context context, int adType) {
        if (adType == 0) {
            for (int i = 0; i < exitAdsFromPhone.size(); i++) {
                if (i < newIdsListFromServer.size()) {
                    AdItem appItem = exitAdsFromPhone.get(i);
                    String iconNameId = newIdsListFromServer.get(i) + imageExtension;
                    AdItem serverAppItem = serverAdsList.get(findIndexByIconLink(serverAdsList, iconNameId));
                    updateAd(appItem, serverAppItem, iconNameId, context, adType);
                } else {
                    // The i-- after remove keeps the index on the element that slid into this
                    // place. Example: four entries and ids "3,5", so entries 0 and 1 are updated,
                    // then index 2 is removed twice, leaving two.
                    exitAdsFromPhone.remove(i);
                    i--;
                }
            }
        } else if (adType == 1) {
            for (int i = 0; i < mainAdsFromPhone.size(); i++) {
                if (i < newIdsListFromServer.size()) {
                    AdItem appItem = mainAdsFromPhone.get(i);
                    String iconNameId = newIdsListFromServer.get(i) + imageExtension;
                    AdItem serverAppItem = serverAdsList.get(findIndexByIconLink(serverAdsList, iconNameId));
                    updateAd(appItem, serverAppItem, iconNameId, context, adType);
                } else {
                    mainAdsFromPhone.remove(i);
                    i--;
                }
            }
        } else {
            for (int i = 0; i < shareAdsFromPhone.size(); i++) {
                if (i < newIdsListFromServer.size()) {
                    AdItem appItem = shareAdsFromPhone.get(i);
                    String iconNameId = newIdsListFromServer.get(i) + imageExtension;
                    AdItem serverAppItem = serverAdsList.get(findIndexByIconLink(serverAdsList, iconNameId));
                    updateAd(appItem, serverAppItem, iconNameId, context, adType);
                } else {
                    shareAdsFromPhone.remove(i);
                    i--;
                }
            }
        }


        if (adType == 0) {
            return exitAdsFromPhone;
        } else if (adType == 1) {
            return mainAdsFromPhone;
        } else {
            return shareAdsFromPhone;
        }
    }

    /**
     * Same format and threading as writeMainAdsFile, under "exit_ads" and exitAdsFilePath; the
     * listener is called for type 0, even when nothing is written.
     */
    private void writeExitAdsFile(final ArrayList<AdItem> exitAds) {
        try {
            if (exitAds != null && exitAds.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String exitAdsData=null;
                        try {
                            JSONObject jsonObject=new JSONObject();
                            JSONArray exitAdsArray = new JSONArray();
                            for (int i = 0; i < exitAds.size(); i++) {
                                AdItem app = exitAds.get(i);
                                JSONObject object = new JSONObject();
                                object.put(appNameKey, app.getAppName());
                                object.put(iconLinkKey, app.getIconLink());
                                object.put(playStoreLinkKey, app.getPlayStoreLink());
                                object.put(localPathKey, app.getLocalPath());
                                object.put(versionKey, app.getVersion());
                                exitAdsArray.put(i,object);
                            }

                            jsonObject.put("exit_ads",exitAdsArray);
                            exitAdsData=jsonObject.toString();
                            System.out.println("AAAA selected exit ads data="+exitAdsData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (exitAdsData != null) {
                            FileOutputStream fos = null;
                            try {
                                File file = new File(exitAdsFilePath);
                                file.getParentFile().mkdirs();
                                if (file.exists()) {
                                    file.delete();
                                }
                                fos = new FileOutputStream(file);

                                fos.write(exitAdsData.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Exit Thread Finally");
            notifyListeners(listener, 0);

        }
    }

    /**
     * Same fetch as fetchAdsJsonFromServer, from StartActivity.adNumbersUrl; an empty result makes
     * syncAds skip reconciliation entirely.
     */
    private String fetchNumbersFromServer() {

        String jsonFileUrl = StartActivity.adNumbersUrl;
        HttpURLConnection httpConn = null;
        InputStream in = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            URL url = new URL(jsonFileUrl);
            httpConn = (HttpURLConnection) url
                    .openConnection();
            in = new BufferedInputStream(httpConn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String readLine = null;

            while ((readLine = reader.readLine()) != null) {
                builder.append(readLine);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (builder.length() > 0)
                builder.delete(0, builder.length());

        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return builder.toString();

    }


    /**
     * Returns the version of the first copied entry whose icon link equals iconName, searching
     * exit, then main, then share, or 0 when none matches. The parameters shadow the cache fields,
     * and updateAd passes those fields. Outside reconcileAds's first branch the caches are empty,
     * so the result is 0.
     */
    public int findVersionByName(String iconName, ArrayList<AdItem> exitAdsCache, ArrayList<AdItem> mainAdsCache, ArrayList<AdItem> shareAdsCache) {
        for (int i = 0; i < exitAdsCache.size(); i++) {
            AdItem adItem = exitAdsCache.get(i);
            System.out.println("AAAA  exit name="+adItem.getIconLink());
            System.out.println("AAAA  exit version="+adItem.getVersion());
            // Icon links are compared exactly, extension included, so a name built with ".png"
            // never matches a stored ".webp".
            if (iconName.equals(adItem.getIconLink())) {
                return adItem.getVersion();
            }
        }

        for (int i = 0; i < mainAdsCache.size(); i++) {
            AdItem adItem = mainAdsCache.get(i);
            System.out.println("AAAA  main name="+adItem.getIconLink());
            System.out.println("AAAA  main version="+adItem.getVersion());
            if (iconName.equals(adItem.getIconLink())) {
                return adItem.getVersion();
            }

        }
        for (int i = 0; i < shareAdsCache.size(); i++) {
            AdItem adItem = shareAdsCache.get(i);
            System.out.println("AAAA  share name="+adItem.getIconLink());
            System.out.println("AAAA  share version="+adItem.getVersion());
            if (iconName.equals(adItem.getIconLink())) {
                return adItem.getVersion();
            }

        }

        return 0;
    }


    /**
     * Returns the stored catalog text with its lines joined, or "" when the file is missing or
     * reading fails; syncAds treats "" as having no stored catalog.
     */
    public String readAllAppsFile() {

        StringBuilder readedValue = new StringBuilder();
        File file = new File(allAppsFilePath);
        BufferedReader reader = null;
        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));
                String readline = null;

                while ((readline = reader.readLine()) != null) {
                    readedValue.append(readline);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (readedValue.length() > 0)
                    readedValue.delete(0, readedValue.length());

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return readedValue.toString();
    }

    /**
     * adNumber uses the class's type codes; any other value, a missing file or a read error gives
     * "".
     */
    public String readAdsFile(int adNumber) {
        StringBuilder readedValue =  new StringBuilder();
        BufferedReader reader = null;
        File file=null;
        if (adNumber == 0) {
            file = new File(exitAdsFilePath);
        }
        else if (adNumber == 1) {
            file = new File(mainAdsFilePath);

        }
        else if (adNumber == 2) {
            file = new File(shareAdsFilePath);
        }

        if (file!=null && file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));
                String readline = null;

                while ((readline = reader.readLine()) != null) {
                    readedValue.append(readline);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (readedValue.length() > 0)
                    readedValue.delete(0, readedValue.length());

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return readedValue.toString();
    }

    /**
     * appsDirPath already ends with a slash, so this path has a doubled separator, which
     * java.io.File collapses; it therefore checks the same file saveBitmap writes. Only existence
     * is tested, so any file of that name counts as cached.
     */
    public  boolean isIconCached(String iconName){

        String path=appsDirPath+"/"+iconName;
        File file = new File(path);
        return file.exists();
    }


    /**
     * Returns the ids saved by writeNumbersFile, or "" when the file is missing or unreadable,
     * which leaves the old ids null in syncAds.
     */
    public String readNumbersFile() {

        StringBuilder readedValue = new StringBuilder();
        File file = new File(numbersFilePath);
        BufferedReader reader = null;
        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));
                String readline = null;

                while ((readline = reader.readLine()) != null) {
                    readedValue.append(readline);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (readedValue.length() > 0)
                    readedValue.delete(0, readedValue.length());

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return readedValue.toString();
    }

    /**
     * Same format and threading as writeMainAdsFile, under "share_ads" and shareAdsFilePath; the
     * listener is called for type 2, even when nothing is written.
     */
    private void writeShareAdsFile(final ArrayList<AdItem> shareAds) {

        try {
            if (shareAds != null && shareAds.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String shareAdsData=null;
                        try {
                            JSONObject jsonObject=new JSONObject();
                            JSONArray shareAdsArray = new JSONArray();
                            for (int i = 0; i < shareAds.size(); i++) {
                                AdItem app = shareAds.get(i);
                                JSONObject object = new JSONObject();
                                object.put(appNameKey, app.getAppName());
                                object.put(iconLinkKey, app.getIconLink());
                                object.put(playStoreLinkKey, app.getPlayStoreLink());
                                object.put(localPathKey, app.getLocalPath());
                                object.put(versionKey, app.getVersion());
                                shareAdsArray.put(i,object);
                            }

                            jsonObject.put("share_ads",shareAdsArray);
                            shareAdsData=jsonObject.toString();
                            System.out.println("AAAA selected share ads data="+shareAdsData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (shareAdsData != null) {
                            FileOutputStream fos = null;
                            try {
                                File file = new File(shareAdsFilePath);
                                file.getParentFile().mkdirs();
                                if (file.exists()) {
                                    file.delete();
                                }
                                fos = new FileOutputStream(file);

                                fos.write(shareAdsData.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Share Thread Finally");

            notifyListeners(listener, 2);

        }
    }

    /**
     * Runs one full sync on this thread. The catch keeps any Exception from syncAds from ending
     * the thread as uncaught; failures are only logged.
     */
    @Override
    public void run() {
        try {
            syncAds(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
