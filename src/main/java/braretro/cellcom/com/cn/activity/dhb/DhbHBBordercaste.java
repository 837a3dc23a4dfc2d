/*
 * A broadcast receiver whose onReceive does nothing, so delivered broadcasts are ignored.
 */
package braretro.cellcom.com.cn.activity.dhb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DhbHBBordercaste extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
