/*
 * Stand-in for LiteAV TXAudioEffectManager (not served; no audio output here). Background music is timed, not
 * heard: startPlayMusic reports onStart(id, 0) (-4001 for a missing local file), progress each second, and
 * onComplete(id, 0) after the file's length (read with MediaMetadataRetriever; at once when unknown). Pause,
 * resume, seek and stop act on that clock; callbacks come on the main Looper.
 */
package com.tencent.liteav.audio;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TXAudioEffectManager {
    private static final long TICK_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, TXMusicPlayObserver> observers = new HashMap<>();
    private final Map<Integer, Track> tracks = new HashMap<>();
    private final Map<Integer, Integer> playoutVolumes = new HashMap<>();
    private int allMusicVolume = 100;

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    public static class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        public boolean publish;
        public boolean isShortFile;
        public long startTimeMS;
        public long endTimeMS;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    private final class Track implements Runnable {
        final int id;
        final long duration;
        long position;
        long resumedAt;
        boolean paused;

        Track(int id, long duration, long start) {
            this.id = id;
            this.duration = duration;
            this.position = start;
            this.resumedAt = SystemClock.uptimeMillis();
        }

        long now() {
            return paused ? position : position + SystemClock.uptimeMillis() - resumedAt;
        }

        @Override
        public void run() {
            if (tracks.get(id) != this || paused) {
                return;
            }
            long pos = Math.min(now(), duration);
            TXMusicPlayObserver observer = observers.get(id);
            if (pos >= duration) {
                tracks.remove(id);
                if (observer != null) {
                    observer.onPlayProgress(id, duration, duration);
                    observer.onComplete(id, 0);
                }
                return;
            }
            if (observer != null) {
                observer.onPlayProgress(id, pos, duration);
            }
            main.postDelayed(this, Math.min(TICK_MS, duration - pos));
        }
    }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        if (observer == null) {
            observers.remove(id);
        } else {
            observers.put(id, observer);
        }
    }

    /**
     * loopCount, publish and isShortFile are never read in this stub, so each track runs once on
     * its clock. In LiteAV, loopCount repeats the music and publish sends it to remote users.
     */
    public boolean startPlayMusic(final AudioMusicParam param) {
        stopPlayMusic(param.id);
        final TXMusicPlayObserver observer = observers.get(param.id);
        String path = param.path == null ? "" : param.path;
        boolean remote = path.startsWith("http://") || path.startsWith("https://");
        if (!remote && !new File(path).isFile()) {
            main.post(() -> {
                if (observer != null) {
                    observer.onStart(param.id, -4001);
                }
            });
            return false;
        }
        long duration = remote ? 0 : durationOf(path);
        if (param.endTimeMS > 0 && param.endTimeMS < duration) {
            duration = param.endTimeMS;
        }
        final Track track = new Track(param.id, duration, Math.max(0, param.startTimeMS));
        tracks.put(param.id, track);
        main.post(() -> {
            if (observer != null) {
                observer.onStart(param.id, 0);
            }
            track.resumedAt = SystemClock.uptimeMillis();
            track.run();
        });
        return true;
    }

    private static long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    public void stopPlayMusic(int id) {
        Track track = tracks.remove(id);
        if (track != null) {
            main.removeCallbacks(track);
        }
    }

    public void pausePlayMusic(int id) {
        Track track = tracks.get(id);
        if (track != null && !track.paused) {
            track.position = track.now();
            track.paused = true;
            main.removeCallbacks(track);
        }
    }

    public void resumePlayMusic(int id) {
        Track track = tracks.get(id);
        if (track != null && track.paused) {
            track.paused = false;
            track.resumedAt = SystemClock.uptimeMillis();
            main.post(track);
        }
    }

    public void seekMusicToPosInMS(int id, int pts) {
        Track track = tracks.get(id);
        if (track != null) {
            track.position = Math.max(0, Math.min(pts, track.duration));
            track.resumedAt = SystemClock.uptimeMillis();
        }
    }

    /**
     * The value is only stored and returned here, since nothing is heard in this stub. In LiteAV
     * it sets the volume of all background music.
     */
    public void setAllMusicVolume(int volume) {
        this.allMusicVolume = volume;
    }

    public int getAllMusicVolume() {
        return allMusicVolume;
    }

    /**
     * The value is stored per id and never read in this stub. In LiteAV it sets that music's local
     * playback volume.
     */
    public void setMusicPlayoutVolume(int id, int volume) {
        playoutVolumes.put(id, volume);
    }
}
