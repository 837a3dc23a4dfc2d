package braretro.cellcom.com.cn.widget.gridpwd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
	}
}
