package com.netease.nim.video;

/**
 * 回放: the player on one recording ("PlayUrl", "PlayName").
 */
public class LookBackActivity extends NEVideoPlayerActivity {
}
