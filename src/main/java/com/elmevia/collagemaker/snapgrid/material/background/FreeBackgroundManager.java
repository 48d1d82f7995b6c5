/*
 * Fetches the free background list from a remote endpoint, or reads the cached copy, and parses it
 * into MaterialRes objects held by a singleton. loadMaterials uses BackgroundFetcher's per-URL
 * expiry bookkeeping to choose between network and cache, and both paths end in parseMaterials,
 * which rebuilds the materials list. A network failure or a parse exception resets that URL's
 * expiry to 0, so the next loadMaterials call goes to the network again.
 */
package com.elmevia.collagemaker.snapgrid.material.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mirino.libfreecollage.res.MaterialRes;

/**
 * Loads the list of free background materials from the server.
 */
public class FreeBackgroundManager {

    private static FreeBackgroundManager instance;

    public static FreeBackgroundManager getInstance() {
        if (instance == null) {
            synchronized (FreeBackgroundManager.class) {
                if (instance == null) {
                    instance = new FreeBackgroundManager();
                }
            }
        }
        return instance;
    }

    private FreeBackgroundManager() {
    }

    /**
     * Cleared and refilled on each parse; it stays empty until a response is parsed successfully.
     */
    private List<MaterialRes> materials = new ArrayList<>();

    public void loadMaterials(final Context context) {
        final BackgroundFetcher fetcher = new BackgroundFetcher(context);
        fetcher.setCallback(new BackgroundFetcher.FetchCallback() {
            @Override
            public void onSuccess(String content) {
                // Successful downloads are parsed through the same path as the cached text.
                parseMaterials(content, context);
            }

            @Override
            public void onFailure() {
                // An expiry of 0 marks the URL as stale, so the next loadMaterials call refetches
                // instead of reading the cache.
                fetcher.setExpireTime(context, "http://s1.materials.example/Material_library/public/V1/SquareMaker/getGroupFreeBgs?statue=2", 0);
            }
        });

        String API = "http://s1.materials.example/Material_library/public/V1/SquareMaker/getGroupFreeBgs?statue=2";

        // When the URL's expiry has passed, a load starts, passing 1 if canDownload allows it and
        // 0 otherwise. The expiry is then pushed out by 1000*60*60*12 = 43,200,000 (12 hours in
        // milliseconds). If the expiry has not passed, the cached response is parsed immediately.
        if (fetcher.shouldRefresh(context, API)) {
            if (fetcher.canDownload(context, API)) {
                fetcher.load(API, 1);
            } else {
                fetcher.load(API, 0);
            }
            fetcher.setExpireTime(context, API, 1000 * 60 * 60 * 12);
        } else {
            parseMaterials(fetcher.getCached(API), context);
        }
    }

    /**
     * Expected shape:
     * {"status":1,"data":[{"conf":[{"uniqid":…,"material":{"name","image","data_zip"}}]}]}. Null
     * content leaves the list empty. A status other than 1 also leaves it empty, without resetting
     * the expiry.
     */
    private void parseMaterials(String content, Context context) {
        materials.clear();
        if (content == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(content);
            int status = root.getInt("status");
            if (status == 1) {
                JSONArray array = root.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    JSONArray confArray = obj.getJSONArray("conf");
                    for (int j = 0; j < confArray.length(); j++) {
                        JSONObject conf = confArray.getJSONObject(j);
                        MaterialRes material = new MaterialRes(context);
                        material.setUniqid(getJsonString(conf, "uniqid"));

                        JSONObject materialJson = conf.getJSONObject("material");
                        material.setName(getJsonString(materialJson, "name"));
                        material.setImage(getJsonString(materialJson, "image"));
                        material.setDataZip(getJsonString(materialJson, "data_zip"));
                        materials.add(material);
                    }
                }
            }
        } catch (JSONException e) {
            // Every exception path logs the error and resets the expiry to 0. Materials added
            // before the failing entry remain in the list.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            BackgroundFetcher fetcher = new BackgroundFetcher(context);
            fetcher.setExpireTime(context, "http://s1.materials.example/Material_library/public/V1/SquareMaker/getGroupFreeBgs?statue=2", 0);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            BackgroundFetcher fetcher = new BackgroundFetcher(context);
            fetcher.setExpireTime(context, "http://s1.materials.example/Material_library/public/V1/SquareMaker/getGroupFreeBgs?statue=2", 0);
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            BackgroundFetcher fetcher = new BackgroundFetcher(context);
            fetcher.setExpireTime(context, "http://s1.materials.example/Material_library/public/V1/SquareMaker/getGroupFreeBgs?statue=2", 0);
        }
    }

    /**
     * Get the String type value of JSON, or an empty string if it is null
     */
    private String getJsonString(JSONObject object, String key) throws JSONException {
        // isNull is true both for a missing key and for JSON null, so either case yields "".
        // getString coerces other values, e.g. 12 becomes "12".
        if (object.isNull(key)) {
            return "";
        }
        return object.getString(key);
    }
}
