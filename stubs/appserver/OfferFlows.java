/*
 * Part of the app server stand-in (see AppServer): the merchants' offers (商家优惠), a list by
 * page and one offer's detail, both replied as DES3 text in AppServer.KEY.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OfferFlows {

	/** The offers on one page of the list. */
	static final int PAGE_SIZE = 5;

	/** One seeded offer; smallpic and pictures are placeholder colours (rrggbb). */
	static final class Offer {
		String ggid;
		String title;
		String dcname;
		String typename;
		String logtime;
		String endtime;
		String info;
		String phone;
		String address;
		String smallpic;
		String[] pictures;
	}

	private final List<Offer> offers = new ArrayList<Offer>();

	OfferFlows(final AppServer server, JsonElement seed) {
		offers.addAll(Arrays.asList(new Gson().fromJson(seed, Offer[].class)));
		server.des3("yyw_getcompany_discount_list.flow", AppServer.KEY, new AppServer.Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				// The reply always carries body, even without offers (an unknown user sees none).
				boolean known = server.user(p.get("uid")) != null;
				List<Offer> shown = known ? offers : new ArrayList<Offer>();
				int page = Integer.parseInt(p.get("pageid"));
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < shown.size() && i < page * PAGE_SIZE; i++) {
					Offer offer = shown.get(i);
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("ggid", offer.ggid);
					row.put("dcname", offer.dcname);
					row.put("logtime", offer.logtime);
					row.put("smallpic", server.picture(offer.smallpic, 160, 120));
					row.put("title", offer.title);
					row.put("typename", offer.typename);
					data.add(row);
				}
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("totalNum", String.valueOf(shown.size()));
				body.put("data", data);
				if (!known) {
					return AppServer.result("0", "用户不存在", body);
				}
				if (shown.isEmpty()) {
					return AppServer.result("0", "暂无商家优惠", body);
				}
				return AppServer.result("1", "成功", body);
			}
		});
		server.des3("yyw_getcompany_discount_detail.flow", AppServer.KEY, new AppServer.Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				for (Offer offer : offers) {
					if (offer.ggid.equals(p.get("ggid"))) {
						Map<String, Object> body = new LinkedHashMap<String, Object>();
						body.put("title", offer.title);
						body.put("info", offer.info);
						for (int i = 0; i < 5; i++) {
							boolean has = offer.pictures != null && i < offer.pictures.length;
							body.put("meitiurl" + (i + 1), has ? server.picture(offer.pictures[i], 400, 480) : "");
						}
						body.put("logtime", offer.logtime);
						body.put("endtime", offer.endtime);
						body.put("typename", offer.typename);
						body.put("dcname", offer.dcname);
						body.put("phone", offer.phone);
						body.put("address", offer.address);
						return AppServer.result("1", "成功", body);
					}
				}
				return AppServer.result("0", "优惠信息不存在", null);
			}
		});
	}
}
