/*
 * Full-screen looping preview of a dynamic template. onCreate binds the layout, then initTemplate
 * reads the template config from the intent and builds a DynamicConfigInfo. It overlays any
 * bitmaps, layers, text layers and root path held in the shared RenderState, then starts the model
 * view; missing data finishes the activity at once. Playback starts on resume, pauses on pause and
 * is released on destroy. Finishing clears RenderState, so its data serves one preview.
 */
package com.cydelor.storyart.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.databinding.DynamicModelBinding;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.render2.RenderState;

public class NewEditPreviewActivity extends AppCompatActivity {
    DynamicModelBinding binding;

    private void initTemplate() {
        StaticModelConfig model = (StaticModelConfig)this.getIntent().getParcelableExtra("extra_template_config_obj");
        if (model == null) {
            this.finish();
        } else {
            DynamicConfigInfo config = DynamicConfigInfo.createFromConfig(model);
            if (config == null) {
                this.finish();
            } else {
                // Each RenderState part replaces the config's value only when it is set, so a null
                // part keeps what createFromConfig built.
                if (RenderState.getBitmaps() != null) {
                    config.setBitmaps(RenderState.getBitmaps());
                }

                if (RenderState.getLayers() != null) {
                    config.setLayers(RenderState.getLayers());
                }

                if (RenderState.getTextLayers() != null) {
                    config.setTextLayers(RenderState.getTextLayers());
                }

                String id = RenderState.getTemplateId();
                if (!TextUtils.isEmpty(id)) {
                    // The template id from RenderState becomes the config's root path.
                    config.setRootPath(RenderState.getTemplateId());
                }

                this.binding.dynamicModelView.setLoopPlay(true);
                this.binding.dynamicModelView.init(config, true);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing here covers each path that finishes through this method, including a tap on the
        // preview and the early exits in initTemplate.
        RenderState.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClickDynamicModelView(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = (DynamicModelBinding) DataBindingUtil.setContentView(this, R.layout.activity_new_story_preview);
        this.initTemplate();
        StoryPreferences prefs = StoryPreferences.getInstance();
        if (prefs.isWatermarkSwitchOn()) {
            // Height of the watermark area for a 9:16 frame is screen width divided by 0.5625,
            // e.g. a width of 1080 gives 1920.
            int height = (int)((float)DensityUtil.getScreenWidth(this) * 1.0f / 0.5625f);
            this.binding.watermarkTotalView.getLayoutParams().height = height;
            this.binding.watermarkTotalView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.binding.dynamicModelView.setAnimatorListener(null);
        this.binding.dynamicModelView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.binding.dynamicModelView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.binding.dynamicModelView.start();
    }
}
