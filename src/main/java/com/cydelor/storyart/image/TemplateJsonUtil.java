/*
 * Turns a story's editor state into one JSON document and back. toJson builds the tree by hand,
 * passing every cell through cellToJson and every sticker through stickerToJson, then writes it
 * out with Gson. fromJson maps the text back onto TemplateConfigBean by reflection, so the keys
 * written here must match that bean's field names. Building the JSON also writes changed photo
 * cells to disk.
 */
package com.cydelor.storyart.image;

import android.text.Layout;
import android.util.Log;

import com.cydelor.storyart.bean.TemplateConfigBean;
import com.cydelor.storyart.core.MediaLayer;
import com.cydelor.storyart.editor.enhance.StickWidget;
import com.cydelor.storyart.video.VideoInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * Reads and writes template_config.json, the saved state of a collage story. The keys are the
 * field names of TemplateConfigBean and its CellBean and TextBean.
 */
public class TemplateJsonUtil {

    /**
     * Never null: empty or malformed JSON gives an empty config (no template path, no cells).
     */
    public static TemplateConfigBean fromJson(String json) {
        TemplateConfigBean bean = null;
        try {
            // Gson returns null instead of throwing for an empty string; the fallback below covers
            // that case.
            bean = new Gson().fromJson(json, TemplateConfigBean.class);
        } catch (JsonParseException e) {
            Log.w("TemplateJsonUtil", "bad template config: " + e.getMessage());
        }
        return bean != null ? bean : new TemplateConfigBean();
    }

    /**
     * Photo cells are written to storyPath as template_edit[_i].jpg when they changed; video cells
     * keep the paths of their source, clip, transcode and thumbnail files.
     */
    public static String toJson(String templatePath, MediaLayer[] cells, String storyPath, List<StickWidget> stickers,
                                String originalImage, Boolean isLocalResource, int tipType, String productId,
                                Boolean isFreePuzzle, int bgColor, boolean isDynamic, String musicPath, String musicName) {
        JsonObject root = new JsonObject();
        root.addProperty("template_path", templatePath);
        root.addProperty("originalImage", originalImage);
        // A null Boolean is written as false, so this key is always present.
        root.addProperty("isLocalResource", isLocalResource != null && isLocalResource);
        root.addProperty("tipType", tipType);
        root.addProperty("productId", productId);
        root.addProperty("is_free_puzzle_template", isFreePuzzle != null && isFreePuzzle);
        root.addProperty("free_puzzle_template_bg", bgColor);
        root.addProperty("is_dynamic_template", isDynamic);
        root.addProperty("backgroundMusic", musicPath);
        root.addProperty("backgroundMusicName", musicName);

        JsonArray cellArray = new JsonArray();
        if (cells != null) {
            // The loop walks the full array, so image_id is the slot index even after null slots:
            // cells [a, null, c] give image_ids 0 and 2.
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    // count is cells.length, with null slots included.
                    cellArray.add(cellToJson(cells[i], i, cells.length, storyPath));
                }
            }
        }
        root.add("cells", cellArray);

        JsonArray textArray = new JsonArray();
        // A null list writes an empty texts array, the same way a null cells array writes an empty
        // cells array above.
        if (stickers != null) {
            for (StickWidget sticker : stickers) {
                textArray.add(stickerToJson(sticker));
            }
        }
        root.add("texts", textArray);
        // The tree is already built, so Gson only writes it out.
        return new Gson().toJson(root);
    }

    private static JsonObject cellToJson(MediaLayer cell, int index, int count, String storyPath) {
        JsonObject o = new JsonObject();
        o.addProperty("image_id", index);
        // Only an explicit TRUE counts; a null editable flag is saved as false.
        o.addProperty("originStatus", Boolean.TRUE.equals(cell.getEditable()));
        // All three matrices are written for every cell, video or photo, so a reader can always
        // expect these keys.
        putMatrix(o, "image_matrix", cell.getBaseMatrixValues());
        putMatrix(o, "dy_image_matrix", cell.getContentMatrixValues());
        putMatrix(o, "dy_video_matrix", cell.getVideoMatrixValues());
        VideoInfo video = cell.getVideoInfo();
        // This flag tells the reader which key set follows: the video paths and sizes, or image
        // with its width and height.
        o.addProperty("video", video != null);
        if (video != null) {
            o.addProperty("videoPath", video.getVideoPath());
            o.addProperty("videoClipPath", video.getClipPath());
            o.addProperty("videoThumbnailPath", video.getThumbnailPath());
            o.addProperty("transVideoPath", video.getTransPath());
            o.addProperty("transVideoWidth", video.getTransWidth());
            o.addProperty("transVideoHeight", video.getTransHeight());
            o.addProperty("videoWidth", video.getVideoWidth());
            o.addProperty("videoHeight", video.getVideoHeight());
            o.addProperty("videoDuration", video.getDuration());
            o.addProperty("videoStartTime", video.getStartTime());
            o.addProperty("videoEndTime", video.getEndTime());
            o.addProperty("videoMute", video.isMute());
        } else {
            // The photo is saved to disk here, and the returned string is stored as the cell's
            // image.
            o.addProperty("image", cell.saveTemplateImage(storyPath, count, index));
            o.addProperty("image_width", cell.getBitmapWidth());
            o.addProperty("image_height", cell.getBitmapHeight());
        }
        return o;
    }

    /**
     * A sticker with a bitmap is a "bitmap" cell whose path StickerManager keeps as its text;
     * any other sticker is a "text" cell.
     */
    private static JsonObject stickerToJson(StickWidget sticker) {
        JsonObject o = new JsonObject();
        // The bitmap test decides the type: a bitmap sticker carries only its path and matrix,
        // with none of the text styling keys.
        if (sticker.getBitmap() != null) {
            o.addProperty("cell_type", "bitmap");
            o.addProperty("bitmap_path", sticker.getText());
            putMatrix(o, "bitmap_matrix", sticker.getMatrixValues());
            return o;
        }
        o.addProperty("cell_type", "text");
        o.addProperty("text_content", sticker.getContent());
        o.addProperty("type_face_name", sticker.getFontName());
        o.addProperty("type_face_index", sticker.getFontIndex());
        // StickWidget's getters are named after other element fields: getLetterSpacing gives the
        // font size, getTextSize the letter spacing and getSpacing the texture index.
        o.addProperty("front_size", sticker.getLetterSpacing());
        o.addProperty("space_h", sticker.getTextSize());
        o.addProperty("line_space_h", sticker.getLineSpacing());
        o.addProperty("texture_index", sticker.getSpacing());
        o.addProperty("color", sticker.getBgColor());
        // Always -1 for every text sticker; the colour itself is stored in color.
        o.addProperty("color_index", -1);
        o.addProperty("align_index", alignIndex(sticker.getAlignment()));
        putMatrix(o, "textbox_matrix", sticker.getMatrixValues());
        // Text stickers store two matrices: one for the text box and one for the text's own
        // transform.
        putMatrix(o, "text_matrix", sticker.getTransformValues());
        return o;
    }

    /**
     * 0 centre, 1 normal (left), 2 opposite (right), as StickerDisplayView reads them back.
     */
    private static int alignIndex(Layout.Alignment alignment) {
        // ALIGN_CENTER and any other value, null included, fall through to 0.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            return 1;
        }
        if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            return 2;
        }
        return 0;
    }

    private static void putMatrix(JsonObject o, String name, float[] values) {
        // values must not be null; the array keeps their order and length.
        JsonArray array = new JsonArray();
        for (float value : values) {
            array.add(value);
        }
        o.add(name, array);
    }
}
