package braretro.cellcom.com.cn.bean;

/**
 * Declared by JshYhxxListResult; no screen of this tree fills it.
 */
public class JshYhxxList {
}
