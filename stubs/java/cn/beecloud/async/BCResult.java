package cn.beecloud.async;

/**
 * Stand-in for the BeeCloud payment SDK (billing service, not rebuilt): any answer a callback gets.
 */
public interface BCResult {
}
