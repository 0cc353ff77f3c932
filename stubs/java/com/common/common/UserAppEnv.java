/*
 * Stand-in for the native library that encrypts requests (op "3"). Its key is not part of this
 * build, so the text's UTF-8 bytes come back unchanged; the stand-in servers read them so.
 */
package com.common.common;

import java.nio.charset.StandardCharsets;

public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public byte[] jniCall(String op, String data) {
        if (!"3".equals(op)) {
            throw new UnsupportedOperationException("native op " + op + " is not stood in for");
        }
        return data.getBytes(StandardCharsets.UTF_8);
    }
}
