/*
 * Holds the server addresses that every request uses. Each address is BASE_URL plus one flow name,
 * fixed when the class first loads. Screens pass these addresses to HttpHelper.send. The
 * red-packet paths end in "?", so query fields can follow them directly.
 */
package braretro.cellcom.com.cn.net;

/**
 * The addresses of the app server's flows. The base comes from the setting yyw.server (a Java
 * system property). The afinal flows end in "?" or "&" so that the screens append their fields.
 */
public class FlowConsts {

	/**
	 * Read once, when the class is initialized: setting yyw.server later changes nothing. The
	 * value must end in "/", because flow names are appended without one.
	 */
	public static final String BASE_URL = System.getProperty("yyw.server", "http://203.0.113.10:8081/yywapp/");

	public static final String YYW_LOGIN = BASE_URL + "yyw_user_login.flow";

	// 红包
	public static final String DHB_HB_LIST_PATH = BASE_URL + "yyw_redpacket_list.flow?";
	/**
	 * Each of these ends in "?", so the caller appends name=value pairs joined by "&" with no
	 * further separator.
	 */
	public static final String DHB_HB_DEFALT_PATH = BASE_URL + "yyw_redpacket_default.flow?";
	public static final String DHB_HB_GG_DEFAULT_PATH = BASE_URL + "yyw_redpacket_adlist.flow?";
	public static final String DHB_HB_HD_ZG_PATH = BASE_URL + "yyw_redpacket_join.flow?";
	public static final String DHB_HB_SF_QD_HB_PATH = BASE_URL + "yyw_redpacket_rob.flow?";
	public static final String DHB_HB_PHB_PATH = BASE_URL + "yyw_redpacket_ranking.flow?";

	// 提现、银行卡、支付密码
	public static final String YYW_MONEY_DRAWCASHCHECK = BASE_URL + "yyw_money_drawcashcheck.flow";
	/**
	 * The flows without "?" take their fields as POST parameters, the way the login and
	 * pay-password screens send them through CellComAjaxParams.
	 */
	public static final String YYW_Money_drawcashsubmit = BASE_URL + "yyw_money_drawcashsubmit.flow";
	public static final String YYW_USER_PayPwdCheck = BASE_URL + "yyw_user_paypwdcheck.flow";
	public static final String YYW_USER_SetPayPwd = BASE_URL + "yyw_user_setpaypwd.flow";
	public static final String YYW_USER_PayPwdCode = BASE_URL + "yyw_user_paypwdcode.flow";
	public static final String YYW_USER_ResetPayPwd = BASE_URL + "yyw_user_resetpaypwd.flow";
	public static final String YYW_USER_IDENTITYINFO = BASE_URL + "yyw_user_identityinfo.flow";
	public static final String YYW_USER_BINDCARD = BASE_URL + "yyw_user_bindcard.flow";
	public static final String YYW_USER_REMOVECARD = BASE_URL + "yyw_user_removecard.flow";
	public static final String YYW_USER_GETIDENTITYList = BASE_URL + "yyw_user_getidentitylist.flow";
}
