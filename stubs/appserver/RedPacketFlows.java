/*
 * Part of the app server stand-in (see AppServer): the red-packet events. The seed section
 * "redpackets" holds the users who take part besides the app's own ("users") and the events
 * ("events"), whose begin and end are seconds relative to the moment the server seeds its state.
 * Each event keeps its remaining packets and who takes part, registered and grabbed; every
 * reply is computed from that and the clock.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class RedPacketFlows {

	private static final int RANKED = 10;

	/** One event as seeded. */
	static final class Event {
		String ggid;
		String title;
		String company;
		String moneytype;
		String ordertype;
		long begin;
		long end;
		String smallpic;
		String largepic;
		String[] ads = new String[0];
		String[] urls = new String[0];
		String adlink;
		double[] packets = new double[0];
		Taker[] takers = new Taker[0];
	}

	/** A user taking part: registered, and once grabbed, what was got (0 when nothing). */
	static final class Taker {
		String uid;
		Double robsum;
	}

	private final AppServer server;
	private final Map<String, Event> events = new LinkedHashMap<String, Event>();
	private final Map<String, Deque<Double>> packets = new LinkedHashMap<String, Deque<Double>>();
	private final Map<String, Map<String, Taker>> takers = new LinkedHashMap<String, Map<String, Taker>>();
	private final Set<String> read = new HashSet<String>();
	private final long seeded = System.currentTimeMillis() / 1000 * 1000;

	RedPacketFlows(AppServer server, JsonElement seed) {
		this.server = server;
		Gson gson = new Gson();
		JsonObject section = seed.getAsJsonObject();
		for (AppServer.User user : gson.fromJson(section.get("users"), AppServer.User[].class)) {
			server.users.put(user.uid, user);
		}
		for (Event event : gson.fromJson(section.get("events"), Event[].class)) {
			events.put(event.ggid, event);
			Deque<Double> left = new ArrayDeque<Double>();
			for (double amount : event.packets) {
				left.add(amount);
			}
			packets.put(event.ggid, left);
			Map<String, Taker> in = new LinkedHashMap<String, Taker>();
			for (Taker taker : event.takers) {
				in.put(taker.uid, taker);
			}
			takers.put(event.ggid, in);
		}

		server.des3("yyw_redpacket_list.flow", AppServer.LIST_KEY, new AppServer.Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				AppServer.User user = server.user(p.get("uid"));
				if (user == null) {
					return AppServer.result("0", "用户不存在", null);
				}
				int page = number(p.get("pageid"), 1);
				int size = number(p.get("pagenum"), 10);
				List<Object> list = new ArrayList<Object>();
				List<Event> all = new ArrayList<Event>(events.values());
				for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
					Event event = all.get(i);
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("ggid", event.ggid);
					item.put("smallpic", server.picture(event.smallpic, 640, 240));
					item.put("largepic", server.picture(event.largepic, 640, 400));
					item.put("title", event.title);
					item.put("moneytype", event.moneytype);
					item.put("begintime", time(event.begin));
					item.put("endtime", time(event.end));
					item.put("ordertype", event.ordertype);
					item.put("state", state(event));
					item.put("ifread", read.contains(event.ggid + "/" + user.uid) ? "Y" : "N");
					// not grabbed yet: empty while packets remain, N when all are gone
					String notGrabbed = packets.get(event.ggid).isEmpty() ? "N" : "";
					item.put("ifwin", ifwin(takers.get(event.ggid).get(user.uid), notGrabbed));
					item.put("robsum", String.valueOf(grabbed(event)));
					list.add(item);
				}
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("redpacketlist", list);
				return AppServer.result("1", "成功", body);
			}
		});

		server.des3("yyw_redpacket_default.flow", AppServer.LIST_KEY, new AppServer.Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				Event event = events.get(p.get("ggid"));
				AppServer.User user = server.user(p.get("uid"));
				if (event == null || user == null) {
					return AppServer.result("0", "活动不存在", null);
				}
				read.add(event.ggid + "/" + user.uid);
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("largepic", server.picture(event.largepic, 640, 400));
				detail.put("begintime", time(event.begin));
				detail.put("bcount", String.valueOf(takers.get(event.ggid).size()));
				detail.put("adlink", event.adlink == null ? "" : server.picture(event.adlink, 640, 960));
				for (int i = 0; i < 3; i++) {
					boolean given = i < event.urls.length && event.urls[i].length() > 0;
					detail.put("url" + (i + 1), given ? server.picture(event.urls[i], 640, 300) : "");
				}
				return AppServer.result("1", "成功", Collections.singletonList(detail));
			}
		});

		server.des3("yyw_redpacket_adlist.flow", AppServer.KEY, new AppServer.Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				Event event = events.get(p.get("ggid"));
				if (event == null) {
					return AppServer.result("0", "活动不存在", null);
				}
				List<Object> ads = new ArrayList<Object>();
				for (String color : event.ads) {
					ads.add(Collections.singletonMap("pic", server.picture(color, 640, 768)));
				}
				return AppServer.result("1", "成功", ads);
			}
		});

		server.des3("yyw_redpacket_join.flow", AppServer.KEY, new AppServer.Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				Event event = events.get(p.get("ggid"));
				AppServer.User user = server.user(p.get("uid"));
				if (event == null || user == null) {
					return AppServer.result("0", "活动不存在", Collections.singletonMap("state", "0"));
				}
				take(event, user.uid);
				return AppServer.result("1", "参与成功", Collections.singletonMap("state", "1"));
			}
		});

		server.des3("yyw_redpacket_rob.flow", AppServer.KEY, new AppServer.Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				Event event = events.get(p.get("ggid"));
				AppServer.User user = server.user(p.get("uid"));
				if (event == null || user == null) {
					return AppServer.result("0", "活动不存在", null);
				}
				if (!"2".equals(state(event))) {
					return AppServer.result("0", "1".equals(state(event)) ? "活动尚未开始" : "活动已结束", null);
				}
				Taker taker = take(event, user.uid);
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				String message;
				if (taker.robsum != null) {
					body.put("state", "1");
					message = "很抱歉，您已抢过红包了!";
				} else if (packets.get(event.ggid).isEmpty()) {
					taker.robsum = 0d;
					body.put("state", "2");
					message = "很遗憾，红包已抢完";
				} else {
					taker.robsum = packets.get(event.ggid).poll();
					if ("3".equals(event.moneytype)) {
						user.coins += taker.robsum.intValue();
					}
					body.put("state", "3");
					message = "恭喜您抢到红包";
				}
				body.put("robsum", money(taker.robsum));
				body.put("company", event.company);
				body.put("moneytype", event.moneytype);
				body.put("message", message);
				return AppServer.result("1", message, body);
			}
		});

		server.des3("yyw_redpacket_ranking.flow", AppServer.KEY, new AppServer.Flow() {
			@Override
			public Map<String, Object> reply(Map<String, String> p) {
				Event event = events.get(p.get("ggid"));
				AppServer.User user = server.user(p.get("uid"));
				if (event == null || user == null) {
					return AppServer.result("0", "活动不存在", null);
				}
				List<Taker> ranked = new ArrayList<Taker>(takers.get(event.ggid).values());
				Collections.sort(ranked, new Comparator<Taker>() {
					@Override
					public int compare(Taker a, Taker b) {
						return Double.compare(got(b), got(a));
					}
				});
				// the first ten, then the asking user's own row
				List<Object> rows = new ArrayList<Object>();
				Map<String, Object> own = null;
				for (int i = 0; i < ranked.size(); i++) {
					Taker taker = ranked.get(i);
					Map<String, Object> row = row(String.valueOf(i + 1), taker.uid, got(taker), ifwin(taker, "N"));
					if (i < RANKED) {
						rows.add(row);
					}
					if (taker.uid.equals(user.uid)) {
						own = row;
					}
				}
				rows.add(own != null ? own : row("", user.uid, 0, "W"));
				return AppServer.result("1", "成功", rows);
			}
		});
	}

	private Map<String, Object> row(String rank, String uid, double robsum, String state) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", rank);
		row.put("account", server.user(uid).account);
		row.put("uid", uid);
		row.put("robsum", money(robsum));
		row.put("state", state);
		return row;
	}

	/** Registers the user for the event (once) and returns the user's entry. */
	private Taker take(Event event, String uid) {
		Map<String, Taker> in = takers.get(event.ggid);
		Taker taker = in.get(uid);
		if (taker == null) {
			taker = new Taker();
			taker.uid = uid;
			in.put(uid, taker);
		}
		return taker;
	}

	/** Y won, U grabbed and got nothing, else the given answer for not grabbed. */
	private static String ifwin(Taker taker, String notGrabbed) {
		if (taker == null || taker.robsum == null) {
			return notGrabbed;
		}
		return taker.robsum > 0 ? "Y" : "U";
	}

	private static double got(Taker taker) {
		return taker.robsum == null ? -1 : taker.robsum;
	}

	private int grabbed(Event event) {
		int n = 0;
		for (Taker taker : takers.get(event.ggid).values()) {
			n += taker.robsum == null ? 0 : 1;
		}
		return n;
	}

	/** 1 not started, 2 started, 3 ended. */
	private String state(Event event) {
		long now = System.currentTimeMillis();
		return now < seeded + event.begin * 1000 ? "1" : now < seeded + event.end * 1000 ? "2" : "3";
	}

	private String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seeded + seconds * 1000)) + ".0";
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", Math.max(amount, 0));
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
