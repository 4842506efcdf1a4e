/*
 * Runs a click task through an ordered list of AdAction strategies, using each one whose canHandle
 * accepts the ad and the task's action type. When either network flag is set, a matching action
 * first resolves the deep link and landing page URL asynchronously and is then started with the
 * resolved URL. With no network, it is started at once with the landing page URL. handleAction
 * opens the store or browser when no action's getType equals the task type, and handleDeepLink
 * reports one failure when no action matches. performAction and resolveAction are synchronous
 * forms that return the first match's result.
 */
package com.prirato.strategy.base.adaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.prirato.strategy.base.actions.DefaultAdAction;
import com.prirato.strategy.base.device2.LaunchUtils;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.report.ClickReporter;
import com.prirato.strategy.base.url.UrlMacros;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionChain {

    /**
     * Set once from the builder and never replaced; a list from setAction is fixed-size, while
     * setActions copies the caller's list, so later edits to that list do not reach the chain.
     */
    public final List<AdAction> actions;

    public interface ActionCallback {
        /**
         * Callers in this document pass ActionResult.reported or false as the second flag, and the
         * resolved, landing page or null URL as the third.
         */
        void onResult(boolean success , boolean userCancel , String url);
    }

    public static class ActionChainBuilder{
        /**
         * A chain built without calling either setter holds a single DefaultAdAction.
         */
        public List<AdAction> actions = Arrays.asList(new DefaultAdAction());

        public ActionChainBuilder setAction(AdAction action){
            this.actions = Arrays.asList(action);
            return this;
        }

        public ActionChainBuilder setActions(List<AdAction> actions){
            List<AdAction> actionList = new ArrayList<>();
            actionList.addAll(actions);
            this.actions = actionList;
            return this;
        }

        public ActionChain build(){
            return new ActionChain(this);
        }
    }

    /**
     * Takes the builder's list reference as is; the builder's setters are where any copying
     * happens.
     */
    public ActionChain(ActionChainBuilder builder){
        actions = builder.actions;
    }

    /**
     * A null list returns without any callback. Every action that accepts the task runs, so two
     * matching actions produce two callbacks.
     */
    public void handleAction(Context context , TaskInfo taskInfo , ActionCallback callback){
        if (actions == null) {
            return;
        }
        Logger2.debug("Mads.Action", "handleAction type:" + taskInfo.actionType);
        Pair<Boolean , Boolean> networkState = NetworkUtils.getNetworkState(context);
        boolean hasNetwork = networkState.first || networkState.second;
        // The store fallback tests getType for equality, unlike the canHandle test in the loop, so
        // a task whose type matches but which every canHandle rejects gets no callback at all.
        if (!hasMatchingAction(taskInfo)) {
            launchStore(context , taskInfo , callback);
            return;
        }
        for(final AdAction action : actions) {
            if (action.canHandle(taskInfo.ad , taskInfo.actionType)) {
                if(hasNetwork) {
                    Logger2.debug("Mads.Action", "hasNet handleAction :" + taskInfo.landingPageUrl);
                    // Resolution may finish after handleAction has returned; the continue keeps
                    // this action from also being started on the offline path below.
                    action.resolveUrl(taskInfo.deepLinkUrl, taskInfo.landingPageUrl, new AdAction.ResolveCallback() {
                        @Override
                        public void onResolved(boolean isAppInstalled, String resolvedUrl) {
                            Logger2.debug("Mads.Action", "hasNet handleAction onSuccess resolvedUrl :" + resolvedUrl);
                            ActionResult actionResult = action.startResolved(context, taskInfo.ad, resolvedUrl, taskInfo);
                            if (callback != null) {
                                // Only a recorded result is passed to onActionHandled here,
                                // whether or not it succeeded.
                                if (actionResult.recorded) {
                                    ActionResult2.onActionHandled(taskInfo);
                                }
                                callback.onResult(actionResult.success, actionResult.reported, resolvedUrl);
                            }
                        }
                    });
                    continue;
                }
                // The offline path uses the unresolved landing page URL and never calls
                // onActionHandled.
                ActionResult actionResult = action.start(context, taskInfo.ad, taskInfo.landingPageUrl, taskInfo);
                if (callback != null) {
                    callback.onResult(actionResult.success, actionResult.reported, taskInfo.landingPageUrl);
                }
            }
        }
    }

    /**
     * Returns false for an empty list.
     */
    public final boolean hasMatchingAction(TaskInfo taskInfo) {
        for(AdAction adAction : actions) if (adAction.getType() == taskInfo.actionType) return true;
        return false;
    }

    /**
     * A null or empty package name opens the landing page in the browser; otherwise the store is
     * opened for that package. Both paths report success through finishAction.
     */
    public final void launchStore(Context context, TaskInfo taskInfo, ActionCallback callback) {
        try {
            String packageName = taskInfo.ad.getProductInfo().getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                Logger2.debug("Mads.Action", "startAppMarketWithUrl startBrowserNoChoice");
                LaunchUtils.openBrowser(context, taskInfo.landingPageUrl, true);
                finishAction(taskInfo, callback);
                return;
            }
            openStore(context, packageName, taskInfo, callback);
        } catch(Exception e) {
            // A failure (a null product info, say) still calls back, so the executor is freed.
            if (callback != null) {
                callback.onResult(false, false, taskInfo.landingPageUrl);
            }
        }
    }

    public final void openStore(Context context, String storeId, TaskInfo taskInfo, ActionCallback callback) {
        ClickReporter.report(context, ActionResult2.buildClickData(taskInfo.ad, taskInfo.clickInfo, taskInfo.landingPageUrl));
        String baseUrl = UrlMacros.isPlayStoreUrl(taskInfo.landingPageUrl) ? taskInfo.landingPageUrl : "https://play.google.com/store/apps/details?id=" + storeId;
        String adId = taskInfo.ad != null ? taskInfo.ad.getAdId() : "";
        LaunchUtils.openAppMarket(context, baseUrl, storeId, adId);
        finishAction(taskInfo, callback);
    }

    /**
     * Always reports success with the second flag false; with a null callback, onActionHandled is
     * not called either.
     */
    public final void finishAction(TaskInfo taskInfo, ActionCallback callback) {
        if(callback != null) {
            ActionResult2.onActionHandled(taskInfo);
            callback.onResult(true , false , taskInfo.landingPageUrl);
        }
    }

    /**
     * Synchronous: the first action whose canHandle accepts the task decides the result, and it is
     * called with a null URL plus the task. No match, or a null list, gives success false,
     * reported false and recorded true.
     */
    public ActionResult performAction(Context context , final TaskInfo taskInfo){
        if(actions == null){
            return new ActionResult.ActionResultBuilder(false).build();
        }
        Pair<Boolean, Boolean> network = NetworkUtils.getNetworkState(context);
        boolean hasNet = network.first || network.second;
        for(AdAction action : actions) {
            if (action.canHandle(taskInfo.ad , taskInfo.actionType)) {
                if(hasNet){
                    return action.startResolved(context , taskInfo.ad , null , taskInfo);
                }
                return action.start(context, taskInfo.ad, null, taskInfo);
            }
        }
        return new ActionResult.ActionResultBuilder(false).build();
    }

    /**
     * Same steps as performAction; AdClickExecutor calls this one for its deep-link chain and
     * performAction for its app chain.
     */
    public ActionResult resolveAction(Context context , final TaskInfo taskInfo){
        if(actions == null){
            return new ActionResult.ActionResultBuilder(false).build();
        }
        Pair<Boolean, Boolean> network = NetworkUtils.getNetworkState(context);
        boolean hasNet = network.first || network.second;
        for(AdAction action : actions) {
            if (action.canHandle(taskInfo.ad , taskInfo.actionType)) {
                if(hasNet){
                    return action.startResolved(context,taskInfo.ad , null, taskInfo);
                }
                return action.start(context , taskInfo.ad , null , taskInfo);
            }
        }
        return new ActionResult.ActionResultBuilder(false).build();
    }

    /**
     * Each matching action resolves online and then starts; onActionHandled runs only when the
     * result both succeeded and was recorded. Offline, each match fails at once with a null URL.
     */
    public void handleDeepLink(Context context , TaskInfo taskInfo , ActionCallback callback){
        if(actions == null){
            return;
        }
        Pair<Boolean, Boolean> network = NetworkUtils.getNetworkState(context);
        boolean hasNet = network.first || network.second;
        boolean matched = false;
        for(final AdAction action : actions) {
            if (action.canHandle(taskInfo.ad , taskInfo.actionType)) {
                matched = true;
                if(hasNet){
                    Logger2.debug("Mads.Action", "deeplink : " + taskInfo.deepLinkUrl);
                    Logger2.debug("Mads.Action", "landingPage : " + taskInfo.landingPageUrl);
                    action.resolveUrl(taskInfo.deepLinkUrl , taskInfo.landingPageUrl, new AdAction.ResolveCallback() {
                        @Override
                        public void onResolved(boolean status, String resolvedUrl) {
                            Logger2.debug("Mads.Action", "handle deepLinkAction resolveUrl : " + resolvedUrl);
                            ActionResult actionResult = action.startResolved(context , taskInfo.ad , resolvedUrl, taskInfo);
                            if(callback != null) {
                                if(actionResult.success && actionResult.recorded){
                                    ActionResult2.onActionHandled(taskInfo);
                                }
                                callback.onResult(actionResult.success , actionResult.reported , resolvedUrl);
                            }
                        }
                    });
                }else if(callback != null){
                    callback.onResult(false , false , null);
                }
            }
        }
        // No action can take it: one failure, so the fallbacks run once.
        if (!matched && callback != null) {
            callback.onResult(false , false , null);
        }
    }

}
