/*
 * Stand-in for the maker's cellcom.com.cn.net.CellComAjaxResult (not served by any registry
 * here): the body of a reply, read into a bean with Gson.
 */
package cellcom.com.cn.net;

import com.google.gson.Gson;

public class CellComAjaxResult {

	public enum ParseType {
		GSON
	}

	private final String result;

	public CellComAjaxResult(String result) {
		this.result = result;
	}

	public <T> T read(Class<T> clazz, ParseType type) {
		return new Gson().fromJson(result, clazz);
	}
}
