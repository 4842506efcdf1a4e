/*
 * Parses a user's task progress: a uid plus a task_process array. Each object in that array
 * becomes a MissionProgress holding an id, a name, frequency settings, a completion count and the
 * last update time. The outer fromJson walks the array in order and hands each element, serialised
 * again, to MissionProgress.fromJson.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import com.prirato.strategy.base.text3.ToStringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取任务结果返回的结构
 */
public class NormalMissionsProgress {

    // uid
    public String uid;

    // task_process
    public List<MissionProgress> missionList = new ArrayList<>();

    /**
     * 解析json返回对应的NormalMissionsProgress实例
     */
    public static NormalMissionsProgress fromJson(String json) {
        // Empty input or an exception anywhere, including a non-object array element, returns null
        // for the whole progress.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final NormalMissionsProgress progress = new NormalMissionsProgress();
            final JSONObject jsonObject = new JSONObject(json);

            progress.uid = jsonObject.optString("uid");

            // 任务组，task_process
            final JSONArray missionArr = jsonObject.optJSONArray("task_process");
            // An absent task_process leaves missionList empty, not null.
            if (null != missionArr) {
                final int size = missionArr.length();
                for (int i = 0; i < size; ++i) {
                    final JSONObject item = missionArr.getJSONObject(i);
                    final MissionProgress mission = MissionProgress.fromJson(item.toString());
                    // The nested parser's return value is added unchecked, in array order.
                    progress.missionList.add(mission);
                }
            }
            return progress;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    public String getUid() {
        return uid;
    }

    public List<MissionProgress> getMissionList() {
        return missionList;
    }




    @Override
    public String toString() {
        // Only uid is printed; the missions are left out.
        return ToStringHelper.newBuilder("NormalMissionsProgress { mUid='").append(uid).append('\'').append('}').toString();
    }




    /**
     * task_process的任务组结构
     */
    public static class MissionProgress {

        // id
        public String id;

        // name
        public String name;

        // frequency
        public int frequency;

        // frequency_type
        public int frequencyType;

        // update_times
        public int timesDone;

        // last_update_time
        public long timeStamp;


        /**
         * 解析json返回对应的MissionProgress实例
         */
        public static MissionProgress fromJson(String json) {
            // Returns null for empty input. This parser catches Error as well as Exception, so
            // failures inside it do not escape.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                final MissionProgress progress = new MissionProgress();
                // new JSONObject throws on malformed text, and the catch below handles it. After
                // that, missing strings become empty and missing numbers become 0 under optString,
                // optInt and optLong.
                final JSONObject jsonObject = new JSONObject(json);

                // id
                progress.id = jsonObject.optString("id");
                // task名称，name
                progress.name = jsonObject.optString("name");
                // frequency
                progress.frequency = jsonObject.optInt("frequency");
                // frequency_type
                progress.frequencyType = jsonObject.optInt("frequency_type");
                // 任务完成次数，update_times
                progress.timesDone = jsonObject.optInt("update_times");
                // 任务完成上次时间戳，last_update_time
                progress.timeStamp = jsonObject.optLong("last_update_time");
                // timeStamp is read with optLong, so values beyond the int range are kept.
                return progress;
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }



        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getFrequencyType() {
            return frequencyType;
        }

        public int getTimesDone() {
            return timesDone;
        }

        public long getTimeStamp() {
            return timeStamp;
        }




        @Override
        public String toString() {
            // Prints every field of the task in declaration order.
            final StringBuilder builder = ToStringHelper.newBuilder("MissionProgress { mId='");
            ToStringHelper.appendAll(builder, id, '\'', " mName='");
            ToStringHelper.appendAll(builder, name, '\'', " mFrequency='");
            return builder.append(frequency).append('\'').append(" mFrequencyType='").append(frequencyType).append('\'')
                    .append(" mTimesDone='").append(timesDone).append('\'').append(" mTimeStamp='").append(timeStamp)
                    .append('\'').append('}').toString();
        }

    }

}
