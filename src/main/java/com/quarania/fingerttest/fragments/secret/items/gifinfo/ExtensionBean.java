package com.quarania.fingerttest.fragments.secret.items.gifinfo;

/**
 * 扩展块的父类
 */

public class ExtensionBean {

}
