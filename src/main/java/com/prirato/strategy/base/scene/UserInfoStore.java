/*
 * A process-wide singleton that saves and loads a user's info string through UserStorage, under a
 * path built from the user id. For example, user id 42 maps to path rich_user_info_path_42 with
 * the name rich_user_info. Both methods hold the same lock, so a save and a load on one instance
 * never overlap.
 */
package com.prirato.strategy.base.scene;

import android.content.Context;

import com.prirato.strategy.base.handler.UserStorage;

public class UserInfoStore {
    public static UserInfoStore instance;
    /**
     * One lock per instance; it serialises saves and loads for every user id.
     */
    public Object lock = new Object();

    public static UserInfoStore getInstance() {
        if (instance == null) {
            synchronized (UserInfoStore.class) {
                if (instance == null) {
                    instance = new UserInfoStore();
                }
            }
        }
        return instance;
    }

    public void saveUserInfo(Context context, String userId, String userInfo) {
        synchronized (lock) {
            UserStorage.getInstance().save(context, "rich_user_info_path_" + userId, "rich_user_info", userInfo);
        }
    }

    public String loadUserInfo(Context context, String userId) {
        synchronized (lock) {
            return UserStorage.getInstance().load(context, "rich_user_info_path_" + userId, "rich_user_info");
        }
    }
}
