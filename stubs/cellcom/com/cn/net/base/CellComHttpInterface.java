/*
 * Stand-in for the maker's cellcom.com.cn.net.base.CellComHttpInterface (not served by any
 * registry here): the callback of a CellCom request; every method runs on the main thread.
 */
package cellcom.com.cn.net.base;

public interface CellComHttpInterface {

	abstract class NetCallBack<T> {

		public void onStart() {
		}

		public abstract void onSuccess(T t);

		public void onFailure(Throwable t, String strMsg) {
		}
	}
}
