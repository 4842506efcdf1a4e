/*
 * Connects the game's script layer to a rewards and strategy SDK. Each public method starts an
 * asynchronous SDK call, and its callback replies with a string of the form
 * "type/param/code/param/data" passed to Utils.toJSFunC for cc.NativeCallBack.priraToCallBack.
 * Most replies wrap their data with _parseNativeCallParams so the script side can match each reply
 * to the reference number it passed in. The _parse helpers build single-quoted object text by
 * hand. Shared state is the lazily created singleton and two static NativeScene fields, which stay
 * null until registerVisitor succeeds and calls initRichOXH5. Calls that change balances follow up
 * with queryAssetInfo(-1), so fresh asset data arrives tagged with reference -1.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.widget.Toast;

import com.prirato.base.CommonBuilder;
import com.prirato.base.CommonCallback;
import com.prirato.base.InitCallback;
import com.prirato.base.ROXUser;
import com.prirato.base.PriraTo;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.sdk.RichOXH5;
import com.prirato.sdk.RichOXH5Error;
import com.prirato.sdk.core.InfoUpdateCallback;
import com.prirato.sdk.core.scene.NativeScene;
import com.prirato.sdk.core.scene.SceneListener;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;
import com.prirato.strategy.base.facade.StrategyClient;
import com.prirato.strategy.normal.bean.GlobalWithdrawInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalStrategyConfig;
import com.prirato.strategy.normal.bean.NormalStrategyWithdrawTask;
import com.prirato.strategy.normal.bean.NormalTransformResult;
import com.prirato.strategy.normal.bean.PiggyBank;
import com.prirato.toolbox.PriraToToolbox;
import com.prirato.toolbox.bean.PrivacyInfo;

import java.util.List;

import we.studio.embed.EmbedSDK;

public class PriraToMgr {
    /**
     * Set by getInstance on first use and returned on every later call; the callbacks call
     * getInstance instead of keeping their own copy.
     */
    public static PriraToMgr instance;
    /**
     * Static and null until initRichOXH5 runs; each run of initRichOXH5 replaces both scene fields
     * with new, unloaded scenes.
     */
    public static NativeScene scene_lottery; //碎片抽手机
    public static NativeScene scene_adActivity; //新活动

    public int lastRequestId;
    /**
     * Sent as the middle field of every reply; the script side tells success from failure by this
     * field, not by the data.
     */
    public static final int SUCCESS_CODE = 1;// 请求成功
    public static final int ERROR_CODE = -1;// 请求失败

    /**
     * Static twin of nativeCallBack with the same wire format. It exists so static methods such as
     * queryEventValue can reply without an instance.
     */
    public static void NewNativeCallBack(String type, int resuluCode, String data) {
        // Example: ("QUERY_EVENT_VALUE", 1, "{...}") gives
        // "QUERY_EVENT_VALUE/param/1/param/{...}". A null data argument becomes the text "null"
        // through Java string concatenation.
        String result = type + "/param/" + resuluCode + "/param/" + data;
        Utils.toJSFunC("cc.NativeCallBack.priraToCallBack", result);
    }

    /**
     * Creates the single manager on the first call and returns the same object afterwards.
     */
    public static PriraToMgr getInstance() {
        if (instance == null) {
            instance = new PriraToMgr();
        }
        return instance;
    }

    /**
     * Every instance-side reply goes through here. Example: ("PRIRATO_LOGOUT", -1, null) becomes
     * "PRIRATO_LOGOUT/param/-1/param/null".
     */
    private void nativeCallBack(String type, int resuluCode, String data) {
        String result = type + "/param/" + resuluCode + "/param/" + data;
        Utils.toJSFunC("cc.NativeCallBack.priraToCallBack", result);
    }

    // 初始化
    public void init(int reference) {
        // The device id comes from the SDK's own default generator for this activity, and the
        // channel is the fixed text "gameChannel".
        CommonBuilder commonBuilder = new CommonBuilder.Builder()
                .setAppId(Cantants.RoxAppid)
                .setDeviceId(PriraTo.genDefaultDeviceId(AppActivity.instance))// 调用默认的id
                .setChannel("gameChannel")// 设置渠道
                .build();
        // Both outcomes echo the caller's reference with res null, so the script side can only
        // tell them apart by SUCCESS_CODE or ERROR_CODE.
        PriraTo.init(AppActivity.instance,
                commonBuilder, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(PriraToBridge.TAG, "mmmmmm priraTo Init success!");
                        nativeCallBack("PRIRATO_INIT", SUCCESS_CODE, _parseNativeCallParams(reference, null));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.d(PriraToBridge.TAG, "mmmmmm prirato Init fail, code is : " + code + " msg is : " + msg);
                        nativeCallBack("PRIRATO_INIT", ERROR_CODE, _parseNativeCallParams(reference, null));
                    }
                });

    }

    // 初始化h5活动
    public void initRichOXH5() {
        // RichOXH5 is initialised before the NativeScene objects below are created from the same
        // activity.
        RichOXH5.init(AppActivity.instance);// 初始化
        System.out.println("mmmmmm h5活动调用 initialized   " + RichOXH5.initialized());
        //碎片抽手机
        scene_lottery = new NativeScene(AppActivity.instance, "50152");
        //新活动
        scene_adActivity = new NativeScene(AppActivity.instance, "50206");
        //设置回调
        scene_lottery.setSceneListener(new SceneListener() {
            @Override
            public void onLoaded() {//活动加载成功
                // Both scenes send their load result with an empty type string, so the reply reads
                // "/param/1/param/null" or "/param/-1/param/null".
                System.out.println("mmmmmm h5 碎片抽手机 on loaded Scene success-----------------------》" + scene_lottery.isReady());
                // A load event alone is not counted as success: the reply depends on isReady() at
                // this moment.
                if (scene_lottery.isReady()) {//活动去调用，成功返回1，失败返回-1
                    nativeCallBack("", SUCCESS_CODE, null);
                } else {
                    nativeCallBack("", ERROR_CODE, null);
                }
            }

            @Override
            public void onLoadFailed(RichOXH5Error error) {
                // A failed load sends the same empty-type error reply as a load that finished
                // without being ready.
                System.out.println("" + error.getMessage() + error.getCode());
                nativeCallBack("", ERROR_CODE, null);
            }


            @Override
            public void onShown() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
                System.out.println("");
                // Closing the scene only tells the script side to refresh its asset display; no
                // asset query is made here.
                nativeCallBack("PRIRATO_UPDATE_ASSETSUI", SUCCESS_CODE, null);
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFailed(RichOXH5Error error) {
            }
        });
        scene_adActivity.setSceneListener(new SceneListener() {
            @Override
            public void onLoaded() {
                // Same reply rules as the lottery scene, so the two scenes' load replies cannot be
                // told apart by their content.
                System.out.println("mmmmmm  h5 新活动 on loaded Scene success-----------------------》" + scene_adActivity.isReady());
                if (scene_adActivity.isReady()) {
                    nativeCallBack("", SUCCESS_CODE, null);
                } else {
                    nativeCallBack("", ERROR_CODE, null);
                }
            }

            @Override
            public void onLoadFailed(RichOXH5Error error) {
                System.out.println("" + error.getMessage() + error.getCode());
                nativeCallBack("", ERROR_CODE, null);
            }


            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onShown() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
                System.out.println("");
                // Same close signal as the lottery scene, so either scene closing triggers one
                // asset UI refresh message.
                nativeCallBack("PRIRATO_UPDATE_ASSETSUI", SUCCESS_CODE, null);
            }

            @Override
            public void onRenderFailed(RichOXH5Error error) {
            }
        });
        // Info updates from the H5 layer are only printed; nothing is forwarded to the script
        // side.
        RichOXH5.registerInfoUpdateCallback(new InfoUpdateCallback() {
            @Override
            public void updateInfo(int type, String title, int amount) {
                System.out.println("" + type + "---->" + title + "---->" + amount);
            }
        });
        // Both listeners are attached before load() is called, so the load results of both scenes
        // reach their listeners.
        scene_lottery.load();
        scene_adActivity.load();
    }

    // 注册接口
    public void registerVisitor(final int reference) {
        // On success this method chains several steps: save the creation time, set the country
        // code, build the H5 scenes, then send the login reply.
        ROXUser.registerVisitor(null, new CommonCallback<ROXUserInfo>() {
            @Override
            public void onSuccess(final ROXUserInfo userInfo) {
                Log.d(PriraToBridge.TAG, "mmmmmm the response is :" + userInfo.toString());
                Log.d(PriraToBridge.TAG, "" + userInfo.getCreateAt());
                // Stores the account creation time as text under "user_createAt". A save failure
                // is only logged and does not change the login reply below.
                PriraToToolbox.savePrivacyData("user_createAt", userInfo.getCreateAt() + "", new CommonCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean saved) {
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.d(PriraToBridge.TAG, "save user_createAt fail, code is " + code + " msg: " + msg);
                    }
                });
                Log.d(PriraToBridge.TAG, "" + PriraTo.getUserId());
                //设置国家码
                PriraTo.setCountryCode(userInfo.getCountryCode());
                // 初始化h5活动
                PriraToMgr.getInstance().initRichOXH5();
                // Example reply data: "{'reference': 3, 'res': {'id':'u1', 'name':'n', ...
                // 'has_withdrawn':false, 'installed_at': '...'}}".
                nativeCallBack("PRIRATO_LOGIN", SUCCESS_CODE, _parseNativeCallParams(reference, _parseUserBean(userInfo)));
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "registerVisitor fail, code is " + code + " msg: " + msg);
                // A failed login leaves the scene fields unset, so both showH5Activity methods
                // keep returning early.
                nativeCallBack("PRIRATO_LOGIN", ERROR_CODE, _parseNativeCallParams(reference, null));
            }
        });
    }

    // 登出
    public void logout() {
        ROXUser.logout(new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Logout replies carry no reference, only the type and the code.
                nativeCallBack("PRIRATO_LOGOUT", SUCCESS_CODE, null);

            }

            @Override
            public void onFailed(int i, String s) {
                Log.d(PriraToBridge.TAG, "logout code is " + i + " msg: " + s);
                nativeCallBack("PRIRATO_LOGOUT", ERROR_CODE, null);

            }
        });
    }

    //调用碎片抽手机h5活动
    public void showH5Activity_lottery() {
        // Returns silently without sending a reply when the scene has not been created yet.
        if (scene_lottery == null) return; // no scene before login (initRichOXH5)
        // The scene is reported as shown first, then opened.
        scene_lottery.reportSceneShown();// 上报场景已显示
        scene_lottery.showScene();//开启活动

    }
    public void showH5Activity_adActivity() {
        if (scene_adActivity == null) return; // no scene before login (initRichOXH5)
        // Same order as the lottery scene: report the scene as shown, then open it.
        scene_adActivity.reportSceneShown();// 上报场景已显示
        scene_adActivity.showScene();//开启活动

    }

    // 获取策略配置
    public void getStrategyConfig(final int reference) {
        System.out.println("");
        // A single config fetch drives a sequence of replies: the AB group, the withdraw task
        // list, then the asset and withdraw-record replies from queryAssetInfo.
        StrategyClient.forSlot(Cantants.STRATEGY_ID).getConfig(new CommonCallback<NormalStrategyConfig>() {
            @Override
            public void onSuccess(final NormalStrategyConfig normalStrategyConfig) {
                Log.d("", normalStrategyConfig.getMissionTaskInfo().toString());
                Log.d("", normalStrategyConfig.getAbGroup()); // 获取abg
                // The AB group is wrapped in single quotes so it arrives as a string, e.g.
                // "{'reference': 2, 'res': 'B'}".
                String abGroup = _parseNativeCallParams(reference, "'" + normalStrategyConfig.getAbGroup() + "'");
                nativeCallBack("STRATEGY_CONFIG_ABGROUP", SUCCESS_CODE, abGroup);
                // 获取提现任务的配置 回调中解析
                String requestResult = _parseWithdrawTaskInfo(normalStrategyConfig.getWithdrawTaskList());
                // Unlike the AB group reply, the task list is sent without the reference wrapper.
                nativeCallBack("PRIRATO_QUERY_WITHDRAWTASK", SUCCESS_CODE, requestResult);
                // 查询用户资产
                queryAssetInfo(reference);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "getStrategyConfig fail, the code is " + code + " the msg is : " + msg);
                // On failure only the AB group error is sent; no task list reply and no asset
                // query follow.
                nativeCallBack("STRATEGY_CONFIG_ABGROUP", ERROR_CODE, null);
            }
        });
    }

    // 查询资产
    public void queryAssetInfo(final int reference) {
        Log.d(PriraToBridge.TAG, "mmmmmm 查询资产 queryAssetInfo the reference is " + reference);
        StrategyClient.forSlot(Cantants.STRATEGY_ID).getAssetsInfo(new CommonCallback<NormalAssetsInfo>() {
            @Override
            public void onSuccess(final NormalAssetsInfo normalAssetsInfo) {
                // A null result sends nothing, so the caller gets no reply for this reference.
                if (normalAssetsInfo != null) {
                    String requestResult = _parseAssetInfo(normalAssetsInfo.getAssetStockList());
                    // Example: stocks coin=120 and cash=3 with reference 4 give "{'reference': 4,
                    // 'res': {'coin':120,'cash':3}}".
                    String result = _parseNativeCallParams(reference, requestResult);
                    nativeCallBack("PRIRATO_QUERY_ASSETINFO", SUCCESS_CODE, result);
                    // parser withdraw record
                    requestResult = _parseWithdrawRecordInfo(normalAssetsInfo.getWithdrawRecords());
                    Log.d(PriraToBridge.TAG, "");
                    // The withdraw records are sent as a bare list, without the reference wrapper.
                    nativeCallBack("PRIRATO_QUERY_WITHDRAWRECORD", SUCCESS_CODE, requestResult);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "mmmmmm queryAssetInfo fail the code is " + code + " the msg is : " + msg);
                nativeCallBack("PRIRATO_QUERY_ASSETINFO", ERROR_CODE, _parseNativeCallParams(reference, null));
            }
        });
    }

    // 做任务
    public void doMaxValueMission(final String missionId, int num, final int reference) {
        Log.d(PriraToBridge.TAG, "" + missionId + ", num:" + num);
        // The mission is started with an explicit value num, and the resulting asset totals are
        // returned to the script side.
        StrategyClient.forSlot(Cantants.STRATEGY_ID).startMissionWithValue(missionId, num, new CommonCallback<NormalMissionResult>() {
            @Override
            public void onSuccess(final NormalMissionResult missionResult) {
                Log.d(PriraToBridge.TAG, "mmmmmm doMaxValueMission success");
                // The field is spelled 'delat' and the script side reads it under that name.
                // Example: "{'reference': 1, 'res': {'name': 'coin', 'delat':50, 'total': 650}}".
                nativeCallBack("PRIRATO_DO_MAX_VALUEMISSION", SUCCESS_CODE,
                        _parseNativeCallParams(reference, "{"
                                + "'name': '" + missionResult.getAssetName() + "', "
                                + "'delat':" + missionResult.getDeltaAmount() + ", "
                                + "'total': " + missionResult.getTotalAmount()
                                + "}"));

            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "mmmmmm doMaxValueMission fail, the code is " + code + " the msg is : " + msg);
                nativeCallBack("PRIRATO_DO_MAX_VALUEMISSION", ERROR_CODE, _parseNativeCallParams(reference, null));
            }
        });

    }

    // 极限提现
    public void extremeWithdraw(String taskId) {
        StrategyClient.forSlot(Cantants.STRATEGY_ID).redeem(taskId, new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The toast is posted to the UI thread, since Android toasts need a Looper thread
                // and the callback thread is not guaranteed to be the main thread.
                AppActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppActivity.instance.getApplicationContext(),
                                "", Toast.LENGTH_SHORT).show();
                    }
                });

                // Assets are refreshed after both success and failure. The refresh is
                // asynchronous, so its replies arrive after the PRIRATO_EXTREME_WITHDRAW reply.
                queryAssetInfo(-1);// 查询资产
                nativeCallBack("PRIRATO_EXTREME_WITHDRAW", SUCCESS_CODE, null);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "the code is " + code + " the msg is : " + msg);
                nativeCallBack("PRIRATO_EXTREME_WITHDRAW", ERROR_CODE, null);
                // On failure the error reply is sent first and the refresh is started after it.
                queryAssetInfo(-1);// 查询资产
            }
        });
    }

    //上报Toolbox的私有数据保存
    public void saveGameData(String key, String value, final int reference) {
        // Replies carry the reference with res null; only the code shows whether the save worked.
        PriraToToolbox.savePrivacyData(key, value, new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                nativeCallBack("PRIRATO_SAVE_GAMEDATA", SUCCESS_CODE, _parseNativeCallParams(reference, null));

            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "saveGameData is error, the code: " + code + " and msg: " + msg);
                nativeCallBack("PRIRATO_SAVE_GAMEDATA", ERROR_CODE, _parseNativeCallParams(reference, null));

            }
        });
    }

    // 获取游戏数据
    public void getGameData(String key, final int reference) {
        Log.d(PriraToBridge.TAG, "getGameData");
        PriraToToolbox.queryPrivacyData(key, new CommonCallback<PrivacyInfo>() {
            @Override
            public void onSuccess(final PrivacyInfo privacyInfo) {
                Log.d(PriraToBridge.TAG, "privacyInfo.getPrivacyValue():" + privacyInfo.getPrivacyValue());
                // The stored value is wrapped in single quotes, so it always reaches the script
                // side as a string, e.g. "{'reference': 7, 'res': 'abc'}".
                nativeCallBack("PRIRATO_GET_GAMEDATA", SUCCESS_CODE, _parseNativeCallParams(reference, "'" + privacyInfo.getPrivacyValue() + "'"));
                // Builds the same reply text again for logging only; nothing else is sent here.
                Log.d(PriraToBridge.TAG, "privacyInfo parese:" + _parseNativeCallParams(reference, "'" + privacyInfo.getPrivacyValue() + "'"));
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "getGameData is error, the code: " + code + " and msg: " + msg);
                nativeCallBack("PRIRATO_GET_GAMEDATA", ERROR_CODE, _parseNativeCallParams(reference, null));
            }
        });
    }

    //query event value
    public static String queryEventValue(final String eventName) {
        // The value is delivered asynchronously through NewNativeCallBack. The return value of
        // this method is always the empty string.
        System.out.println("应用内事件查询接口");
        PriraTo.queryEventValue(eventName, new CommonCallback<String>() {
            @Override
            public void onSuccess(String value) {
                //success
                if (value.equals("")) value = "null";
                Log.d(PriraToBridge.TAG, "" + value);
                // The value is inserted unquoted. Example: eventName "lvl" and value "3" give
                // "{'eventName': 'lvl', 'res': 3}".
                String result =
                        "{'eventName': '" + eventName + "', 'res': " + value + "}";
                NewNativeCallBack("QUERY_EVENT_VALUE", SUCCESS_CODE, result);
            }

            @Override
            public void onFailed(int code, String msg) {
                //fail
                Log.d(PriraToBridge.TAG, "" + code + " msg: " + msg);
                // Concatenating null gives the text "null", so the failure reply has the same
                // shape as an empty success.
                NewNativeCallBack("QUERY_EVENT_VALUE", ERROR_CODE, "{'eventName': '" + eventName + "', 'res': " + null + "}");
            }
        });
        return "";
    }


    // 上报事件
    public void reportAppEvent(String value) {
        System.out.println("" + value);
        // Reports the event by name only; reportAppEventParameter is the variant that also sends a
        // number.
        PriraTo.reportAppEvent(value);
    }

    // 上报事件  含参数
    public static void reportAppEventParameter(String eventName, int number) {
        // Static, so it can be called without getInstance; it passes the number through to the SDK
        // unchanged.
        PriraTo.reportAppEvent(eventName, number);
    }

    // 执行自定义任务
    public void doCustomRulesMission(String taskId, final int reference) {
        // Same reply shape as doMaxValueMission, but the mission is started without an explicit
        // value.
        StrategyClient.forSlot(Cantants.STRATEGY_ID).startMission(taskId, new CommonCallback<NormalMissionResult>() {
            @Override
            public void onSuccess(final NormalMissionResult missionResult) {
                nativeCallBack("PRIRATO_DO_CUSTOM_RULEMISSION", SUCCESS_CODE, _parseNativeCallParams(reference,
                        "{"
                                + "'name': '" + missionResult.getAssetName() + "', "
                                + "'delat':" + missionResult.getDeltaAmount() + ", "
                                + "'total': " + missionResult.getTotalAmount()
                                + "}"));
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "doCustomRulesMission fail, the code is " + code + " the msg is : " + msg);
                nativeCallBack("PRIRATO_DO_CUSTOM_RULEMISSION", ERROR_CODE, _parseNativeCallParams(reference, null));
            }
        });
    }

    // 提现
    public void withdraw(String taskId, String payeeAccount, String payeeName, String payRemark) {
        // Replies carry no reference. Assets are refreshed after both outcomes so balances stay
        // current whether or not the report succeeded.
        StrategyClient.forSlot(Cantants.STRATEGY_ID).reportWithdraw(taskId, payeeAccount, payeeName, payRemark, new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                nativeCallBack("PRIRATO_WITHDRAW", SUCCESS_CODE, null);
                queryAssetInfo(-1);// 查询资产

            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "withdraw: " + "the code is " + code + " the msg is : " + msg);
                nativeCallBack("PRIRATO_WITHDRAW", ERROR_CODE, null);
                queryAssetInfo(-1);// 查询资产
            }
        });
    }

    // 得到红包奖励
    public void gotRewardVedioRedpack(String taskId, final String prop, String mkey) {
        // mkey goes to the SDK. The reply's 'mkey' field carries prop instead, so the script side
        // matches the reply by prop.
        StrategyClient.forSlot(Cantants.STRATEGY_ID).submitMission(taskId, mkey, new CommonCallback<NormalMissionResult>() {
            @Override
            public void onSuccess(final NormalMissionResult missionResult) {
                // This reply is not wrapped with a reference. Example: "{'name': 'cash',
                // 'delat':5, 'total': 105, 'mkey': 'p1'}".
                nativeCallBack("PRIRATO_GOT_REDPACK", SUCCESS_CODE,
                        "{"
                                + "'name': '" + missionResult.getAssetName() + "', "
                                + "'delat':" + missionResult.getDeltaAmount() + ", "
                                + "'total': " + missionResult.getTotalAmount() + ", "
                                + "'mkey': '" + prop + "'"
                                + "}");
                // 刷新存钱罐
                queryPiggyBankList();
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "gotRewardVedioRedpack fail, code is " + code + " and msg " + msg);
                // The failure reply still carries prop under 'mkey' so the script side can tell
                // which request failed.
                nativeCallBack("PRIRATO_GOT_REDPACK", ERROR_CODE, "{"
                        + "'mkey': '" + prop + "'"
                        + "}");
            }
        });
    }

    // 国际化版本提现
    public void globalWithdraw(String payeeName, final String mkey, String walletChannel, String payeeAccount, final int amount) {
        Log.d(PriraToBridge.TAG, "" + payeeName + mkey + walletChannel + "--->" + payeeAccount + amount);
        // Builds the payee details for the withdrawal; the payment remark is always the empty
        // string.
        GlobalWithdrawInfo.Builder globalWithdrawInfoBuilder = new GlobalWithdrawInfo.Builder();
        globalWithdrawInfoBuilder.setPayeeAccount(payeeAccount);
        globalWithdrawInfoBuilder.setWalletChannel(walletChannel);
        globalWithdrawInfoBuilder.setPayRemark("");
        globalWithdrawInfoBuilder.setPayeeName(payeeName);
        // The withdrawal runs through queryAssetStocks, which takes mkey and the built payee info.
        StrategyClient.forSlot(Cantants.STRATEGY_ID).queryAssetStocks(mkey, globalWithdrawInfoBuilder.build(), new CommonCallback<List<NormalAssetStock>>() {
            @Override
            public void onSuccess(List<NormalAssetStock> list) {


                queryAssetInfo(-1);// 查询资产
                Log.d(PriraToBridge.TAG, "");

                // Uses the same reply type as extremeWithdraw, so the script side handles both
                // withdraw paths the same way.
                nativeCallBack("PRIRATO_EXTREME_WITHDRAW", SUCCESS_CODE, null);
                // report event
                EmbedSDK.reportWithDraw(AppActivity.instance, mkey, amount);
                CommonBridge.fb_logEvent_str("withdraw_cash", "Label", "" + amount);
                CommonBridge.fb_logEvent_float("withdraw_cash_int", "Amount", amount);
            }

            @Override
            public void onFailed(int code, String msg) {
                System.out.printf("", code + msg);

                Log.d(PriraToBridge.TAG, "mmmmmmthe code is " + code + " the msg is : " + msg);
                // Sends the literal text "null", which the script side receives the same way as
                // the null used by other replies.
                nativeCallBack("PRIRATO_EXTREME_WITHDRAW", ERROR_CODE, "null");
                // The failure is reported to EmbedSDK with the SDK's error message.
                EmbedSDK.reportWithDrawFail(AppActivity.instance, mkey, amount, "withdraw", msg);
            }
        });
    }


    //  查询小猪储蓄罐
    public void queryPiggyBankList() {
        // Called on StrategyClient directly, not through forSlot, so it does not use
        // Cantants.STRATEGY_ID.
        StrategyClient.getPiggyBanks(new CommonCallback<List<PiggyBank>>() {
            @Override
            public void onSuccess(List<PiggyBank> list) {
                String result = _parsePiggyBankInfo(list);
                // Replies with a bare list and no reference, e.g. "[{'pid': 1, 'amount':20,
                // 'updateTime': 1000}]".
                nativeCallBack("PRIRATO_QUERY_PIGGYBANK", SUCCESS_CODE, result);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "queryPiggyBankList fail, the code is " + code + " the msg is : " + msg);
                nativeCallBack("PRIRATO_QUERY_PIGGYBANK", ERROR_CODE, null);
            }
        });
    }

    // 小猪储蓄罐提现
    public void piggyBankWithdraw(int status) {
        // Passes status straight to StrategyClient.setStatus. Both outcomes refresh assets and the
        // piggy bank list.
        StrategyClient.setStatus(status, new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                nativeCallBack("PRIRATO_WITHDRAW_PIGGYBANK", SUCCESS_CODE, null);
                queryAssetInfo(-1);// 查询资产
                queryPiggyBankList();// 查询存钱罐信息
            }

            @Override
            public void onFailed(int i, String s) {
                Log.d(PriraToBridge.TAG, "piggyBankWithdraw fail, the code is " + i + " the msg is : " + s);
                nativeCallBack("PRIRATO_WITHDRAW_PIGGYBANK", ERROR_CODE, null);
                queryAssetInfo(-1);// 查询资产
                queryPiggyBankList();// 查询存钱罐信息
            }
        });
    }

    // 货币转换
    public void transform(String taskId) {
        StrategyClient.forSlot(Cantants.STRATEGY_ID).transform(taskId, new CommonCallback<NormalTransformResult>() {
            @Override
            public void onSuccess(NormalTransformResult normalTransformResult) {
                // A null result sends nothing. Otherwise the reply data is the asset map after
                // conversion, without a reference.
                if (normalTransformResult != null) {
                    String requestResult = _parseAssetInfo(normalTransformResult.getAssetList());
                    nativeCallBack("PRIRATO_TRANSFORM", SUCCESS_CODE, requestResult);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d(PriraToBridge.TAG, "transform fail, the code is " + code + " the msg is : " + msg);
                nativeCallBack("PRIRATO_TRANSFORM", ERROR_CODE, null);
            }
        });

    }

    // 解析 帮助数据类
    // 资产
    private String _parseAssetInfo(List<NormalAssetStock> stocks) {
        // Builds a map of asset name to amount. Amounts are left unquoted and names are quoted.
        String result = "{";
        for (int i = 0; i < stocks.size(); i++) {
            NormalAssetStock ele = stocks.get(i);
            String assetName = ele.getAssetName();
            String assetAmount = String.valueOf(ele.getAssetAmount());// 资产数量
            result += "'" + assetName + "':";
            result += assetAmount;
            // A comma is added only between entries, so an empty list gives "{}" and two stocks
            // give "{'a':1,'b':2}".
            if (i < stocks.size() - 1)
                result += ",";
        }
        result += "}";
        return result;
    }


    // 解析得到JS 方法参数
    private String _parseNativeCallParams(final int reference, final String result) {
        // Wraps a reply as {'reference': r, 'res': result}. A null result gives "{'reference': 5,
        // 'res': null}".
        return "{" + "'reference': " + reference + ", 'res': " + result + "}";
    }

    // 解析提现任务
    private String _parseWithdrawTaskInfo(List<NormalStrategyWithdrawTask> mResponseList) {
        // Ids and asset names are quoted while counts and amounts stay raw. An empty list gives
        // "[]".
        String string = "[";
        for (int i = 0; i < mResponseList.size(); i++) {
            NormalStrategyWithdrawTask ele = mResponseList.get(i);
            string += "{"
                    + "'taskId': " + "'" + ele.getId() + "'" + ", "
                    + "'frequency':" + ele.getFrequency() + ", "
                    + "'frequencyType':" + ele.getFrequencyType() + ","
                    + "'mAssetName':" + "'" + ele.getAssetName() + "'" + ", "
                    + "'mCostAssetsAmount':" + ele.getCostAssets() + ", "
                    + "'mRewardAmount':" + ele.getRewardAmount()
                    + "}";
            if (i < mResponseList.size() - 1)
                string += ",";
        }
        string += "]";
        return string;
    }

    /**
     * Reads the record's public fields directly. Both taskId and mRequestDay are quoted, so they
     * arrive as strings.
     */
    private String _parseWithdrawRecordInfo(List<StrategyWithdrawRecord> records) {
        String string = "[";
        for (int i = 0; i < records.size(); i++) {
            StrategyWithdrawRecord ele = records.get(i);
            string += "{"
                    + "'taskId':" + "'" + ele.mWithdrawTaskId + "'" + ", "
                    + "'mRequestDay':" + "'" + ele.mRequestDay + "'" + ""
                    + "}";
            if (i < records.size() - 1)
                string += ",";
        }
        string += "]";
        return string;
    }

    // 解析小猪储蓄罐
    private String _parsePiggyBankInfo(List<PiggyBank> bankList) {
        // All three fields are written unquoted, so they arrive as numbers.
        String string = "[";
        for (int i = 0; i < bankList.size(); i++) {
            PiggyBank ele = bankList.get(i);
            string += "{"
                    + "'pid': " + ele.getPiggyBankId() + ", "
                    + "'amount':" + ele.getPrizeAmount() + ", "
                    + "'updateTime': " + ele.getUpdateTimeMS()
                    + "}";
            if (i < bankList.size() - 1)
                string += ",";
        }
        string += "]";
        return string;
    }

    /**
     * has_withdrawn is written as a bare boolean, true or false, and every other field is a quoted
     * string.
     */
    private String _parseUserBean(ROXUserInfo userInfo) {
        String string = "";
        string += "{'id':'" + userInfo.getId() + "', " +
                "'name':'" + userInfo.getName() + "', " +
                "'avatar':'" + userInfo.getAvatar() + "', " +
                "'device_id': '" + userInfo.getDeviceId() + "', " +
                "'has_withdrawn':" + userInfo.isHasWithdraw() + ", " +
                "'installed_at': '" + userInfo.getInstallAt() + "'" +
                "}";
        return string;
    }
}
