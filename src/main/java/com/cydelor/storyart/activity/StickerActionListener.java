/*
 * Routes StickerManager events to StoryEditActivity. Selecting a text sticker records it and opens
 * its text editor. Removal hides the text panel and, in free puzzle mode, can delete the image
 * file behind the sticker. A change opens FilterEditActivity on the sticker's file and stores the
 * sticker and its matrix. Clearing hides the old watermark. Each use of storyEditPanel checks it
 * for null.
 */
package com.cydelor.storyart.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.editor.sticker.StickerManager;
import com.cydelor.storyart.editor.enhance.StickWidget;

import java.io.File;

class StickerActionListener implements StickerManager.StickerListener {
    final StoryEditActivity activity;

    StickerActionListener(StoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(StickWidget item, int position) {
        Log.d("StoryEditActivity", "onStickClick: " + position);
        // Only mode-0 items with a valid position are selected; a tap on the already selected item
        // brings the keyboard back before its text panel is shown again.
        if (item != null && position != -1 && item.getMode() == 0) {
            if (this.activity.secondaryStickerBitmap == item && this.activity.storyEditPanel != null) {
                this.activity.storyEditPanel.hideKeyboardIfEditing();
            }
            this.activity.secondaryStickerBitmap = item;
            if (this.activity.storyEditPanel != null) {
                this.activity.storyEditPanel.showTextEditor(this.activity.secondaryStickerBitmap);
            }
        }
    }

    @Override
    public void onItemRemoved(StickWidget item, int position) {
        Log.d("StoryEditActivity", "onDeleteSticker: " + position);
        if (this.activity.storyEditPanel != null) {
            this.activity.storyEditPanel.hideTextPanel();
        }
        if (this.activity.isFreePuzzle) {
            // A file is deleted only for a mode-1 sticker whose text contains the story directory
            // plus freepuzzleimage; other image paths stay on disk.
            if (item.getMode() == 1 && item.getText().contains(StoryPreferences.getStoryDir() + "freepuzzleimage")) {
                File file = new File(item.getText());
                if (file.exists()) {
                    file.delete();
                }
            } else if (item.getMode() == 0 && this.activity.storyEditPanel != null) {
                this.activity.storyEditPanel.setStickControlVisible(true);
            }
        } else if (this.activity.storyEditPanel != null) {
            this.activity.storyEditPanel.setTextPanelVisible(true);
        }
    }

    @Override
    public void onItemChanged(StickWidget item, int position) {
        Log.d("StoryEditActivity", "onFiltereditSticker stick path = " + item.getText());
        // Only a non-null text path opens the filter screen; item itself must be non-null, since
        // it is read for logging first.
        if (item.getText() != null) {
            Intent filterIntent = new Intent(this.activity, FilterEditActivity.class);
            filterIntent.setData(Uri.parse(item.getText()));
            filterIntent.putExtra("file_path", item.getText());
            filterIntent.putExtra("extra_switch_mode", 4);
            filterIntent.putExtra("from_storyeditactivity", true);
            this.activity.startActivity(filterIntent);
            // freePuzzleCoords is static, so these matrix values are shared by all
            // StoryEditActivity instances.
            StoryEditActivity.freePuzzleCoords = item.getMatrixValues();
            this.activity.freePuzzleSticker = item;
        }
    }

    @Override
    public void onCleared() {
        this.activity.hideOldWatermark();
    }
}
