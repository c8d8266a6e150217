/*
 * Parses a sticker configuration JSON document into StickerInfo records, one for each supported
 * entry of its "elements" array. createStickerInfoByJson reads "configVersion" into a
 * VersionNumber and picks a type-specific factory for each element. The factories share small
 * parsers for int arrays, "{x, y}" pairs and point lists. The configuration version decides
 * whether newer keys such as "linkage" and "coordinationAnchors" are read. The instance that runs
 * the parse also records the largest frameCount it sees, which getMaxFrameCount returns.
 */
package com.lanrovo.render.engine.data;

import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerInfo {
    private static final String TAG = "StickerInfo";
    /**
     * Never reset, so it holds the largest frameCount among all stickers parsed by every
     * createStickerInfoByJson call on this instance. It stays 0 if no sticker had a positive
     * count.
     */
    private int maxFrameCount = 0;

    public int type;
    public String name;
    public int sid;
    /**
     * Starts empty and is filled from the JSON "dependentCondition" array by all three factories.
     */
    public Set<String> dependentCondition;
    public Set<String> loopConditions;
    /**
     * Integer list from "frameSequence", or null when that array is missing or empty.
     */
    public int[] frameSequence;

    public String sourceName;
    /**
     * Read only from the "externalSource" object; they stay null and 0 when that object is absent.
     */
    public int sourceOrientation;

    public int alignType;

    public static final String DEPEN_MOUTHOPEN = "MouthOpen";
    public static final String DEPEN_ONEC_MOUTHOPEN = "MouthOnceOpen";
    public static final String DEPEN_BLINK = "Blink";
    public static final String DEPEN_BLINKONCE = "BlinkOnce";
    public static final String DEPEN_LANDSCAPE = "Landscape";
    public static final String DEPEN_PORTRAIT = "Portrait";
    public static final String DEPEN_BACKCAM = "BackCam";
    public static final String DEPEN_FRONTCAM = "FrontCam";
    public static final String DEPEN_SECONDFACE = "SecondFace";
    public static final String DEPEN_THIRDFACE = "ThirdFace";

    public static final String LOOP_BLINK = "Blink";
    public static final String LOOP_MOUTHOPEN = "MouthOpen";

    // common
    public static final int TS_STICKER_TYPE_DECORATER = 0x1;
    public static final int TS_STICKER_TYPE_JEWELRY = 0x2;
    public static final int TS_STICKER_TYPE_FACE_DECORATER = 0x3;
    public static final int TS_STICKER_TYPE_FRAME_JEWELRY = 0x4;
    public static final int TS_STICKER_TYPE_FACE_DECORATER_2D5 = 0x5;
    public static final int TS_STICKER_TYPE_CARPET = 0x6;
    //sticker type is Decorater only
    public int frameCount;
    public int frameDuration;
    public int animateLoop;
    /**
     * Width/height pairs parsed from the "stdPhotoFrame" and "size" strings, such as "{720,
     * 1280}". Each is null when its string is empty or has no comma.
     */
    public int[] stdSize;
    public int[] scSize;

    public int anchorType;
    /**
     * Two ints from the "stickerAnchor" string, set only by the decorater factory; the jewelry
     * factory fills stickerAnchors instead.
     */
    public int[] stickerAnchor;
    public int[] offset;

    public String bgm;
    // sticker type is jewelry only
    public int anchorsCount;
    public int trianglesCount;
    public int[] faceAnchors;
    /**
     * One Point for each "{x, y}" string in the "stickerAnchors" array.
     */
    public Point[] stickerAnchors;
    public int[] triangles;

    // sticker type is face decorator only
    public PointF[] coordinations;
    public int anchorsNum;
    /**
     * Read from "coordinationAnchors" when the config version is above 2.1, otherwise from
     * "anchors".
     */
    public int[] coordinationAnchors;

    /**
     * Every sticker from one parse holds the same VersionNumber object, so calling its setters
     * changes the version seen by all of them.
     */
    public VersionNumber versionNumber;
    /**
     * Holds at most one entry. It stays null unless the config version is above 2.1 and the
     * "linkage" object has at least one key.
     */
    public Map<String, Integer> linkAge;

    /**
     * These defaults hold for any key the factories do not set: bgm is "" rather than null, and
     * alignType is 1.
     */
    public StickerInfo() {
        dependentCondition = new HashSet<>();
        loopConditions = new HashSet<>();
        this.frameSequence = null;

        sourceName = null;
        sourceOrientation = 0;

        alignType = 1;
        bgm = "";
    }

    /**
     * Returns null, not an empty array, for a missing or empty JSON array. getInt throws
     * JSONException on an entry that is not a number, and that ends the whole parse.
     */
    private static int[] createArrayByString(JSONArray array) throws JSONException {
        if (array != null && array.length() > 0) {
            int[] result = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.getInt(i);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Used for decorater and carpet elements. The type is copied from the JSON, so a carpet keeps
     * type 6.
     */
    private static StickerInfo createDecoraterInfo(JSONObject json, VersionNumber version) throws JSONException {
        StickerInfo info = new StickerInfo();
        info.type = json.optInt("type");
        info.sid = json.optInt("sid");
        info.name = json.optString("name");

        //parse bgm
        JSONObject bgmObj = json.optJSONObject("bgm");
        if (bgmObj != null) {
            info.bgm = bgmObj.optString("name");
        }

        // optInt gives 0 for missing keys, so absent frame fields read as 0.
        info.frameCount = json.optInt("frameCount");
        info.frameDuration = json.optInt("frameDuration");
        info.animateLoop = json.optInt("animateLoop");

        JSONArray dependent = json.optJSONArray("dependentCondition");
        if (dependent != null) {
            int len = dependent.length();
            for (int i = 0; i < len; i++) {
                info.dependentCondition.add(dependent.optString(i));
            }
        }
        JSONArray loops = json.optJSONArray("loopConditions");
        if (loops != null) {
            int len = loops.length();
            for (int i = 0; i < len; i++) {
                info.loopConditions.add(loops.optString(i));
            }
        }

        info.frameSequence = createArrayByString(json.optJSONArray("frameSequence"));

        JSONObject source = json.optJSONObject("externalSource");
        if (source != null) {
            info.sourceName = source.optString("sourceName");
            info.sourceOrientation = source.optInt("sourceOrientation");
        }

        info.stdSize = cretePointByString(json.optString("stdPhotoFrame"));
        info.scSize = cretePointByString(json.optString("size"));

        //anchorType
        info.anchorType = json.optInt("anchorType");
        //anchor
        info.stickerAnchor = cretePointByString(json.optString("stickerAnchor"));
        // offset
        info.offset = cretePointByString(json.optString("offset"));


        // Align
        info.alignType = 1;
        // bigThan is strict: a config version of "2.1" skips linkage, while "2.2" or "3.0" parses
        // it.
        if (version.bigThan(new VersionNumber(2,1))) {
            //parse linkage
            JSONObject jLinkAge = json.optJSONObject("linkage");
            // Each keys() call makes a fresh iterator over the same object, so next() yields the
            // first key that hasNext() just checked. Only that one key is kept, and its value is
            // read with optInt, which gives 0 if it is not numeric.
            if (jLinkAge != null && jLinkAge.keys() != null && jLinkAge.keys().hasNext()) {
                String key = (String) jLinkAge.keys().next();
                int value = jLinkAge.optInt(key);

                info.linkAge = new HashMap<>();
                info.linkAge.put(key, value);
            }
        }

        return info;
    }

    /**
     * Used for both face-decorater types (3 and 5). It keeps the type value from the JSON and also
     * reads "coordinations" and anchor indices.
     */
    private static StickerInfo createFaceDecoraterInfo(JSONObject json, VersionNumber version) throws JSONException {
        StickerInfo info = new StickerInfo();
        info.type = json.optInt("type");
        info.sid = json.optInt("sid");
        info.name = json.optString("name");

        //parse bgm
        JSONObject bgmObj = json.optJSONObject("bgm");
        if (bgmObj != null) {
            info.bgm = bgmObj.optString("name");
        }

        info.frameCount = json.optInt("frameCount");
        info.frameDuration = json.optInt("frameDuration");
        info.animateLoop = json.optInt("animateLoop");

        info.stdSize = cretePointByString(json.optString("stdPhotoFrame"));
        info.scSize = cretePointByString(json.optString("size"));

        JSONArray dependent = json.optJSONArray("dependentCondition");
        if (dependent != null) {
            int len = dependent.length();
            for (int i = 0; i < len; i++) {
                info.dependentCondition.add(dependent.optString(i));
            }
        }

        JSONArray loops = json.optJSONArray("loopConditions");
        if (loops != null) {
            int len = loops.length();
            for (int i = 0; i < len; i++) {
                info.loopConditions.add(loops.optString(i));
            }
        }

        info.frameSequence = createArrayByString(json.optJSONArray("frameSequence"));

        JSONObject source = json.optJSONObject("externalSource");
        if (source != null) {
            info.sourceName = source.optString("sourceName");
            info.sourceOrientation = source.optInt("sourceOrientation");
        }

        JSONArray coorArray = json.optJSONArray("coordinations");
        info.coordinations = createPointFArrayByString(coorArray);

        // Above 2.1 the indices come from "coordinationAnchors", otherwise from the older
        // "anchors" key; both paths store into coordinationAnchors. The second lookup of the same
        // key only feeds the log line.
        if (version.bigThan(new VersionNumber(2,1))) {
            info.coordinationAnchors = createArrayByString(json.optJSONArray("coordinationAnchors"));
            JSONArray debug = json.optJSONArray("coordinationAnchors");
            if (debug != null) {
                LogUtils.log(TAG, "MainApplication coordinationAnchors " + debug.toString());
            }
        } else{
            JSONArray anchorsArray = json.optJSONArray("anchors");
            info.coordinationAnchors = createArrayByString(anchorsArray);
        }

        info.anchorsNum = json.optInt("anchorsNum");

        if (version.bigThan(new VersionNumber(2,1))) {

            //parse linkage
            JSONObject jLinkAge = json.optJSONObject("linkage");
            if (jLinkAge != null && jLinkAge.keys() != null && jLinkAge.keys().hasNext()) {
                String key = (String) jLinkAge.keys().next();
                int value = jLinkAge.optInt(key);

                info.linkAge = new HashMap<>();
                info.linkAge.put(key, value);
            }
        }

        return info;
    }

    /**
     * Handles both jewelry and frame-jewelry elements but always sets type to
     * TS_STICKER_TYPE_JEWELRY, so a type 4 element comes back as type 2.
     */
    private static StickerInfo createJewelryInfo(JSONObject json, VersionNumber version) throws JSONException {
        StickerInfo info = new StickerInfo();
        info.type = TS_STICKER_TYPE_JEWELRY;
        info.sid = json.optInt("sid");
        info.name = json.optString("name");

        //parse bgm
        JSONObject bgmObj = json.optJSONObject("bgm");
        if (bgmObj != null) {
            info.bgm = bgmObj.optString("name");
        }

        info.anchorsCount = json.optInt("anchorsCount");
        info.trianglesCount = json.optInt("trianglesCount");

        info.frameCount = json.optInt("frameCount");
        info.frameDuration = json.optInt("frameDuration");
        info.animateLoop = json.optInt("animateLoop");

        JSONArray dependent = json.optJSONArray("dependentCondition");
        if (dependent != null) {
            int len = dependent.length();
            for (int i = 0; i < len; i++) {
                // getString throws JSONException on a null entry, which ends the whole parse.
                info.dependentCondition.add(dependent.getString(i));
            }
        }

        JSONArray loops = json.optJSONArray("loopConditions");
        if (loops != null) {
            int len = loops.length();
            for (int i = 0; i < len; i++) {
                info.loopConditions.add(loops.optString(i));
            }
        }

        info.frameSequence = createArrayByString(json.optJSONArray("frameSequence"));

        JSONObject source = json.optJSONObject("externalSource");
        if (source != null) {
            info.sourceName = source.optString("sourceName");
            info.sourceOrientation = source.optInt("sourceOrientation");
        }

        info.stdSize = cretePointByString(json.optString("stdPhotoFrame"));
        info.scSize = cretePointByString(json.optString("size"));

        JSONArray anchor = json.optJSONArray("faceAnchors");
        info.faceAnchors = createArrayByString(anchor);

        JSONArray stickerAnchors = json.optJSONArray("stickerAnchors");
        info.stickerAnchors = createPointArrayByString(stickerAnchors);

        JSONArray triangles = json.optJSONArray("triangles");
        info.triangles = createArrayByString(triangles);

        if (version.bigThan(new VersionNumber(2,1))) {
            //parse linkage
            JSONObject jLinkAge = json.optJSONObject("linkage");
            if (jLinkAge != null && jLinkAge.keys() != null && jLinkAge.keys().hasNext()) {
                String key = (String) jLinkAge.keys().next();
                int value = jLinkAge.optInt(key);

                info.linkAge = new HashMap<String, Integer>();
                info.linkAge.put(key, value);
            }
        }

        return info;
    }

    /**
     * Each entry is a string such as "{12, 34}". The text between the first "{" and the first "}"
     * is split on commas, and the first two parts are trimmed and parsed, giving Point(12, 34). A
     * missing "{" still works because indexOf returns -1 and the cut starts at 0. A missing "}" or
     * a single value throws.
     */
    private static Point[] createPointArrayByString(JSONArray array) throws JSONException {
        if (array != null && array.length() > 0) {
            Point[] points = new Point[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String s = array.getString(i);
                int start = s.indexOf("{");
                int end = s.indexOf("}");
                s = s.substring(start + 1, end);
                String[] ss = s.split(",");
                Point p = new Point();
                p.x = Integer.valueOf(ss[0].trim());
                p.y = Integer.valueOf(ss[1].trim());
                points[i] = p;
            }
            return points;
        } else {
            return null;
        }
    }

    /**
     * Uses the same "{x, y}" format as createPointArrayByString but parses floats: "{0.5, 1.25}"
     * gives PointF(0.5, 1.25). Returns null for a missing or empty array.
     */
    private static PointF[] createPointFArrayByString(JSONArray array) throws JSONException {
        if (array != null && array.length() > 0) {
            PointF[] points = new PointF[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String s = array.getString(i);
                int start = s.indexOf("{");
                int end = s.indexOf("}");
                s = s.substring(start + 1, end);
                String[] ss = s.split(",");
                PointF p = new PointF();
                p.x = Float.valueOf(ss[0].trim());
                p.y = Float.valueOf(ss[1].trim());
                points[i] = p;
            }
            return points;
        } else {
            return null;
        }
    }

    /**
     * Splits on commas and strips the brace from each half. "{720, 1280}" gives the parts "{720"
     * and " 1280}", then x "720" and y "1280", so the result is [720, 1280]. Empty or null text,
     * or text with no comma, yields null. A second part without "}" throws
     * StringIndexOutOfBoundsException, and non-integer text throws NumberFormatException.
     */
    public static int[] cretePointByString(String wh) {
        int[] point = new int[2];
        if (TextUtils.isEmpty(wh)) {
            return null;
        }
        String[] points = wh.split(",");
        if (points.length > 1) {
            String x = points[0];
            String y = points[1];

            x = x.substring(x.indexOf("{") + 1).trim();
            point[0] = Integer.valueOf(x);
            y = y.substring(0, y.indexOf("}")).trim();
            point[1] = Integer.valueOf(y);
            return point;
        } else {
            return null;
        }

    }

    /**
     * An instance method because it updates maxFrameCount. It returns null rather than an empty
     * array when no element is parsed, and a malformed document or element throws JSONException.
     */
    public StickerInfo[] createStickerInfoByJson(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        // "2.1" gives 2 and 1. "3" has only one part and gives 0.0. "2.x" sets 2 before the
        // NumberFormatException and so leaves 2.0. A missing key defaults to "0", which also gives
        // 0.0.
        String versionStr = config.optString("configVersion", "0");
        int preVersion = 0;
        int subVersion = 0;
        try {
            String[] versions = versionStr.split("\\.");
            if (versions == null || versions.length < 2) {
                preVersion = 0;
                subVersion = 0;
            } else {
                preVersion = Integer.valueOf(versions[0]);
                subVersion = Integer.valueOf(versions[1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        VersionNumber tmpNumber = new VersionNumber(preVersion, subVersion);
        JSONArray array = config.optJSONArray("elements");
        List<StickerInfo> stickInfoList = new ArrayList<StickerInfo>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped.
                JSONObject json_ = (JSONObject) array.optJSONObject(i);
                StickerInfo info = null;
                if (json_ != null) {
                    int type = json_.optInt("type");
                    // Types without a case leave info null and are dropped. These include unknown
                    // numbers and a missing type, which optInt reads as 0.
                    switch (type) {
                        case TS_STICKER_TYPE_DECORATER:
                        case TS_STICKER_TYPE_CARPET:
                            info = createDecoraterInfo(json_, tmpNumber);
                            break;
                        case TS_STICKER_TYPE_JEWELRY:
                            info = createJewelryInfo(json_, tmpNumber);
                            break;
                        case TS_STICKER_TYPE_FRAME_JEWELRY:
                            info = createJewelryInfo(json_, tmpNumber);
                            break;
                        case TS_STICKER_TYPE_FACE_DECORATER_2D5:
                        case TS_STICKER_TYPE_FACE_DECORATER:
                            info = createFaceDecoraterInfo(json_, tmpNumber);
                            break;
                        default:
                    }
                    if (info != null) {
                        // Every returned sticker gets this same VersionNumber instance.
                        info.versionNumber = tmpNumber;
                        int frameCount = info.frameCount;
                        if (frameCount > maxFrameCount) {
                            maxFrameCount = frameCount;
                        }
                        stickInfoList.add(info);
                    }
                }
            }
        }

        if (stickInfoList.size() > 0) {
            return stickInfoList.toArray(new StickerInfo[0]);
        } else {
            return null;
        }
    }

    public int getMaxFrameCount() {
        return maxFrameCount;
    }
}
