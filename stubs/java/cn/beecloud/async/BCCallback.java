package cn.beecloud.async;

/**
 * Stand-in for the BeeCloud payment SDK (billing service, not rebuilt): the answer to a request.
 */
public interface BCCallback {

    void done(BCResult result);
}
