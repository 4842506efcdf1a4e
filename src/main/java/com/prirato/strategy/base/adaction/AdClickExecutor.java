/*
 * Runs one ad click through up to four ActionChains in fallback order: the action handler, whose
 * result arrives through a callback, then the deep-link, app and last resort handlers. execute
 * ignores calls that come within one second of the last accepted timestamp, and the inProgress
 * flag turns away new clicks until a handler finishes. Each path that completes clears inProgress
 * and reports onFinishedWithType with a type code. The static factories build the chains, using
 * StrategyManager for all but the app chain.
 */
package com.prirato.strategy.base.adaction;

import android.content.Context;

import com.prirato.strategy.base.actions.DeepLinkAction;
import com.prirato.strategy.base.config2.StrategyManager;
import com.prirato.strategy.base.util2.Logger2;

public class AdClickExecutor {
    public ActionChain actionHandler;
    public ActionChain deepLinkHandler;
    public ActionChain appHandler;
    public ActionChain lastResortHandler;
    /**
     * Set in execute and cleared only by a handler's success or by the last resort callback.
     */
    public boolean inProgress;
    /**
     * Wall-clock milliseconds; zero means no click has been accepted yet.
     */
    public long lastExecutedAt = 0;

    /**
     * Reports type 3 and clears inProgress for any outcome of the last resort chain.
     */
    public final void startLastResort(Context context, TaskInfo taskInfo, ExecutorCallback callback) {
        lastResortHandler.handleAction(context, taskInfo, new ActionChain.ActionCallback() {
            public void onResult(boolean success, boolean userCancel, String url) {
                inProgress = false;
                if (callback != null) {
                    callback.onFinishedWithType(success, userCancel, url, 3);
                }
            }
        });
    }

    /**
     * appHandler is not cleared, so an app handler that was set survives a reset.
     */
    public void reset() {
        actionHandler = null;
        deepLinkHandler = null;
        lastResortHandler = null;
    }

    public void execute(Context context, TaskInfo taskInfo, ExecutorCallback callback) {
        // Example: lastExecutedAt 10000 and now 10600 gives 600 < 1000, so the call returns with
        // no callback and the timestamp unchanged.
        if (lastExecutedAt != 0 && System.currentTimeMillis() - lastExecutedAt < 1000) {
            Logger2.debug("AD.Mads.Executor", "execute is frequently ");
            return;
        }
        // Stamped before the inProgress check, so a call turned away as in progress still restarts
        // the one-second window.
        lastExecutedAt = System.currentTimeMillis();

        if (inProgress) {
            Logger2.debug("AD.Mads.Executor", "execute is clickInProgress ");
            return;
        }
        inProgress = true;

        if (callback != null) {
            callback.onStart();
        }

        // The result arrives through the callback, so execute returns here at once. Success
        // finishes as type 2 and also calls onFinished; failure calls onFinished(false) and then
        // tries the deep-link, app and last resort stages in order.
        if (actionHandler != null) {
            actionHandler.handleDeepLink(context, taskInfo, new ActionChain.ActionCallback() {
                @Override
                public void onResult(boolean success, boolean reported, String url) {
                    Logger2.debug("AD.Mads.Executor", "execute handle deepLinkAction success :" + success);
                    if (success) {
                        inProgress = false;
                        if (callback != null) {
                            callback.onFinishedWithType(true, reported, url, 2);
                            callback.onFinished(true, reported, url);
                        }
                        return;
                    }
                    if(callback != null){
                        callback.onFinished(false, reported, url);
                    }
                    if (handleDeepLink(context, taskInfo, callback))
                        return;
                    if (handleApp(context, taskInfo, callback))
                        return;
                    startLastResort(context, taskInfo, callback);
                }
            });
            return;
        }
        // Without an action handler the app stage is skipped: only deep link, then last resort.
        if (handleDeepLink(context, taskInfo, callback))
            return;
        startLastResort(context, taskInfo, callback);

    }

    public void setActionHandler(ActionChain actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Synchronous; true only when the deep-link chain's first matching action reports success.
     */
    public final boolean tryDeepLink(Context context, TaskInfo taskInfo) {
        if (deepLinkHandler == null) return false;
        ActionResult result = deepLinkHandler.resolveAction(context, taskInfo);
        return result.success;
    }

    public void setDeepLinkHandler(ActionChain deepLinkHandler) {
        this.deepLinkHandler = deepLinkHandler;
    }

    public void setLastResortHandler(ActionChain lastResortHandler) {
        this.lastResortHandler = lastResortHandler;
    }

    public void setAppHandler(ActionChain appHandler) {
        this.appHandler = appHandler;
    }

    public final boolean tryAppHandler(Context context, TaskInfo taskInfo) {
        if (appHandler == null) return false;
        ActionResult result = appHandler.performAction(context, taskInfo);
        return result.success;
    }

    /**
     * A one-action chain around DeepLinkAction; WebClickHandler installs it as the action handler.
     */
    public static ActionChain createAppHandler() {
        ActionChain.ActionChainBuilder builder = new ActionChain.ActionChainBuilder();
        builder.setAction(new DeepLinkAction());
        return builder.build();
    }

    public static ActionChain createDeepLinkHandler() {
        // Returns null when StrategyManager gives no strategy for this type code; handleDeepLink
        // treats a null chain as "stage absent".
        com.prirato.strategy.base.adaction.AdAction deepLinkAction = StrategyManager.createStrategyByType(-4);
        return deepLinkAction != null ? new ActionChain.ActionChainBuilder().setAction(deepLinkAction).build() : null;
    }

    /**
     * The chain gets its own copy of the default strategy list.
     */
    public static ActionChain createDefaultHandler() {
        ActionChain.ActionChainBuilder builder = new ActionChain.ActionChainBuilder();
        builder.setActions(StrategyManager.defaultStrategies());
        return builder.build();
    }

    public static ActionChain createLastResortHandler() {
        com.prirato.strategy.base.adaction.AdAction lastResortStrategy = StrategyManager.createStrategyByType(-3);
        return lastResortStrategy != null ? new ActionChain.ActionChainBuilder().setAction(lastResortStrategy).build() : null;
    }

    public final boolean handleDeepLink(Context context, TaskInfo taskInfo, ExecutorCallback callback) {
        // A task with skipDeepLink set bypasses this stage even when a chain exists.
        if (deepLinkHandler == null || taskInfo.skipDeepLink) return false;
        boolean handled = tryDeepLink(context, taskInfo);
        if (handled) {
            inProgress = false;
            if (callback != null) {
                // Reported as type 1 with the second flag false and a null URL, since
                // resolveAction yields no URL.
                callback.onFinishedWithType(true, false, null, 1);
            }
        }
        return handled;
    }

    public final boolean handleApp(Context context, TaskInfo taskInfo, ExecutorCallback callback) {
        if (appHandler == null) return false;
        boolean handled = tryAppHandler(context, taskInfo);
        if (handled) {
            inProgress = false;
            if (callback != null) {
                callback.onFinishedWithType(true, false, null, 4);
            }
        }
        return handled;
    }

    public interface ExecutorCallback {
        /**
         * Called on start
         */
        void onStart();

        /**
         * Called with the result of the action handler
         *
         * @param success       true if the action handler handled the ad click
         * @param resolvedUrl   resolved url, or null
         */
        void onFinished(boolean success, boolean reported, String resolvedUrl);

        // type: 1=deep link handler 2=action handler 3=last resort handler 4=app handler
        void onFinishedWithType(boolean success, boolean reported, String resolvedUrl, int type);
    }
}
