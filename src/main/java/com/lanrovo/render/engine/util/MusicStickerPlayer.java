/*
 * Plays looping background music for sticker entries that name a bgm track. setStickerInfo
 * releases any old players, then creates one MediaPlayer per such entry and starts async
 * preparation. show(flags) pauses and rewinds or starts each player according to the flag at its
 * sticker index. Preparation finishes on a listener callback, so starts requested before then are
 * queued in mPendingStarts and run from onPrepared. Both sets are guarded by locking
 * mPreparedPlayers.
 */
package com.lanrovo.render.engine.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.data.StickerInfo;
import com.cydelor.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MusicStickerPlayer {
    private static final String TAG = "MusicStickerPlayer";
    private AssetManager mAssetManager;
    /**
     * Keyed by sticker index; null until the first setStickerInfo with a non-empty path and a
     * config.
     */
    private SparseArray<MediaPlayer> mPlayerMap = null;
    /**
     * Sticker indexes that have a bgm; show walks only these.
     */
    private ArrayList<Integer> mBgmIndexs = null;
    /**
     * Players whose onPrepared has fired and which may therefore be started.
     */
    private final Set<MediaPlayer> mPreparedPlayers = new HashSet<>();
    /**
     * Players that show asked to start before they finished preparing.
     */
    private final Set<MediaPlayer> mPendingStarts = new HashSet<>();

    public MusicStickerPlayer(Context cxt) {
        mAssetManager = cxt.getAssets();
    }

    /**
     * Clamps to [0, 1], so 1.5 becomes 1.0 and -0.2 becomes 0.0. This affects existing players
     * only; players made later by setStickerInfo start at full volume. A failure on one player is
     * caught so the others are still adjusted.
     */
    public void adjustVolume(float volume) {
        if(mPlayerMap != null && mPlayerMap.size() > 0) {
            float realVolume = Math.min(Math.max(volume, 0.0f), 1.0f);
            LogUtils.debug(TAG, "adjust volume = " + realVolume);
            int size = mPlayerMap.size();
            MediaPlayer player = null;
            for(int i = 0; i < size; i++) {
                player = mPlayerMap.valueAt(i);
                if(player != null) {
                    try {
                        player.setVolume(realVolume, realVolume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stops and releases every player and empties the map, so setStickerInfo is what replaces
     * them.
     */
    public void recycle() {
        if(mPlayerMap != null && mPlayerMap.size() > 0) {
            int size = mPlayerMap.size();
            MediaPlayer player = null;
            for(int i = 0; i < size; i++) {
                player = mPlayerMap.valueAt(i);
                if(player != null) {
                    player.stop();
                    player.release();
                }
            }
            // mBgmIndexs is left as is, but show then finds no player for those indexes and skips
            // them.
            mPlayerMap.clear();
        }
        // Cleared unconditionally so no released player stays marked as prepared or pending.
        synchronized (mPreparedPlayers) {
            mPreparedPlayers.clear();
            mPendingStarts.clear();
        }
    }

    /**
     * An empty path or null config leaves only the recycled empty state.
     */
    public void setStickerInfo(String packPath, StickerConfigInfo configInfo) {
        this.recycle();
        if(!TextUtils.isEmpty(packPath) && configInfo != null) {
            LogUtils.debug(TAG, "stickerdir = " + packPath);
            mBgmIndexs = new ArrayList<>(2);
            mPlayerMap = new SparseArray<>(2);
            StickerInfo[] infos = configInfo.getStickerInfos();
            // A config with no sticker array keeps the freshly made, empty index list and map.
            if(infos == null) {
                return;
            }

            for(int i = 0; i < infos.length; i++) {
                if(infos[i] != null) {
                    String bgmPath = infos[i].bgm;
                    if (!TextUtils.isEmpty(bgmPath)) {
                        // The index is recorded before setup succeeds. If the data source fails,
                        // show finds no player for it and skips it.
                        mBgmIndexs.add(i);
                        MediaPlayer player = new MediaPlayer();
                        player.setLooping(true);
                        AssetFileDescriptor assetFileDescriptor;
                        try {
                            // A leading "/" means a filesystem path; anything else is opened from
                            // assets. packPath must end with a separator: "stickers/cat/" with bgm
                            // "theme" gives "stickers/cat/BGM/theme.m4a".
                            if (packPath.startsWith("/")) {
                                player.setDataSource(packPath + "BGM/" + bgmPath + ".m4a");
                            } else {
                                assetFileDescriptor = mAssetManager.openFd(packPath + "BGM/" + bgmPath + ".m4a");
                                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                            }
                            player.setVolume(1.0f, 1.0f);
                            // Marks the player as startable, and starts it now if show already
                            // asked for it.
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    synchronized (mPreparedPlayers) {
                                        mPreparedPlayers.add(mp);
                                        if (mPendingStarts.remove(mp)) {
                                            mp.start();
                                        }
                                    }
                                }
                            });
                            // The player cannot be started until onPrepared runs, which is why the
                            // prepared and pending sets exist.
                            player.prepareAsync();
                            mPlayerMap.put(i, player);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * flags runs parallel to the sticker array. Indexes at or beyond flags.length are ignored. A
     * flag of 0 stops a track; any other value plays it.
     */
    public void show(int[] flags) {
        if(mBgmIndexs != null && mBgmIndexs.size() > 0) {
            for(int index : mBgmIndexs) {
                if(index < flags.length) {
                    int flag = flags[index];
                    MediaPlayer player = mPlayerMap.get(index);
                    if(player != null) {
                        LogUtils.debug(TAG, "show = " + flag);
                        // Dropping the pending request stops a later onPrepared from starting a
                        // track that is now hidden. Seeking to 0 before pausing makes the next
                        // start play from the beginning.
                        if(flag == 0) {
                            synchronized (mPreparedPlayers) {
                                mPendingStarts.remove(player);
                            }
                            if(player.isPlaying()) {
                                LogUtils.debug(TAG, "player pause");
                                player.seekTo(0);
                                player.pause();
                            }
                        } else {
                            // Only logs; flag 1 otherwise behaves like any other non-zero flag.
                            if(flag == 1) {
                                LogUtils.debug(TAG, "player seekTo 0");
                            }
                            // Starts at once if prepared, otherwise queues the start for
                            // onPrepared.
                            if(!player.isPlaying()) {
                                synchronized (mPreparedPlayers) {
                                    if (mPreparedPlayers.contains(player)) {
                                        player.start();
                                    } else {
                                        mPendingStarts.add(player);
                                    }
                                }
                                LogUtils.debug(TAG, "player start");
                            }
                        }
                    }
                }
            }
        }
    }
}
