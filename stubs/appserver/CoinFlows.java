/*
 * Part of the app server stand-in (see AppServer): the coin account's flows (withdrawal check and
 * submit, real-name registration, bank cards, pay password). It also stands in for the SMS
 * gateway that sends the forgot-password code: it keeps the code and prints the message it
 * would send to the user's phone.
 */
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoinFlows {

	/** The code message's text before the code (the app reads the code that follows it). */
	static final String SMS_TEXT = "尊敬的用户，您的验证码为:";

	/** One user's registration, cards, pay password, pending code and withdrawals. */
	private static final class Account {
		String idname;
		String idcard;
		String paypasswd;
		String code;
		final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
		final List<Map<String, Object>> withdrawals = new ArrayList<Map<String, Object>>();
	}

	private final AppServer server;
	/** The withdrawal options: allownum yuan for neednum coins. */
	private final List<Map<String, String>> cashlist = new ArrayList<Map<String, String>>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final SecureRandom random = new SecureRandom();
	private int nextCardId = 1;

	CoinFlows(AppServer server, JsonElement seed) {
		this.server = server;
		JsonObject coins = seed.getAsJsonObject();
		for (JsonElement option : coins.getAsJsonArray("cashlist")) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("allownum", option.getAsJsonObject().get("allownum").getAsString());
			map.put("neednum", option.getAsJsonObject().get("neednum").getAsString());
			cashlist.add(map);
		}
		JsonObject seeded = coins.getAsJsonObject("accounts");
		for (String uid : seeded.keySet()) {
			JsonObject a = seeded.getAsJsonObject(uid);
			Account account = account(uid);
			account.idname = string(a, "idname");
			account.idcard = string(a, "idcard");
			account.paypasswd = string(a, "paypasswd");
			for (JsonElement card : a.getAsJsonArray("cards")) {
				JsonObject c = card.getAsJsonObject();
				addCard(account, string(c, "account"), string(c, "accinfo"), string(c, "acctype"));
			}
		}
		userFlow("yyw_money_drawcashcheck.flow", this::drawCashCheck);
		userFlow("yyw_user_identityinfo.flow", this::identityInfo);
		userFlow("yyw_user_bindcard.flow", this::bindCard);
		userFlow("yyw_user_getidentitylist.flow", this::cardList);
		userFlow("yyw_user_removecard.flow", this::removeCard);
		userFlow("yyw_user_paypwdcheck.flow", this::payPwdCheck);
		userFlow("yyw_user_setpaypwd.flow", this::setPayPwd);
		userFlow("yyw_money_drawcashsubmit.flow", this::drawCashSubmit);
		userFlow("yyw_user_paypwdcode.flow", this::payPwdCode);
		userFlow("yyw_user_resetpaypwd.flow", this::resetPayPwd);
	}

	private static String string(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private Account account(String uid) {
		Account account = accounts.get(uid);
		if (account == null) {
			account = new Account();
			accounts.put(uid, account);
		}
		return account;
	}

	private void addCard(Account account, String number, String accinfo, String acctype) {
		Map<String, String> card = new LinkedHashMap<String, String>();
		card.put("id", String.valueOf(nextCardId++));
		card.put("account", number);
		card.put("accinfo", accinfo);
		card.put("acctype", acctype);
		card.put("accmemo", account.idname);
		account.cards.add(card);
	}

	/** A flow for the user that the request's uid names; an unknown uid gets the same refusal. */
	private interface UserFlow {
		Map<String, Object> reply(AppServer.User user, Map<String, String> p);
	}

	private void userFlow(String name, UserFlow flow) {
		server.json(name, p -> {
			AppServer.User user = server.user(p.get("uid"));
			return user == null ? AppServer.result("0", "用户不存在，请重新登录", null) : flow.reply(user, p);
		});
	}

	private Map<String, Object> drawCashCheck(AppServer.User user, Map<String, String> p) {
		Account account = account(user.uid);
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("ifreg", account.idname != null ? "Y" : "N");
		body.put("idname", account.idname);
		body.put("idcard", account.idcard);
		body.put("bindcard", account.cards.isEmpty() ? "N" : "Y");
		body.put("havemoney", String.valueOf(user.coins));
		// the most that one withdrawal of these coins brings
		BigDecimal most = BigDecimal.ZERO;
		for (Map<String, String> option : cashlist) {
			if (new BigDecimal(option.get("neednum")).compareTo(BigDecimal.valueOf(user.coins)) <= 0) {
				most = most.max(new BigDecimal(option.get("allownum")));
			}
		}
		body.put("dcmoney", most.stripTrailingZeros().toPlainString());
		body.put("cashlist", cashlist);
		return AppServer.result("1", "成功", body);
	}

	private Map<String, Object> identityInfo(AppServer.User user, Map<String, String> p) {
		Account account = account(user.uid);
		if (account.idname != null) {
			return AppServer.result("0", "您已进行实名登记", null);
		}
		if (empty(p.get("idcard")) || empty(p.get("idname"))) {
			return AppServer.result("0", "请输入身份证号码和姓名", null);
		}
		account.idcard = p.get("idcard");
		account.idname = p.get("idname");
		return AppServer.result("1", "实名登记成功", null);
	}

	private Map<String, Object> bindCard(AppServer.User user, Map<String, String> p) {
		Account account = account(user.uid);
		if (account.idname == null) {
			return AppServer.result("0", "请先进行实名登记", null);
		}
		if (!account.idname.equals(p.get("idname"))) {
			return AppServer.result("0", "持卡人姓名与实名登记的姓名不符", null);
		}
		if (empty(p.get("account")) || empty(p.get("accinfo"))) {
			return AppServer.result("0", "请输入银行信息和卡号", null);
		}
		for (Map<String, String> card : account.cards) {
			if (card.get("account").equals(p.get("account"))) {
				return AppServer.result("0", "该银行卡已添加", null);
			}
		}
		addCard(account, p.get("account"), p.get("accinfo"), p.get("acctype"));
		return AppServer.result("1", "添加成功", null);
	}

	private Map<String, Object> cardList(AppServer.User user, Map<String, String> p) {
		return AppServer.result("1", "成功", account(user.uid).cards);
	}

	private Map<String, Object> removeCard(AppServer.User user, Map<String, String> p) {
		List<Map<String, String>> cards = account(user.uid).cards;
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).get("id").equals(p.get("cardid"))) {
				cards.remove(i);
				return AppServer.result("1", "删除成功", null);
			}
		}
		return AppServer.result("0", "银行卡不存在", null);
	}

	private Map<String, Object> payPwdCheck(AppServer.User user, Map<String, String> p) {
		String set = account(user.uid).paypasswd;
		if (empty(p.get("paypasswd"))) {
			return set != null ? AppServer.result("1", "已设置支付密码", null) : AppServer.result("0", "未设置支付密码", null);
		}
		if (set == null) {
			return AppServer.result("0", "请先设置支付密码", null);
		}
		return set.equals(p.get("paypasswd")) ? AppServer.result("1", "支付密码正确", null)
				: AppServer.result("0", "支付密码错误", null);
	}

	private Map<String, Object> setPayPwd(AppServer.User user, Map<String, String> p) {
		Account account = account(user.uid);
		if (empty(p.get("paypasswd"))) {
			return AppServer.result("0", "请输入支付密码", null);
		}
		if (account.paypasswd == null) {
			account.paypasswd = p.get("paypasswd");
			return AppServer.result("1", "设置成功", null);
		}
		if (empty(p.get("oldpasswd"))) {
			return AppServer.result("0", "您已设置支付密码，请修改支付密码", null);
		}
		if (!account.paypasswd.equals(p.get("oldpasswd"))) {
			return AppServer.result("0", "原支付密码错误", null);
		}
		account.paypasswd = p.get("paypasswd");
		return AppServer.result("1", "修改成功", null);
	}

	private Map<String, Object> drawCashSubmit(AppServer.User user, Map<String, String> p) {
		Account account = account(user.uid);
		Map<String, String> option = null;
		for (Map<String, String> o : cashlist) {
			if (o.get("allownum").equals(p.get("moneynum"))) {
				option = o;
			}
		}
		if (option == null) {
			return AppServer.result("0", "没有这个提现金额", null);
		}
		Map<String, String> card = null;
		for (Map<String, String> c : account.cards) {
			if (c.get("id").equals(p.get("cardid"))) {
				card = c;
			}
		}
		if (card == null) {
			return AppServer.result("0", "银行卡不存在，请重新选择", null);
		}
		int need = Integer.parseInt(option.get("neednum"));
		if (user.coins < need) {
			return AppServer.result("0", "金币数不够无法提现", null);
		}
		user.coins -= need;
		Map<String, Object> withdrawal = new LinkedHashMap<String, Object>();
		withdrawal.put("moneynum", option.get("allownum"));
		withdrawal.put("neednum", need);
		withdrawal.put("cardid", card.get("id"));
		withdrawal.put("time", System.currentTimeMillis());
		account.withdrawals.add(withdrawal);
		return AppServer.result("1", "提现申请已提交", null);
	}

	private Map<String, Object> payPwdCode(AppServer.User user, Map<String, String> p) {
		Account account = account(user.uid);
		account.code = String.format("%04d", random.nextInt(10000));
		System.out.println("SMS to " + user.account + ": " + SMS_TEXT + account.code);
		return AppServer.result("1", "验证码已发送", null);
	}

	private Map<String, Object> resetPayPwd(AppServer.User user, Map<String, String> p) {
		Account account = account(user.uid);
		if (account.code == null || !account.code.equals(p.get("code"))) {
			return AppServer.result("0", "验证码错误", null);
		}
		if (empty(p.get("paypasswd"))) {
			return AppServer.result("0", "请输入支付密码", null);
		}
		account.paypasswd = p.get("paypasswd");
		account.code = null;
		return AppServer.result("1", "支付密码已重置", null);
	}
}
