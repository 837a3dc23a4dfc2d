package braretro.cellcom.com.cn.activity.dhb;

import braretro.cellcom.com.cn.activity.base.ActivityFrame;

public class DhbGrzxTxForgetPayPwdActivity extends ActivityFrame {
}
