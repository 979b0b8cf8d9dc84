package cn.beecloud;

/**
 * Stand-in for the BeeCloud payment SDK (billing service, not rebuilt): the keys are accepted
 * and unused, since no payment ever reaches a service.
 */
public class BeeCloud {

    public static void setSandbox(boolean sandbox) {
    }

    public static void setAppIdAndSecret(String appId, String appSecret) {
    }
}
