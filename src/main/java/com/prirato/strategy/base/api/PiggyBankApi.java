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
import com.prirato.strategy.normal.bean.PiggyBank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PiggyBankApi {

    public final String tag = PiggyBankApi.class.getName();

    public static PiggyBankApi instance = null;

    public static PiggyBankApi getInstance() {
        if (null == instance) {
            synchronized (PiggyBankApi.class) {
                if (null == instance) {
                    instance = new PiggyBankApi();
                }
            }
        }
        return instance;
    }

    public String baseUrl;

    public PiggyBankApi() {
        baseUrl = CommonHelper.getCustomDomain(PriraTo.getContext(), StringFog.decrypt(""));
    }

    public void claimPiggyBank(final int offerId, final CommonCallback<Boolean> callback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> baseParam = CommonHelper.generateBaseParams(PriraTo.getContext());
                baseParam.put(StringFog.decrypt(""), offerId);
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

    public void fetchPiggyBanks(final CommonCallback<List<PiggyBank>> callback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> baseParam = CommonHelper.generateBaseParams(PriraTo.getContext());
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
                                        JSONObject data = jsonObj.optJSONObject(StringFog.decrypt(""));
                                        List<PiggyBank> piggyBanks = new ArrayList<>();

                                        JSONArray offersObj = data.optJSONArray(StringFog.decrypt(""));
                                        if (offersObj != null && offersObj.length() > 0) {
                                            for (int i = 0; i < offersObj.length(); i++) {
                                                JSONObject obj = offersObj.getJSONObject(i);
                                                piggyBanks.add(PiggyBank.fromJson(obj.toString()));
                                            }
                                        }
                                        callback.onSuccess(piggyBanks);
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
