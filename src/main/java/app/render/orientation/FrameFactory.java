/*
 * Builds and caches three lists of Frame objects: five asset-backed blur frames, one solid-color
 * frame per entry of sColors, and four edit frames on the same asset that crop, rotate or flip.
 * Each list is built on the first request and rebuilt only if it is null or empty. After that, the
 * Context passed in is ignored and every caller shares the same Frame objects. Color frames use a
 * pass-through vertex shader and a fragment shader that fills with the rgbColor uniform made by
 * buildColorUniforms.
 */
package app.render.orientation;

import android.content.Context;
import android.graphics.Color;

import com.lanrovo.render.engine.data.EditFrame;
import com.lanrovo.render.engine.data.Frame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameFactory {
    private static String[] sColors = {"#ffffff", "#000000", "#5eccff", "#3ed580", "#7d7d7d", "#ff6c8b", "#ffc601"};
    private static List<Frame> sEditFrames;
    private static List<Frame> sBlurFrames;
    private static List<Frame> sColorFrames;

    public static List<Frame> getBlurFrames(Context context) {
        if (sBlurFrames == null || sBlurFrames.size() == 0) {
            sBlurFrames = new ArrayList<>();

            Frame frame1 = new Frame(context, "frame/blur");
            // Only the first blur frame gets a loop count.
            frame1.setLoopNum(6);
            sBlurFrames.add(frame1);

            Frame frame2 = new Frame(context, "frame/wave");
            sBlurFrames.add(frame2);

            Frame frame3 = new Frame(context, "frame/grid");
            sBlurFrames.add(frame3);

            Frame frame4 = new Frame(context, "frame/dot");
            sBlurFrames.add(frame4);

            Frame frame5 = new Frame(context, "frame/glass");
            sBlurFrames.add(frame5);
        }
        return sBlurFrames;
    }

    public static List<Frame> getColorFrames(Context context) {
        if (sColorFrames == null || sColorFrames.size() == 0) {
            sColorFrames = new ArrayList<>();

            // One frame is made per color, seven in all, and each is named by its color string.
            for (String color : sColors) {
                String vert = "attribute vec4 aPosition;attribute vec2 aTextureCoord;varying vec2 vTextureCoord;void main() {    gl_Position = aPosition;    vTextureCoord = aTextureCoord;}";
                String frag = "precision mediump float; \nvarying highp vec2 vTextureCoord; \nuniform vec3 rgbColor; \nvoid main() { \n    gl_FragColor = vec4(rgbColor, 1); \n}";
                Frame colorFrame = new Frame(context, vert, frag, buildColorUniforms(color));
                colorFrame.setName(color, "ColorFrame");
                sColorFrames.add(colorFrame);
            }
        }

        return sColorFrames;
    }

    public static List<Frame> getEditFrames(Context context) {
        if (sEditFrames == null || sEditFrames.size() == 0) {
            sEditFrames = new ArrayList<>();

            Frame frame1 = new Frame(context, "frame/front");
            // The first edit frame only crops, in center_crop style, and it has no orientation
            // operation.
            frame1.setScaleType("center_crop");
            frame1.setAsOnlyForCrop();
            sEditFrames.add(frame1);

            EditFrame frame2 = new EditFrame(context, "frame/front");
            // The operates work on an orientation code whose low four bits hold the rotation step
            // and whose bits 0x10 and 0x20 are flip flags. RotateOperate turns step 3 into 0 and
            // keeps the flags. FlipXOperate toggles 0x10 at even steps and 0x20 at odd ones, and
            // FlipYOperate does the reverse.
            frame2.setFrontOperate(new RotateOperate());
            sEditFrames.add(frame2);

            EditFrame frame3 = new EditFrame(context, "frame/front");
            frame3.setFrontOperate(new FlipXOperate());
            sEditFrames.add(frame3);

            EditFrame frame4 = new EditFrame(context, "frame/front");
            frame4.setFrontOperate(new FlipYOperate());
            sEditFrames.add(frame4);
        }
        return sEditFrames;
    }

    /**
     * Builds a new, uncached color frame for any color string, with the same shaders and naming as
     * getColorFrames.
     */
    public static Frame createColorFrame(Context context, String color) {
        String vert = "attribute vec4 aPosition;attribute vec2 aTextureCoord;varying vec2 vTextureCoord;void main() {    gl_Position = aPosition;    vTextureCoord = aTextureCoord;}";
        String frag = "precision mediump float; \nvarying highp vec2 vTextureCoord; \nuniform vec3 rgbColor; \nvoid main() { \n    gl_FragColor = vec4(rgbColor, 1); \n}";
        Frame colorFrame = new Frame(context, vert, frag, buildColorUniforms(color));
        colorFrame.setName(color, "ColorFrame");
        return colorFrame;
    }

    /**
     * Returns a one-element uniforms array that describes rgbColor as a vec3. Each 0 to 255
     * channel is divided by 256, so 128 gives 0.5 and 255 gives about 0.996. Color.parseColor
     * throws IllegalArgumentException for a string it cannot parse.
     */
    private static JSONArray buildColorUniforms(String color) {
        int rgb = Color.parseColor(color);
        JSONArray rgbArr = new JSONArray();
        try {
            rgbArr.put(Color.red(rgb) * 1.0f / 256);
            rgbArr.put(Color.green(rgb) * 1.0f / 256);
            rgbArr.put(Color.blue(rgb) * 1.0f / 256);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject uniformsItem = new JSONObject();
        try {
            uniformsItem.put("type", "vec3");
            uniformsItem.put("name", "rgbColor");
            uniformsItem.put("value", rgbArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray uniformsArr = new JSONArray();
        uniformsArr.put(uniformsItem);

        return uniformsArr;
    }
}
