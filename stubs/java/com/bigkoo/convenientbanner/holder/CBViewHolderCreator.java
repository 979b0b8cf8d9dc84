package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for the ConvenientBanner library (not served): makes one Holder per banner page.
 */
public interface CBViewHolderCreator {

    Object createHolder();
}
