package com.cyrorio.lib.base.http;

/**
 * 简单的 RequestCallback
 */
public interface OnRequestCallback<T> {
    /**
     * 0 means success and the negative codes are failures. RESULT_MSG pairs with success.
     */
    int RESULT_SUCCESS = 0;
    int RESULT_PARSE_FAIL = -3;
    int RESULT_FAIL_RETRY_LAYTER = -2;
    String RESULT_MSG = "success";

    /**
     * 返回结果给指定的 请求者
     *
     * @param result    返回结果,请通过该值来判断是否请求成功
     * @param result_msg 返回异常或失效信息
     * @param t   逻辑数据 相应的实例
     **/
    void onResult(int result, String result_msg, T t);
}
