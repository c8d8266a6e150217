package com.cydelor.storyart.app;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.DynamicModelView;

import instagram.story.collage.maker.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class TestDynamicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_dynamic);
        ViewGroup ll_container = findViewById(R.id.ll_container);
        String json = readAssetText(this, "demo.json");
        // If the asset is missing, json is null. Gson then returns null, and the for loop throws.
        List<DynamicConfigInfo> dynamicConfigInfos = new Gson().fromJson(json, new TestDynamicConfigTypeToken(this).getType());
        for (DynamicConfigInfo dynamicConfigInfo : dynamicConfigInfos) {
            DynamicModelView dynamicModelView = new DynamicModelView(this);
            // Every view gets a fixed pixel size, truncated to 930 x 1600, on any screen density.
            ll_container.addView(dynamicModelView, new ViewGroup.LayoutParams((int) 930.00006F, (int) 1600.8F));
            dynamicModelView.init(dynamicConfigInfo, true);
            dynamicModelView.setLoopPlay(true);
            dynamicModelView.start();
        }
    }

    public static String readAssetText(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return readStreamText(inputStream);
    }

    /**
     * The stream is read as UTF-8. Every line, including the last, gets a trailing "\n". Read
     * errors are logged, and whatever text was read before the error is returned.
     */
    public static String readStreamText(InputStream inputStream) {
        InputStreamReader read = null;
        try {
            read = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BufferedReader reader = new BufferedReader(read);
        StringBuffer sb = new StringBuffer("");
        try {
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Streams are closed in order. If one close throws, the ones after it are not closed.
            reader.close();
            read.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
