package com.obbevel.mygold.ad.ks;

/**
 * Names the bid-result reports of the Kuaishou adapter.
 */
public final class BidResultReporter {
}
