package braretro.cellcom.com.cn.bean;

/**
 * Declared by AreaChild; no screen of this tree fills it.
 */
public class ChildItem {
}
