/*
 * Shows the user's saved stories in a three-column grid and lets them preview, start a free
 * collage, or select stories and delete them. Stories come from a database DAO. While a preference
 * flag is unset, loadStories first imports thumbnail folders found under StoryDirHolder's
 * directory. The delete flow is shared with MainActivity: showDeleteMode puts the adapter into
 * selection mode, and the adapter reports choices through setSelection. The delete button then
 * opens a confirm dialog, and onConfirm removes rows and files before calling
 * MainActivity.exitDeleteMode. The stories list starts empty, so onCreateView shows the empty view
 * unless loadStories ran first.
 */
package com.cydelor.storyart.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.mvengine.bean.AnimationInfo;
import com.cydelor.storyart.activity.StoryEditActivity;
import com.cydelor.storyart.adapter.MyStoryAdapter;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.widget.MyGridLayoutManager;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.bean.TemplateConfigBean;
import com.cydelor.storyart.common.dialog.ConfirmDialogFragment;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.image.FileUtil;
import com.cydelor.storyart.image.ResourcePaths;
import com.cydelor.storyart.image.TemplateJsonUtil;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.MyStoryEntity;
import com.cydelor.storyart.room.StoryCltDao;

import instagram.story.collage.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MyStoryFragment extends Fragment implements View.OnClickListener, ConfirmDialogFragment.DialogCallback {

    /**
     * Replaced wholesale by each loadStories and passed to the adapter. The keys of selectedMap
     * are positions into this list.
     */
    private List<MyStoryEntity> stories = new ArrayList<>();
    private RelativeLayout emptyView;
    private RelativeLayout addFreePuzzleView;
    private TextView freePuzzleText;
    private TextView addStoryButton;
    private ImageView previewImage;
    private RelativeLayout deleteView;
    private TextView deleteButton;
    /**
     * Created lazily by the first loadStories from the application context. It is null until then,
     * which onConfirm checks before deleting rows.
     */
    private StoryCltDao storyDao = null;
    /**
     * Set by the adapter through setSelection. Keys are story positions and only the keys are
     * read; the field is null until the first selection.
     */
    private HashMap<Integer, Boolean> selectedMap;
    /**
     * Extra paths reported with the selection. onConfirm deletes each one that is non-empty, is
     * not "None" and does not start with "music".
     */
    private List<String> selectedPaths = new ArrayList<>();

    private RecyclerView recyclerView;
    private MyStoryAdapter adapter;

    /**
     * Binds the layout's views and routes their clicks to onClick. It must run before unguarded
     * uses such as setSelection, which touches deleteButton directly.
     */
    private void initViews(View view) {
        previewImage = view.findViewById(R.id.my_story_preview);
        emptyView = view.findViewById(R.id.my_story_empty_view);
        addStoryButton = view.findViewById(R.id.my_story_add_btn);
        recyclerView = view.findViewById(R.id.my_story_recyclerview);
        deleteView = view.findViewById(R.id.delete_view);
        deleteButton = view.findViewById(R.id.delete_btn);
        addFreePuzzleView = view.findViewById(R.id.add_free_puzzle_collage);
        freePuzzleText = view.findViewById(R.id.tv_free_puzzle_collage);
        // Fake bold thickens the stroke of the current typeface instead of switching to a bold
        // font.
        freePuzzleText.getPaint().setFakeBoldText(true);
        emptyView.setOnClickListener(this);
        addStoryButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addFreePuzzleView.setOnClickListener(this);
    }

    /**
     * Assumes the host is MainActivity; it returns null once the fragment is detached.
     */
    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Reads all stories from the database. Only while the "sp_key_trans_story2db" flag is false,
     * it first imports story folders from disk.
     */
    public void loadStories(Context context) {
        if (storyDao == null) {
            storyDao = AppDataBase.Companion.getInstance(context.getApplicationContext()).storyDao();
        }
        stories = storyDao.getAll();

        StoryPreferences sp = StoryPreferences.getInstance();
        boolean transStory2Db = sp.getBooleanPrefDefault("sp_key_trans_story2db", false);
        if (!transStory2Db) {
            // migrate stories stored on disk into the database once
            File[] folders =
                    FileUtil.listFilesFiltered(new File(StoryDirHolder.getStoryDir()), "_thumb.jpg");
            // Keys are folder names, so each folder keeps one thumbnail. Iterating from the end
            // means the lowest-index file wins: for files 0 and 1 in the same folder, 1 is put
            // first and then overwritten by 0.
            Map<String, File> folderMap = new TreeMap<>(new TemplateIdComparator(this));
            int length = folders.length;
            for (int i = length - 1; i >= 0; i--) {
                if (folders[i] == null) {
                    continue;
                }
                // The key is the last segment of the thumbnail's parent, e.g.
                // "<files>/my_story/newtemp_123" gives "newtemp_123".
                String templateId = folders[i].getParent().substring(
                        folders[i].getParent().lastIndexOf("/") + 1);
                folderMap.put(templateId, folders[i]);
            }
            Set<String> key = folderMap.keySet();
            Iterator<String> iterator = key.iterator();
            while (iterator.hasNext()) {
                String templateId = iterator.next();
                File fileThumb = folderMap.get(templateId);
                if (fileThumb == null || fileThumb.getParent() == null) {
                    continue;
                }
                File parentFile = fileThumb.getParentFile();
                String templateName = parentFile.getName();
                boolean isNewTemp = templateName.startsWith("newtemp_");
                MyStoryEntity storyEntity = new MyStoryEntity();
                storyEntity.path = fileThumb.getParent();
                storyEntity.thumbPath = fileThumb.getAbsolutePath();
                // Strips the 8-character "newtemp_" prefix so "newtemp_123" parses as 123. A
                // non-numeric name makes Long.parseLong throw, which aborts the loop before the
                // flag is set.
                if (isNewTemp) {
                    templateName = templateName.substring(8);
                }
                storyEntity.setCreateTime(Long.parseLong(templateName));
                storyEntity.setNewTemp(!isNewTemp);
                storyDao.insert(storyEntity);
            }
            folderMap.clear();
            // Reached only after every insert has returned, so a failure above leaves the flag
            // false and the import runs again on the next load.
            sp.putBooleanPref("sp_key_trans_story2db", true);
            // Re-read so the list includes the rows just inserted.
            stories = storyDao.getAll();
        }
    }

    /**
     * Enters selection mode only when at least one story exists. The null checks allow a call
     * before the view is built. Scrolling is turned off in MainActivity here, and exitDeleteMode
     * turns it back on.
     */
    public void showDeleteMode() {
        if (stories != null && !stories.isEmpty()) {
            if (deleteView != null) {
                deleteView.setVisibility(View.VISIBLE);
            }
            if (addFreePuzzleView != null) {
                addFreePuzzleView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.setSelectionMode(true, stories);
            }
            getMainActivity().setScanScroll(false);
        }
    }

    public List<MyStoryEntity> getStories() {
        return stories;
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Returns the adapter's selection-mode state, or false before onCreateView has created the
     * adapter.
     */
    public boolean isAllSelected() {
        if (adapter != null) {
            return adapter.isSelectionMode();
        }
        return false;
    }

    @Override
    public void onClick(View uiEvent) {
        int id = uiEvent.getId();
        if (id == R.id.my_story_preview) {
            /**
             * Open the preview page.
             */
            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            intent.putExtra("is_from_my_story", true);
            List<File> files = new ArrayList<>();
            MyStoryEntity entity;
            // Stories whose type is 12 are left out of the preview. Every other story adds its
            // folder path as a File.
            for (int i = 0; i < stories.size(); i++) {
                entity = stories.get(i);
                if (entity.getType() != 12) {
                    files.add(new File(stories.get(i).getFolderPath()));
                }
            }
            // The cast holds because files was created as an ArrayList, which is Serializable as
            // this putExtra overload requires.
            intent.putExtra("file_data", (ArrayList<File>) files);
            startActivity(intent);
        } else if (id == R.id.my_story_add_btn) {
            getMainActivity().showHomePage();
            // report event after click.
            AnalyticsHelper.logEvent(getContext(), "myStory_makeStory_click");
        } else if (id == R.id.delete_btn) {
            // With nothing selected the button does nothing, so the dialog opens only when at
            // least one story is selected.
            if (selectedMap == null || selectedMap.isEmpty()) {
                return;
            }
            ConfirmDialogFragment dialog = ConfirmDialogFragment
                    .newInstance(getResources().getString(R.string.str_dialog_confirm_to_delete),
                            247, 127);
            dialog.show(getActivity().getSupportFragmentManager(), "delete");
            // This fragment's onConfirm or onCancel receives the user's answer.
            dialog.setCallback(this);
            AnalyticsHelper.logEvent(getContext(), "myStory_detele_click");
        } else if (id == R.id.add_free_puzzle_collage) {
            // Open the free puzzle edit page.
            AnalyticsHelper.logEvent(FacebookSdk.getApplicationContext(),
                    "templates_freecollage_click");
            Intent intent = new Intent(getActivity(), StoryEditActivity.class);
            // The free collage always opens the same fixed template folder under ResourcePaths'
            // base path.
            intent.putExtra("template", ResourcePaths.getBasePath() + "6/1007/");
            intent.putExtra("from", "from_template");
            intent.putExtra("file_data", true);
            intent.putExtra("is_free_puzzle_template", true);
            Activity activity = getActivity();
            // getActivity is null once the fragment is detached, so the launch is skipped in that
            // case.
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Localized labels loaded in onCreate; setSelection joins them into "<delete> <count>
     * <story|stories>".
     */
    private String deleteString = null;
    private String storyString = null;
    private String storiesString = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null during onCreate because the fragment is attached by then.
        Resources resources = getActivity().getResources();
        deleteString = resources.getString(R.string.my_story_delete_string);
        storyString = resources.getString(R.string.my_story_story_string);
        storiesString = resources.getString(R.string.my_story_stories_string);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mystory, container, false);

        initViews(root);

        previewImage.setVisibility(View.GONE);
        // The delete button is fully opaque when stories exist and dimmed to 0.3 alpha when the
        // list is empty.
        if (!stories.isEmpty()) {
            getMainActivity().setDeleteButtonAlpha(1.0f);
            emptyView.setVisibility(View.GONE);
        } else {
            getMainActivity().setDeleteButtonAlpha(0.3f);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter receives the same list object as stories. Later reloads pass the new list in
        // through setSelectionMode.
        adapter = new MyStoryAdapter(getActivity(), this,
                stories, recyclerView);
        RecyclerView.LayoutManager manager = new MyGridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // report event when the page resumes.
        AnalyticsHelper.logEvent(getContext(), "myStory_onresume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reloads from the database, then updates the empty view and the delete-button alpha only if
     * the views exist. The adapter is always taken out of selection mode with the new list.
     */
    public void reloadStories(Context context) {
        loadStories(context);
        if (!stories.isEmpty() && emptyView != null && previewImage != null) {
            getMainActivity().setDeleteButtonAlpha(1.0f);
            emptyView.setVisibility(View.GONE);
        } else if (stories.isEmpty() && emptyView != null && previewImage != null) {
            getMainActivity().setDeleteButtonAlpha(0.3f);
            emptyView.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setSelectionMode(false, stories);
        }
    }

    /**
     * Hides the delete bar (INVISIBLE keeps its layout space) and shows the free collage entry
     * again. If there was a selection, it clears it and resets the button to its gray default
     * before reloading and re-enabling MainActivity scrolling.
     */
    public void exitDeleteMode(Context context) {
        if (deleteView != null) {
            deleteView.setVisibility(View.INVISIBLE);
        }
        if (addFreePuzzleView != null) {
            addFreePuzzleView.setVisibility(View.VISIBLE);
        }
        if (selectedMap != null) {
            selectedMap.clear();
            deleteButton.setText(R.string.my_story_delete_default_string);
            deleteButton.setBackgroundResource(R.drawable.btn_my_story_delete_gray);
        }
        reloadStories(context);
        getMainActivity().setScanScroll(true);
    }

    /**
     * Paths are copied into this fragment's own list, but the map is kept by reference, so later
     * adapter changes to it are seen here.
     */
    public void setSelection(HashMap<Integer, Boolean> map, List<String> paths) {
        selectedMap = map;
        selectedPaths.clear();
        selectedPaths.addAll(paths);
        if (map.size() > 0) {
            deleteButton.setBackgroundResource(R.drawable.btn_my_story_delete_black);
        } else {
            deleteButton.setBackgroundResource(R.drawable.btn_my_story_delete_gray);
        }
        // Counts every key whatever its Boolean value. Sizes 0 and 1 use storyString and larger
        // sizes use storiesString, e.g. 3 gives deleteString + " 3 " + storiesString.
        String str = map.size() + " "
                + (map.size() > 1 ? storiesString : storyString);
        deleteButton.setText(deleteString + " " + str);
    }

    @Override
    public void onConfirm() {
        // Only keys are collected, so an entry whose value is false is still deleted.
        List<Integer> positions = new ArrayList<>();
        Set<Map.Entry<Integer, Boolean>> set = selectedMap.entrySet();
        for (Map.Entry<Integer, Boolean> entry : set) {
            positions.add(entry.getKey());
        }
        // Positions are handled from highest to lowest. stories itself is not changed in the loop,
        // so each position still points to its original entry.
        Collections.sort(positions);
        for (int i = positions.size() - 1; i >= 0; i--) {
            final int pos = positions.get(i);
            MyStoryEntity entity = stories.get(pos);
            if (storyDao != null) {
                // The database row is removed by folder path before any files are touched.
                storyDao.delete(entity.getFolderPath());
            }
            // Non-12 stories are folders holding template_config.json. Type 12 stories store a
            // JSON file path, and that file's parent folder is what gets removed.
            if (entity.getType() != 12) {
                File folder = new File(entity.getFolderPath());
                if (folder.isDirectory()) {
                    String jsonPath = folder + File.separator + "template_config.json";
                    // read json file
                    String jsonString = AudioPathUtils.readFileText(jsonPath);
                    // read identification
                    String templateId = folder.getPath().substring(
                            entity.getFolderPath().lastIndexOf("/") + 1);
                    boolean isNewTemplate = templateId.startsWith("newtemp_");
                    if (isNewTemplate) {
                        // Gson returns null for a null or empty string, and the check below skips
                        // that case.
                        StaticModelConfig staticModelConfig = new Gson().fromJson(jsonString, StaticModelConfig.class);
                        if (staticModelConfig != null) {
                            for (StaticElement element : staticModelConfig.getElements()) {
                                if (element != null) {
                                    // delete file
                                    BZFileUtils.deleteFile(element.getLocalImageTargetPath());
                                    BZFileUtils.deleteFile(element.getLocalVideoTargetPath());
                                }
                            }
                        }
                    } else {
                        // Older format: each cell's clip, transition video, thumbnail and image
                        // files are deleted before the folder.
                        TemplateConfigBean templeteConfigBean = TemplateJsonUtil.fromJson(jsonString);
                        List<TemplateConfigBean.CellBean> list = templeteConfigBean.getCells();
                        // video clip, transition video, thumbnail
                        for (TemplateConfigBean.CellBean factorImg : list) {
                            BZFileUtils.deleteFile(factorImg.getVideoClipPath());
                            BZFileUtils.deleteFile(factorImg.getTransVideoPath());
                            BZFileUtils.deleteFile(factorImg.getVideoThumbnailPath());
                            // image factor
                            BZFileUtils.deleteFile(factorImg.getImage());
                        }
                    }
                }
                // delete folder
                AudioPathUtils.deleteFile(folder);
            } else {
                // Only malformed JSON is caught; the parent folder is still deleted afterward.
                try {
                    String jsonString = AudioPathUtils.readFileText(entity.getFolderPath());
                    AnimationInfo animationInfo = new Gson().fromJson(jsonString, AnimationInfo.class);
                    if (animationInfo != null) {
                        List<com.cydelor.mvengine.bean.StaticElement> elements = animationInfo.getElements();
                        if (elements != null) {
                            for (com.cydelor.mvengine.bean.StaticElement element : elements) {
                                // An element's effect image file is removed only when
                                // valideEffectImage reports it as valid.
                                if (element.valideEffectImage()) {
                                    AudioPathUtils.deleteFile(new File(element.getLocalImageEffectPath()));
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                AudioPathUtils.deleteFile(new File(entity.getFolderPath()).getParentFile());
            }
        }
        // Extra selected paths are deleted after all stories, skipping empty ones, "None" and any
        // that start with "music".
        if (selectedPaths.size() > 0) {
            String path = null;
            for (int i = 0; i < selectedPaths.size(); i++) {
                path = selectedPaths.get(i);
                if (!TextUtils.isEmpty(path) && !path.startsWith("music")
                        && !"None".equals(path)) {
                    FileUtils.deleteFile(path);
                }
            }
        }
        // Hands control to MainActivity to leave delete mode.
        getMainActivity().exitDeleteMode();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Passes the selection state to the adapter; before onCreateView this does nothing.
     */
    public void updateAdapter(boolean inSelection, HashMap<Integer, Boolean> selectedMap) {
        if (adapter != null) {
            adapter.updateSelection(inSelection, selectedMap);
        }
    }

}
