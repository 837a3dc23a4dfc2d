/*
 * XML result that holds a record count as a string and a list of JshYhxxList entries, which starts
 * empty.
 */
package braretro.cellcom.com.cn.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class JshYhxxListResult {


	/**
	 * Kept as text; this class never checks it against the size of infolist.
	 */
	@Element(required = false)
	private String recordNum;
	@ElementList(required = false, type = JshYhxxList.class)
	private List<JshYhxxList> infolist = new ArrayList<JshYhxxList>();

	public String getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(String recordNum) {
		this.recordNum = recordNum;
	}

	public List<JshYhxxList> getInfolist() {
		return infolist;
	}

	public void setInfolist(List<JshYhxxList> infolist) {
		this.infolist = infolist;
	}



}
