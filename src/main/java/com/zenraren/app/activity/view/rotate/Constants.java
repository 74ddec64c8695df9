package com.zenraren.app.activity.view.rotate;

/**
 * 旋转动画中使用的变量KEY
 */
public class Constants {
    /**
     * 第一次反向旋转
     */
    public static final int KEY_FIRST_INVERSE = 1;

    /**
     * 第一次顺时针旋转
     */
    public static final int KEY_FIRST_CLOCKWISE = 2;

    /**
     * 第二次反向旋转
     */
    public static final int KEY_SECOND_INVERSE = 3;

    /**
     * 第二次顺时针旋转
     */
    public static final int KEY_SECOND_CLOCKWISE = 4;
}
