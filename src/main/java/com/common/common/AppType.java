package com.common.common;

/**
 * The kind of host: an app that embeds the SDK, or the game app itself.
 */
public enum AppType {
    SDK,
    C_GAME_APP
}
