/*
 * Lists the videos in the external MediaStore, sorted by title, as MusicInfo records holding id,
 * title, duration, size and DATA path, and opens a video URL in the Tencent TBS player. A query
 * that throws or returns no cursor yields an empty list.
 */
package com.selmerel.yousheng.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import com.tencent.smtt.sdk.TbsVideo;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoUtils {
    public static List<MusicInfo> getLocalVideos() {
        List<MusicInfo> beanList =new ArrayList<MusicInfo>();
        Cursor cursor = null;
        try {
            // A null projection returns all columns; an exception from the query is swallowed,
            // leaving cursor null so the method returns an empty list.
            cursor=  BaseApplication.getInstance().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
        } catch (Exception e) {}

        if(cursor!=null){
            int indexCount=	cursor.getCount();
            MusicInfo bean=null;

            for(int i=0;i<indexCount;i++){
                bean=new MusicInfo();

                // The cursor starts before the first row, so moving once per iteration puts it on
                // row i; the loop runs getCount times.
                cursor.moveToNext();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));


                bean.setId(id);
                bean.setTitle(title);
                bean.setDuration(duration);
                bean.setSize(size);
                bean.setUrl(url);
                beanList.add(bean);
            }

            cursor.close();
        }

        return beanList;
    }

    public static void playVideo(String url) {
        // The video is opened with the application context rather than an activity.
        TbsVideo.openVideo(BaseApplication.getInstance(), url);
    }
}
