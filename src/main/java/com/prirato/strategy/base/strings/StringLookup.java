/*
 * Provides twenty-one static getters, each of which resolves one string by one of two paths,
 * chosen on every call by the paused flag of the PriraToSdkManager singleton. On the paused path
 * the value comes straight from TextCipher.decrypt. On the other path a fresh StringBuilder is
 * first filled by StringAppender.appendAppInfo and then passed with a literal to
 * StringAppender.appendEncoded, whose return value becomes the result. The class has no fields, so
 * the getters share only the manager's flag and any state held inside TextCipher or
 * StringAppender.
 */
package com.prirato.strategy.base.strings;

import com.prirato.strategy.base.crypto2.TextCipher;
import com.prirato.strategy.base.text.StringAppender;
import com.prirato.strategy.base.user.PriraToSdkManager;

// While the SDK is paused each getter returns the plain decrypted value; otherwise app info is appended to it.
public class StringLookup {

    static {
        // Runs once when the class is initialized, before any getter can execute. Calling a static
        // method here forces TextCipher to be initialized up front, and the returned string is
        // discarded.
        TextCipher.decrypt("");
    }

    /**
     * The flag is read on every call and nothing is cached, so toggling pause changes the path
     * taken by the very next call.
     */
    public static String getString1(){
        // getInstance is called each time instead of being held in a field, so the getter always
        // consults whatever instance the manager currently returns.
        if(PriraToSdkManager.getInstance().paused) {
            // This early return skips the builder and app info entirely, so the paused result
            // never depends on StringAppender.
            return TextCipher.decrypt("");
        }
        // A new builder per call means concurrent or repeated calls never share partial text
        // through this class.
        StringBuilder sb = new StringBuilder();
        // App info must go into the builder before appendEncoded receives it, so whatever
        // appendEncoded adds follows the app info rather than preceding it.
        StringAppender.appendAppInfo(sb);
        // The result is appendEncoded's return value, not sb.toString(), so any processing
        // appendEncoded applies to the builder's contents is reflected here.
        return StringAppender.appendEncoded("", sb);
    }
    /**
     * Follows exactly the same check, fallback and builder sequence as getString1, so a change to
     * one path should usually be mirrored in every getter.
     */
    public static String getString2(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString3(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString4(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString5(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    /**
     * Like its neighbours, this getter touches no class state, so the getters may be called in any
     * order.
     */
    public static String getString6(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString7(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString8(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString9(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString10(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString11(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    /**
     * A new StringBuilder is allocated on every unpaused call, and nothing is reused between
     * getters.
     */
    public static String getString12(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString13(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString14(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString15(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString16(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString17(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    /**
     * Both branches return without catching anything, so any exception from the manager, cipher or
     * appender reaches the caller unchanged.
     */
    public static String getString18(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString19(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    public static String getString20(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        return StringAppender.appendEncoded("", sb);
    }
    /**
     * The last of the twenty-one getters uses the same two-way structure, with the paused check
     * ahead of any StringAppender work.
     */
    public static String getString21(){
        if(PriraToSdkManager.getInstance().paused) {
            return TextCipher.decrypt("");
        }
        StringBuilder sb = new StringBuilder();
        StringAppender.appendAppInfo(sb);
        // As in each getter, the builder never escapes this method except through the
        // appendEncoded call.
        return StringAppender.appendEncoded("", sb);
    }
}
