package pay.experience;

/**
 * Success carries the response data; failure carries a string code and a message.
 */
public interface ResultCallback<T> {
    /**
     * 请求成功回调方法
     * @param data 响应数据对象
     */
    void onSuccess(T data);

    /**
     * 请求失败回调方法
     * @param code 错误码
     * @param msg 错误信息
     */
    void onFailed(String code, String msg);
}
