/*
 * Read-only Gson model: fields are filled by name from the JSON and exposed only through getters,
 * with no setters. Matrices stay as arrays and are read one entry at a time through valueAt, so a
 * short or missing array gives 0 instead of throwing. The cell and text classes nested below share
 * that helper. Getters return fields as stored, except getCells and TextBean.getCell_type, which
 * replace null with an empty value.
 */
package com.cydelor.storyart.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of template_config.json, the saved state of a collage story (written by
 * TemplateJsonUtil). Each 3x3 matrix is stored as nine row-major floats.
 */
public class TemplateConfigBean {
    private String template_path;
    private String originalImage;
    /**
     * Gson matches the JSON key isLocalResource to this field by its name, not through
     * getIsLocalResource.
     */
    private boolean isLocalResource;
    private int tipType;
    private String productId;
    private boolean is_free_puzzle_template;
    private int free_puzzle_template_bg;
    private boolean is_dynamic_template;
    private String backgroundMusic;
    private String backgroundMusicName;
    /**
     * May be null after parsing; read it through getCells.
     */
    private List<CellBean> cells;
    /**
     * May be null after parsing, and getTexts passes that null on.
     */
    private List<TextBean> texts;

    public String getTemplate_path() {
        return template_path;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public boolean getIsLocalResource() {
        return isLocalResource;
    }

    public int getTipType() {
        return tipType;
    }

    public String getProductId() {
        return productId;
    }

    public boolean getIs_free_puzzle_template() {
        return is_free_puzzle_template;
    }

    public int getFree_puzzle_template_bg() {
        return free_puzzle_template_bg;
    }

    public boolean getIs_dynamic_template() {
        return is_dynamic_template;
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public String getBackgroundMusicName() {
        return backgroundMusicName;
    }

    /**
     * Never null.
     */
    public List<CellBean> getCells() {
        // A new empty list is returned each time cells is null, so adding to it does not change
        // this bean.
        return cells != null ? cells : new ArrayList<CellBean>();
    }

    public List<TextBean> getTexts() {
        // Unlike getCells, this returns null when the JSON has no texts key.
        return texts;
    }

    /**
     * A matrix value, 0 when the matrix is missing.
     */
    static float valueAt(float[] matrix, int i) {
        // valueAt(null, 3) and valueAt(new float[6], 8) both give 0, while a full array m gives
        // m[i]. Every caller passes 0 to 8, which the length check covers. A missing matrix
        // therefore reads as nine zeros, not as an identity matrix.
        return matrix != null && matrix.length > i ? matrix[i] : 0f;
    }

    /**
     * One collage cell: a photo (image, its size and matrices) or a video (paths, sizes, times).
     */
    public static class CellBean {
        private int image_id;
        private String image;
        private int image_width;
        private int image_height;
        private boolean originStatus;
        private float[] image_matrix;
        private float[] dy_image_matrix;
        private float[] dy_video_matrix;
        /**
         * Read through isVideo. Gson still maps it by the field name video, so the JSON key must
         * be video.
         */
        private boolean video;
        private String videoPath;
        private String videoClipPath;
        private String videoThumbnailPath;
        private String transVideoPath;
        private int transVideoWidth;
        private int transVideoHeight;
        private int videoWidth;
        private int videoHeight;
        /**
         * The three times are longs taken from the JSON as they are. Nothing here checks their
         * unit or that the start comes before the end.
         */
        private long videoDuration;
        private long videoStartTime;
        private long videoEndTime;
        private boolean videoMute;

        public int getImage_id() { return image_id; }
        public String getImage() { return image; }
        public int getImage_width() { return image_width; }
        public int getImage_height() { return image_height; }
        public boolean getOriginStatus() { return originStatus; }
        public boolean isVideo() { return video; }
        public String getVideoPath() { return videoPath; }
        public String getVideoClipPath() { return videoClipPath; }
        public String getVideoThumbnailPath() { return videoThumbnailPath; }
        public String getTransVideoPath() { return transVideoPath; }
        public int getTransVideoWidth() { return transVideoWidth; }
        public int getTransVideoHeight() { return transVideoHeight; }
        public int getVideoWidth() { return videoWidth; }
        public int getVideoHeight() { return videoHeight; }
        public long getVideoDuration() { return videoDuration; }
        public long getVideoStartTime() { return videoStartTime; }
        public long getVideoEndTime() { return videoEndTime; }
        public boolean isVideoMute() { return videoMute; }

        /**
         * Nine getters expose the photo matrix one entry each, with index = row * 3 + column: _5
         * is row 1, column 2. With no image_matrix in the JSON, all nine return 0.
         */
        public float getImage_matrix_0() { return valueAt(image_matrix, 0); }
        public float getImage_matrix_1() { return valueAt(image_matrix, 1); }
        public float getImage_matrix_2() { return valueAt(image_matrix, 2); }
        public float getImage_matrix_3() { return valueAt(image_matrix, 3); }
        public float getImage_matrix_4() { return valueAt(image_matrix, 4); }
        public float getImage_matrix_5() { return valueAt(image_matrix, 5); }
        public float getImage_matrix_6() { return valueAt(image_matrix, 6); }
        public float getImage_matrix_7() { return valueAt(image_matrix, 7); }
        public float getImage_matrix_8() { return valueAt(image_matrix, 8); }

        /**
         * The same scheme for dy_image_matrix: _4 is row 1, column 1, and _6 is row 2, column 0.
         */
        public float getDy_image_matrix_0() { return valueAt(dy_image_matrix, 0); }
        public float getDy_image_matrix_1() { return valueAt(dy_image_matrix, 1); }
        public float getDy_image_matrix_2() { return valueAt(dy_image_matrix, 2); }
        public float getDy_image_matrix_3() { return valueAt(dy_image_matrix, 3); }
        public float getDy_image_matrix_4() { return valueAt(dy_image_matrix, 4); }
        public float getDy_image_matrix_5() { return valueAt(dy_image_matrix, 5); }
        public float getDy_image_matrix_6() { return valueAt(dy_image_matrix, 6); }
        public float getDy_image_matrix_7() { return valueAt(dy_image_matrix, 7); }
        public float getDy_image_matrix_8() { return valueAt(dy_image_matrix, 8); }

        /**
         * The same again for dy_video_matrix. Each array is read on its own, so one can be present
         * while another is missing and reads as zeros.
         */
        public float getDy_video_matrix_0() { return valueAt(dy_video_matrix, 0); }
        public float getDy_video_matrix_1() { return valueAt(dy_video_matrix, 1); }
        public float getDy_video_matrix_2() { return valueAt(dy_video_matrix, 2); }
        public float getDy_video_matrix_3() { return valueAt(dy_video_matrix, 3); }
        public float getDy_video_matrix_4() { return valueAt(dy_video_matrix, 4); }
        public float getDy_video_matrix_5() { return valueAt(dy_video_matrix, 5); }
        public float getDy_video_matrix_6() { return valueAt(dy_video_matrix, 6); }
        public float getDy_video_matrix_7() { return valueAt(dy_video_matrix, 7); }
        public float getDy_video_matrix_8() { return valueAt(dy_video_matrix, 8); }
    }

    /**
     * One sticker: cell_type "text" (content, font, colours, spacing, texture, two matrices) or
     * "bitmap" (image path and matrix).
     */
    public static class TextBean {
        private String cell_type;
        private String text_content;
        private String type_face_name;
        /**
         * Starts at -1 so a sticker whose JSON lacks the key reads as -1 rather than 0. This works
         * because Gson builds TextBean through its implicit no-argument constructor, which runs
         * the field initialisers.
         */
        private int type_face_index = -1;
        private float front_size;
        private String bitmap_path;
        /**
         * A plain int that reads as 0 when absent, with no -1 default, unlike color_index.
         */
        private int color;
        /**
         * Also -1 when absent, for the same reason as type_face_index.
         */
        private int color_index = -1;
        /**
         * Reads as 0 when absent, unlike the three index fields that start at -1.
         */
        private int align_index;
        private float space_h;
        private float line_space_h;
        /**
         * Also -1 when absent, so a missing texture is told apart from texture 0.
         */
        private int texture_index = -1;
        private float[] textbox_matrix;
        private float[] text_matrix;
        private float[] bitmap_matrix;

        /**
         * A null cell_type becomes the empty string, so the result can be compared without a null
         * check. A missing or unknown type then matches neither "text" nor "bitmap".
         */
        public String getCell_type() { return cell_type != null ? cell_type : ""; }
        public String getText_content() { return text_content; }
        public String getType_face_name() { return type_face_name; }
        public int getType_face_index() { return type_face_index; }
        public float getFront_size() { return front_size; }
        public String getBitmap_path() { return bitmap_path; }
        public int getColor() { return color; }
        public int getColor_index() { return color_index; }
        public int getAlign_index() { return align_index; }
        public float getSpace_h() { return space_h; }
        public float getLine_space_h() { return line_space_h; }
        public int getTexture_index() { return texture_index; }

        /**
         * Same row-major reading for the text box: _2 is row 0, column 2. A text sticker saved
         * without textbox_matrix gives 0 from all nine.
         */
        public float getTextbox_matrix_0() { return valueAt(textbox_matrix, 0); }
        public float getTextbox_matrix_1() { return valueAt(textbox_matrix, 1); }
        public float getTextbox_matrix_2() { return valueAt(textbox_matrix, 2); }
        public float getTextbox_matrix_3() { return valueAt(textbox_matrix, 3); }
        public float getTextbox_matrix_4() { return valueAt(textbox_matrix, 4); }
        public float getTextbox_matrix_5() { return valueAt(textbox_matrix, 5); }
        public float getTextbox_matrix_6() { return valueAt(textbox_matrix, 6); }
        public float getTextbox_matrix_7() { return valueAt(textbox_matrix, 7); }
        public float getTextbox_matrix_8() { return valueAt(textbox_matrix, 8); }

        /**
         * The text matrix is stored separately from the box matrix and read the same way, each
         * entry falling back to 0 on its own.
         */
        public float getText_matrix_0() { return valueAt(text_matrix, 0); }
        public float getText_matrix_1() { return valueAt(text_matrix, 1); }
        public float getText_matrix_2() { return valueAt(text_matrix, 2); }
        public float getText_matrix_3() { return valueAt(text_matrix, 3); }
        public float getText_matrix_4() { return valueAt(text_matrix, 4); }
        public float getText_matrix_5() { return valueAt(text_matrix, 5); }
        public float getText_matrix_6() { return valueAt(text_matrix, 6); }
        public float getText_matrix_7() { return valueAt(text_matrix, 7); }
        public float getText_matrix_8() { return valueAt(text_matrix, 8); }

        /**
         * Used by bitmap stickers per the class comment. A text sticker normally has no
         * bitmap_matrix, so these getters give 0 for it.
         */
        public float getBitmap_matrix_0() { return valueAt(bitmap_matrix, 0); }
        public float getBitmap_matrix_1() { return valueAt(bitmap_matrix, 1); }
        public float getBitmap_matrix_2() { return valueAt(bitmap_matrix, 2); }
        public float getBitmap_matrix_3() { return valueAt(bitmap_matrix, 3); }
        public float getBitmap_matrix_4() { return valueAt(bitmap_matrix, 4); }
        public float getBitmap_matrix_5() { return valueAt(bitmap_matrix, 5); }
        public float getBitmap_matrix_6() { return valueAt(bitmap_matrix, 6); }
        public float getBitmap_matrix_7() { return valueAt(bitmap_matrix, 7); }
        public float getBitmap_matrix_8() { return valueAt(bitmap_matrix, 8); }
    }
}
