/*
 * Plain holder for one row shown by GrzxSjyhAdapter: an id, a log time, a type name, a
 * description, a title and a small picture address.
 */
package braretro.cellcom.com.cn.bean;

public class GrzxSjyhList {

	private String ggid;
	/**
	 * The adapter reads the month at indexes 5-6 and the day at 8-9, so this value needs at least
	 * ten characters there.
	 */
	private String logtime;
	private String typename;
	private String dcname;
	private String title;
	private String smallpic;

	public String getGgid() {
		return ggid;
	}
	public void setGgid(String ggid) {
		this.ggid = ggid;
	}
	public String getLogtime() {
		return logtime;
	}
	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getDcname() {
		return dcname;
	}
	public void setDcname(String dcname) {
		this.dcname = dcname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSmallpic() {
		return smallpic;
	}
	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}
}
