package com.prirato.strategy.base.api;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.toolbox.StringFog;
import com.prirato.toolbox.bean.PrivacyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyInfoApi {

    public final String tag = PrivacyInfoApi.class.getName();

    public static PrivacyInfoApi instance = null;

    public static PrivacyInfoApi getInstance() {
        if (null == instance) {
            synchronized (PiggyBankApi.class) {
                if (null == instance) {
                    instance = new PrivacyInfoApi();
                }
            }
        }
        return instance;
    }

    public String baseUrl;

    public PrivacyInfoApi() {
        baseUrl = CommonHelper.getCustomDomain(PriraTo.getContext(), StringFog.decrypt(""));
    }

    public void fetchPrivacyInfo(final String privacyKey, final CommonCallback<PrivacyInfo> callback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> baseParam = CommonHelper.generateBaseParams(PriraTo.getContext());
                baseParam.put(StringFog.decrypt(""), PriraTo.getUserId());
                baseParam.put(StringFog.decrypt(""), privacyKey);

                String url = baseUrl + StringFog.decrypt("");
                Logger2.log(tag, StringFog.decrypt("") + url);
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (String key : baseParam.keySet()) {
                        jsonObject.putOpt(key, baseParam.get(key));
                    }
                    JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), jsonObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onSuccess(String jsonString) {
                            try {
                                JSONObject jsonObj;
                                if (!TextUtils.isEmpty(jsonString)) {
                                    Logger2.log(tag, StringFog.decrypt("") + jsonString);
                                    jsonObj = new JSONObject(jsonString);
                                    int errno = jsonObj.optInt(StringFog.decrypt(""));
                                    if (errno == 0) {
                                        JSONObject dataObj = jsonObj.optJSONObject(StringFog.decrypt(""));
                                        if (null != dataObj) {
                                            PrivacyInfo privacyInfo = PrivacyInfo.fromJson(dataObj.toString());
                                            if (null != privacyInfo) {
                                                callback.onSuccess(privacyInfo);
                                                return;
                                            }
                                        }
                                        callback.onFailed(5910, StringFog.decrypt(""));
                                    } else {
                                        String error_msg = jsonObj.optString(StringFog.decrypt(""));
                                        callback.onFailed(errno, error_msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailed(5911, StringFog.decrypt(""));
                            }
                        }

                        @Override
                        public void onFail(int errno) {
                            callback.onFailed(5900, String.valueOf(errno));
                        }
                    });

                } catch (Exception e) {
                    callback.onFailed(5901, StringFog.decrypt(""));
                    Logger2.log(tag, StringFog.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    public void updatePrivacyInfo(final String privacyKey, final String privacyValue, final CommonCallback<Boolean> callback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> baseParam = CommonHelper.generateBaseParams(PriraTo.getContext());
                baseParam.put(StringFog.decrypt(""), PriraTo.getUserId());
                baseParam.put(StringFog.decrypt(""), privacyKey);
                baseParam.put(StringFog.decrypt(""), privacyValue);
                String url = baseUrl + StringFog.decrypt("");
                Logger2.log(tag, StringFog.decrypt("") + url);
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (String key : baseParam.keySet()) {
                        jsonObject.putOpt(key, baseParam.get(key));
                    }
                    JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), jsonObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onSuccess(String jsonString) {
                            try {
                                JSONObject jsonObj;
                                if (!TextUtils.isEmpty(jsonString)) {
                                    Logger2.log(tag, StringFog.decrypt("") + jsonString);
                                    jsonObj = new JSONObject(jsonString);
                                    int errno = jsonObj.optInt(StringFog.decrypt(""));
                                    if (errno == 0) {
                                        callback.onSuccess(true);
                                    } else {
                                        String error_msg = jsonObj.optString(StringFog.decrypt(""));
                                        callback.onFailed(errno, error_msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailed(5911, StringFog.decrypt(""));
                            }
                        }

                        @Override
                        public void onFail(int errno) {
                            callback.onFailed(5900, String.valueOf(errno));
                        }
                    });

                } catch (Exception e) {
                    callback.onFailed(5901, StringFog.decrypt(""));
                    Logger2.log(tag, StringFog.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    public void fetchPrivacyInfoList(final List<String> privacyKeys, final CommonCallback<List<PrivacyInfo>> callback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> baseParam = CommonHelper.generateBaseParams(PriraTo.getContext());
                baseParam.put(StringFog.decrypt(""), PriraTo.getUserId());
                if (null != privacyKeys && privacyKeys.size() > 0) {
                    JSONArray privacyKeyArr = new JSONArray();
                    for (String privacyKey : privacyKeys) {
                        privacyKeyArr.put(privacyKey);
                    }
                    baseParam.put(StringFog.decrypt(""), privacyKeyArr);
                }

                String url = baseUrl + StringFog.decrypt("");
                Logger2.log(tag, StringFog.decrypt("") + url);
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (String key : baseParam.keySet()) {
                        jsonObject.putOpt(key, baseParam.get(key));
                    }
                    JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), jsonObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onSuccess(String jsonString) {
                            try {
                                JSONObject jsonObj;
                                if (!TextUtils.isEmpty(jsonString)) {
                                    Logger2.log(tag, StringFog.decrypt("") + jsonString);
                                    jsonObj = new JSONObject(jsonString);
                                    int errno = jsonObj.optInt(StringFog.decrypt(""));
                                    if (errno == 0) {
                                        JSONArray dataArr = jsonObj.optJSONArray(StringFog.decrypt(""));
                                        if (null != dataArr && dataArr.length() > 0) {
                                            int len = dataArr.length();
                                            List<PrivacyInfo> privacyInfoList = new ArrayList<>();
                                            for (int i = 0; i < len; i++) {
                                                privacyInfoList.add(PrivacyInfo.fromJson(dataArr.get(i).toString()));
                                            }
                                            callback.onSuccess(privacyInfoList);
                                        } else {
                                            callback.onFailed(5910, StringFog.decrypt(""));
                                        }
                                    } else {
                                        String error_msg = jsonObj.optString(StringFog.decrypt(""));
                                        callback.onFailed(errno, error_msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailed(5911, StringFog.decrypt(""));
                            }
                        }

                        @Override
                        public void onFail(int errno) {
                            callback.onFailed(5900, String.valueOf(errno));
                        }
                    });

                } catch (Exception e) {
                    callback.onFailed(5901, StringFog.decrypt(""));
                    Logger2.log(tag, StringFog.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

}
