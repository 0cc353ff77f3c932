/*
 * Checks both PayConstant.PayItem lookups with the remove-ads id, once for a known input and once
 * for an unknown one.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayItemTest {
    private static final String REMOVE_ADS = "color.match.line.connect.brain.puzzle.removeads";

    @Test
    public void lookups_foundAndNotFound() {
        PayConstant.PayItem item = PayConstant.PayItem.getItemByPayId(REMOVE_ADS);
        assertSame(PayConstant.PayItem.a_removeads, item);
        assertEquals(2, item.type);
        // An unknown pay id gives null, not a default item.
        assertNull(PayConstant.PayItem.getItemByPayId("unknown"));

        assertEquals(REMOVE_ADS, PayConstant.PayItem.getProductIdBySku(REMOVE_ADS));
        // A SKU lookup that finds nothing returns an empty string rather than null, unlike
        // getItemByPayId above.
        assertEquals("", PayConstant.PayItem.getProductIdBySku("unknown"));
    }
}
