/*
 * Builds a server-shaped voucher reply with a balance of 30, an amount voucher of 10 and a rate
 * voucher of 0.8, loads it into the shared SnailTicketCache for a given price, and checks the
 * charge that results. Groups are toggled through `setSecWithChild`, and `group` finds a group by
 * its cType.
 */
package com.tortetro.mobilesdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voucher pricing rules as DialogSnailTicket uses them. */
@RunWith(RobolectricTestRunner.class)
public class SnailTicketCacheTest {

	private static JSONObject detail(String type, String balance, String amount, String discount) throws Exception {
		return new JSONObject().put("cType", type).put("iBalance", balance).put("iAmount", amount)
				.put("dDiscount", discount).put("cVoucherName", "v" + type).put("iVoucherId", "id" + type);
	}

	/** Server-shaped reply: a balance group, a type "2" amount group and a type "3" rate group. */
	private static SnailTicketCache cache(int price) throws Exception {
		// Each group is an array of a name followed by an array of details; the balance detail has
		// an empty type, so its name is "v".
		JSONArray data = new JSONArray()
				.put(new JSONArray().put("balance").put(new JSONArray().put(detail("", "30", "", ""))))
				.put(new JSONArray().put("minus").put(new JSONArray().put(detail("2", "0", "10", ""))))
				.put(new JSONArray().put("rate").put(new JSONArray().put(detail("3", "0", "", "0.8"))));
		JSONObject reply = new JSONObject().put("header", new JSONArray().put("voucherName").put("list"))
				.put("data", data);
		// The same singleton is reloaded on each call, as `cheapItemLosesTheRateGroup` does with
		// prices 1 and then 2.
		SnailTicketCache cache = SnailTicketCache.getInstance();
		cache.initTickets(price, reply, "10086");
		return cache;
	}

	private static TicketGeneral group(SnailTicketCache cache, String type) {
		for (TicketGeneral g : cache.getAllTickets()) {
			if (type.equals(g.getCType()))
				return g;
		}
		return null;
	}

	@Test
	public void balanceIsPreselectedAndOffsetsThePrice() throws Exception {
		SnailTicketCache cache = cache(100);
		assertTrue(cache.hasData());
		// Only the balance is selected: 100 - 30 = 70; at price 30 the balance covers everything,
		// so no charge is needed.
		assertEquals(70, cache.getChargeAmount(100));
		assertTrue(cache.isNeedCharge(100));
		assertFalse(cache.isNeedCharge(30));
		assertEquals("v", cache.getSecTickets());
	}

	@Test
	public void amountVoucherSubtractsAndRateVoucherMultiplies() throws Exception {
		SnailTicketCache cache = cache(100);
		group(cache, "2").setSecWithChild(true);
		assertEquals(100 - 10 - 30, cache.getChargeAmount(100));
		group(cache, "2").setSecWithChild(false);

		group(cache, "3").setSecWithChild(true);
		// 100 * 0.8 = 80, floored, then minus the balance of 30, which gives 50.
		assertEquals((int) Math.floor(100 * 0.8) - 30, cache.getChargeAmount(100));

		group(cache, "2").setSecWithChild(true);
		// With both vouchers selected, the amount comes off before the rate: (100 - 10) * 0.8 =
		// 72, minus 30 gives 42.
		assertEquals(72 - 30, cache.getChargeAmount(100));
		assertEquals("v,v2,v3", cache.getSecTickets());
	}

	@Test
	public void cheapItemLosesTheRateGroup() throws Exception {
		// At price 1 the rate group is dropped, so only 2 groups remain; at price 2 all 3 are
		// kept.
		assertEquals(2, cache(1).getAllTickets().size());
		assertEquals(3, cache(2).getAllTickets().size());
	}
}
