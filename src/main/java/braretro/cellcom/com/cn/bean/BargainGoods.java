/*
 * Plain holder of eight string properties for a goods item: id, small picture, points, type,
 * title, remaining count, short info and discount price.
 */
package braretro.cellcom.com.cn.bean;

public class BargainGoods {
	/**
	 * Field names start with a capital letter, and the setters' parameters are lower case, so the
	 * setters assign without this. The counts and prices are strings and must be parsed before
	 * doing arithmetic.
	 */
	private String Cid;
	private String Smallpic;
	private String Jifen;
	private String Type;
	private String Title;
	private String Leftnum;
	private String Simpleinfo;
	private String Discountprice;
	public String getCid() {
		return Cid;
	}
	public void setCid(String cid) {
		Cid = cid;
	}
	public String getSmallpic() {
		return Smallpic;
	}
	public void setSmallpic(String smallpic) {
		Smallpic = smallpic;
	}
	public String getJifen() {
		return Jifen;
	}
	public void setJifen(String jifen) {
		Jifen = jifen;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getLeftnum() {
		return Leftnum;
	}
	public void setLeftnum(String leftnum) {
		Leftnum = leftnum;
	}
	public String getSimpleinfo() {
		return Simpleinfo;
	}
	public void setSimpleinfo(String simpleinfo) {
		Simpleinfo = simpleinfo;
	}
	public String getDiscountprice() {
		return Discountprice;
	}
	public void setDiscountprice(String discountprice) {
		Discountprice = discountprice;
	}
	
	
}
