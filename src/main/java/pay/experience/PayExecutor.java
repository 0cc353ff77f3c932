package pay.experience;

import android.text.TextUtils;

import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;

import java.lang.reflect.Type;

/**
 * Posts result uploads to the pay server, trying again on a network error.
 */
public class PayExecutor {
    private static final PayExecutor instance = new PayExecutor();

    private PayExecutor() {
    }

    public static PayExecutor getInstance() {
        return instance;
    }

    /**
     * Posts the bean as an encrypted form (as PayNetClient does) and parses the reply into type;
     * a network error sends it again, up to retries more times, before the callback hears of it.
     */
    public <T extends NetResultBean> void post(final Object bean, final String baseUrl, final String path, final Type type,
            final int retries, final BusinessCallback<T> callback) {
        PayNetClient.sendEncryptedObject(bean, baseUrl, path, type, new BusinessCallback<T>() {
            @Override
            public void onSuccess(T data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (TextUtils.equals(ErrorCode.NET_ERR.code, code) && retries > 0) {
                    PayLogger.log(PayNetClient.logTag, "retry " + path + ", tries left " + retries);
                    post(bean, baseUrl, path, type, retries - 1, callback);
                } else if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }
}
