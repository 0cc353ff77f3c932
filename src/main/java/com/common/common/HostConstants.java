package com.common.common;

/**
 * The business areas the network layer serves.
 */
public enum HostConstants {
    PAY("pay");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
