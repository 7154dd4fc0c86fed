package com.quarania.fingerttest.fragments.shake;

/**
 * Where the picture of SelectView / PreViewView comes from.
 */
public enum SelectViewType {
    File,//图片文件
    Resource//内置资源图片
}
