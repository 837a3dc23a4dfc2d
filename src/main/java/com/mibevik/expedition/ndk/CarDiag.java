/*
 * Declares one native entry point and, when the class is first initialized, tries to load six
 * native libraries in a fixed order, logging each attempt and its outcome. Each load has its own
 * try block, so a missing library only logs a failure and the later loads still run, and class
 * initialization goes on. Nothing beyond the log lines records which loads failed.
 */
package com.mibevik.expedition.ndk;

import unnamed.ProtocolUtil;

public class CarDiag {
    /**
     * The path goes over as raw bytes, so the caller picks its encoding; if no loaded library
     * supplies this method, the call throws UnsatisfiedLinkError.
     */
    public static native void setDiagModeJNI(byte[] pathName,
                                             int devIndex);

    static {
        try {
            ProtocolUtil.logDebug("---------> 加载 DIAG.");
            System.loadLibrary("DIAG");
            ProtocolUtil.logDebug("---------> 加载 DIAG success.");
        } catch (UnsatisfiedLinkError e) {
            ProtocolUtil.logDebug("---------> 加载 DIAG 失败.");
        }

        try {
            ProtocolUtil.logDebug("---------> 加载 COMM_ABSTRACT_LAYER.");
            System.loadLibrary("COMM_ABSTRACT_LAYER");
            ProtocolUtil.logDebug("---------> 加载 COMM_ABSTRACT_LAYER success.");
        } catch (UnsatisfiedLinkError e) {
            ProtocolUtil.logDebug("---------> 加载 COMM_ABSTRACT_LAYER 失败.");
        }

        try {
            ProtocolUtil.logDebug("---------> 加载 DEVICEID.");
            System.loadLibrary("DEVICEID");
            ProtocolUtil.logDebug("---------> 加载 DEVICEID success.");
        } catch (UnsatisfiedLinkError e) {
            ProtocolUtil.logDebug("---------> 加载 DEVICEID 失败.");
        }

        try {
            ProtocolUtil.logDebug("---------> 加载 STD.");
            System.loadLibrary("STD");
            ProtocolUtil.logDebug("---------> 加载 STD success.");
        } catch (UnsatisfiedLinkError e) {
            ProtocolUtil.logDebug("---------> 加载 STD 失败.");
        }

        try {
            ProtocolUtil.logDebug("---------> 加载 SearchId.");
            System.loadLibrary("SearchId");
            ProtocolUtil.logDebug("---------> 加载 SearchId success.");
        } catch (UnsatisfiedLinkError e) {
            ProtocolUtil.logDebug("---------> 加载 SearchId 失败.");
        }

        try {
            ProtocolUtil.logDebug("---------> 加载 LICENSE.");
            // Last load; after it the class counts as initialized whether or not any library
            // loaded.
            System.loadLibrary("LICENSE");
            ProtocolUtil.logDebug("---------> 加载 LICENSE success.");
        } catch (UnsatisfiedLinkError e) {
            ProtocolUtil.logDebug("---------> 加载 LICENSE 失败.");
        }
    }
}
