/*
 * Defines the SDK's numeric error codes and an error value that carries a code and a message. The
 * codes fall into ranges: 1000s for parameters and initialization, 2000s for configuration and
 * content loading, 3000s for rendering, 4000 for network, and negative values for H5 data results.
 * Static factories build errors for four of the codes, and fromCode maps any code onto one of
 * those four.
 */
package com.prirato.sdk;

import com.prirato.strategy.base.text2.StringUtils;

public class RichOXH5Error {
    // rich 业务参数异常
    public static final int RICH_OX_ERROR_INVALID_PARAMS = 1000;
    // rich 业务没有初始化
    public static final int RICH_OX_NOT_INIT = 1001;
    // rich 业务初始化错误
    public static final int RICH_OX_SCENE_CONTEXT_NULL = 1002;
    public static final int RICH_OX_SCENE_ENTRY_ID_NULL = 1003;
    //rich 业务，配置为空
    public static final int EMPTY_RICH_OX_CONFIG_ERROR = 2009;
    //rich 业务，已关闭的空白activity调用了config字段做展示
    public static final int BLANK_ACTIVITY_RICH_OX_CONFIG = 2010;
    //rich 业务，裂变注册账号内部错误
    public static final int FISSION_REGISTER_ACCOUNT_ERROR = 2011;
    //rich 业务，入口图片展示错误
    public static final int  RICH_ERROR_CODE_SHOW_ENTRANCE_IMAGE = 2012;
    //rich 业务，入口图片保存错误
    public static final int  RICH_ERROR_CODE_SAVE_ENTRANCE_IMAGE = 2013;

    //rich 业务，内部错误
    public static final int RICH_OX_ERROR_INTERNAL_ERROR = 2000;
    //rich 业务，fetch 获取错误
    public static final int FETCH_RICH_OX_CONFIG_ERROR = 2001;
    //rich 业务，中心接口数据解析错误
    public static final int  PARSE_RICH_OX_CONFIG_ERROR = 2002;
    //rich 业务，活动数据已失效
    public static final int  PARSE_RICH_OX_ACTIVITY_EXPIRED = 2003;
    //rich 错误，数据信息不完整：没有h5链接，无法加载活动
    public static final int  PARSE_RICH_OX_CONFIG_ERROR_NO_H5 = 2004;
    //rich 业务，lottie图片获取错误
    public static final int RICH_ERROR_CODE_GET_ENTRANCE_LOTTIE =  2005;

    //rich 业务，入口图片获取错误
    public static final int  RICH_ERROR_CODE_GET_ENTRANCE_IMAGE =  2006;
    //rich 业务，入口配置获取错误
    public static final int  RICH_ERROR_CODE_GET_ENTRANCE_CONTENT = 2007;
    //rich 业务，内容获取错误
    public static final int RICH_ERROR_CODE_GET_NATIVE_CONTENT = 2008;
    // rich 业务渲染失败
    public static final int RICH_OX_ERROR_RENDER_ERROR = 3000;
    // rich 业务渲染失败
    public static final int RICH_OX_ERROR_RENDER_ERROR_RENDER_FAIL = 3001;
    // rich 业务渲染超时
    public static final int RICH_OX_ERROR_RENDER_ERROR_RENDER_TIMEOUT = 3002;
    // rich 业务网络异常
    public static final int RICH_OX_ERROR_NETWORK_ERROR = 4000;
    // rich 业务 h5 数据返回异常 json 解析失败
    public static final int RICH_OX_ERROR_CODE_JSON_EXCEPTION = -101;
    // rich 业务 h5 链接为空
    public static final int RICH_OX_ERROR_CODE_URL_EMPTY = -102;
    // rich 业务 h5 数据返回为空
    public static final int RICH_OX_ERROR_CODE_H5_DATA_NONE = -100;

    /**
     * Public and mutable, so holders can change the code or message after construction; getCode
     * and getMessage read these same fields.
     */
    public int code;
    public String message;

    /**
     * No validation: any int code and a null message are accepted.
     */
    public RichOXH5Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Each factory fixes one code and passes the message through unchanged.
     */
    public static RichOXH5Error INVALID_PARAMS(String message) {
        return new RichOXH5Error(RICH_OX_ERROR_INVALID_PARAMS, message);
    }
    public static RichOXH5Error INTERNAL_ERROR(String message) {
        return new RichOXH5Error(RICH_OX_ERROR_INTERNAL_ERROR, message);
    }

    public static RichOXH5Error RENDER_ERROR(String message) {
        return new RichOXH5Error(RICH_OX_ERROR_RENDER_ERROR, message);
    }
    public static RichOXH5Error NETWORK_ERROR(String message) {
        return new RichOXH5Error(RICH_OX_ERROR_NETWORK_ERROR, message);
    }

    /**
     * Only 1000, 3000 and 4000 keep their code; every other value collapses to 2000. For example,
     * fromCode(3002, "timeout") yields code 2000 with message "timeout", so the specific
     * render-timeout code is lost.
     */
    public static RichOXH5Error fromCode(int code, String message) {
        switch (code) {
            case RICH_OX_ERROR_INVALID_PARAMS:
                return INVALID_PARAMS(message);
            case RICH_OX_ERROR_RENDER_ERROR:
                return RENDER_ERROR(message);
            case RICH_OX_ERROR_NETWORK_ERROR:
                return NETWORK_ERROR(message);
            default:
                return INTERNAL_ERROR(message);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For code 4000 and message "offline" this gives "ErrorCode is [4000], Message is
        // offline".
        return StringUtils.toBuilder("ErrorCode is [")
                .append(code).append("], Message is ")
                .append(message).toString();
    }
}
