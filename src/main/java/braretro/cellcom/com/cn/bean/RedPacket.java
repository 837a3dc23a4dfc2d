/*
 * Holds one red packet's data as strings: an id, picture addresses, a title, a money type, start
 * and end times, an order type, a state, read and win flags and a count. Nothing is parsed or
 * checked, so callers must interpret each value.
 */
package braretro.cellcom.com.cn.bean;

/**
 * 红包的实体
 *
 */
public class RedPacket {
	/**
	 * Every field is a String with an m prefix, and the accessors keep that prefix, as in
	 * getmGgid.
	 */
	private String mGgid;
	/**
	 * 小图片
	 */
	private String mSmallpic;
	/**
	 * 大图片
	 */
	private String mLargepic;
	/**
	 *标题
	 */
	private String mTitle;
	
	/**
	 * Stored as raw text; this class gives its values no meaning.
	 */
	private String mMoneytype;
	/**
	 * 开始时间
	 */
	private String mBegintime;
	/**
	 * 结束时间
	 */
	private String mEndtime;
	
	private String mOrdertype;
	
	private String mState;
	
	/**
	 * The read and win flags are strings, not booleans, so callers compare their text.
	 */
	private String mIfread;
	
	private String mIfwin;
	/**
	 * 抢红包人数
	 */
	private String mRobsum;
	
	
	public String getmGgid() {
		return mGgid;
	}
	public void setmGgid(String mGgid) {
		this.mGgid = mGgid;
	}
	public String getmSmallpic() {
		return mSmallpic;
	}
	public void setmSmallpic(String mSmallpic) {
		this.mSmallpic = mSmallpic;
	}
	public String getmLargepic() {
		return mLargepic;
	}
	public void setmLargepic(String mLargepic) {
		this.mLargepic = mLargepic;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmMoneytype() {
		return mMoneytype;
	}
	public void setmMoneytype(String mMoneytype) {
		this.mMoneytype = mMoneytype;
	}
	public String getmBegintime() {
		return mBegintime;
	}
	public void setmBegintime(String mBegintime) {
		this.mBegintime = mBegintime;
	}
	public String getmEndtime() {
		return mEndtime;
	}
	public void setmEndtime(String mEndtime) {
		this.mEndtime = mEndtime;
	}
	/**
	 * This accessor has no get prefix, unlike the others, so it must be called as mOrdertype().
	 */
	public String mOrdertype() {
		return mOrdertype;
	}
	public void setmOrdertype(String mOrdertype) {
		this.mOrdertype = mOrdertype;
	}
	public String getmState() {
		return mState;
	}
	public void setmState(String mState) {
		this.mState = mState;
	}
	public String getmIfread() {
		return mIfread;
	}
	public void setmIfread(String mIfread) {
		this.mIfread = mIfread;
	}
	public String getmIfwin() {
		return mIfwin;
	}
	public void setmIfwin(String mIfwin) {
		this.mIfwin = mIfwin;
	}
	public String getmRobsum() {
		return mRobsum;
	}
	public void setmRobsum(String mRobsum) {
		this.mRobsum = mRobsum;
	}
	
	
	
	
}
