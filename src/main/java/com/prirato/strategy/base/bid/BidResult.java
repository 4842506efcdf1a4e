/*
 * An immutable pair of placement and price. Only a result whose price is above zero counts as a
 * bid worth binding.
 */
package com.prirato.strategy.base.bid;

/**
 * A header-bidding result: the placement it answers and its price. Bound to the item of that
 * placement (PositionLoader.bindPendingItems), whose bid it becomes (AdItem.setLoadResult).
 */
public class BidResult {
    public final String placement;
    public final double price;

    public BidResult(String placement, double price) {
        this.placement = placement;
        this.price = price;
    }

    public String getPlacement() {
        return placement;
    }

    /** A result worth binding: a positive price. */
    public boolean isValid() {
        // Zero, negative and NaN prices all fail this test, since NaN > 0 is false.
        return price > 0;
    }

    public double getPrice() {
        return price;
    }
}
