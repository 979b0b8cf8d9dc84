/*
 * Holds one static OperateApp that init sets for later use.
 */
package com.gallelio.net;

public class AppUtil {

    public static OperateApp operateApp;

    public static void init(OperateApp app) {
        operateApp = app;
    }
}
