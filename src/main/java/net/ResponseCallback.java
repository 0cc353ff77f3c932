package net;

import pay.experience.BusinessCallback;

/**
 * Reply callback of HttpClient: onSuccess with the parsed reply, onFailed with a code and message.
 */
public interface ResponseCallback<T> extends BusinessCallback<T> {}
