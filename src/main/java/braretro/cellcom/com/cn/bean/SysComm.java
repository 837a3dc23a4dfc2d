package braretro.cellcom.com.cn.bean;

/**
 * A reply read only for its return code and message.
 */
public class SysComm extends CommBase {
}
