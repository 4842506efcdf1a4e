/*
 * Builds a JS call with one string argument and runs it inside the Cocos engine.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Utils {
    /** Calls the game's JS function with one string argument, on the engine's thread. */
    public static void toJSFunC(final String function, final String argument) {
        // Backslashes are doubled first so that the escapes added next are not doubled again. JS
        // before ES2019 treats U+2028 and U+2029 as line breaks inside strings, so they are
        // escaped too. Example: he said "hi" becomes fn("he said \"hi\""); a null argument arrives
        // as the string null.
        final String escaped = String.valueOf(argument)
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        final String js = function + "(\"" + escaped + "\");";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
