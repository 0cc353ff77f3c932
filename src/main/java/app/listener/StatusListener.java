package app.listener;

/**
 * 状态回调接口，返回状态码及文本内容。
 */
public interface StatusListener {

    /**
     * 状态通知回调
     *
     * @param status  状态码
     * @param content 返回内容
     */
    void notify(int status, String content);
}
