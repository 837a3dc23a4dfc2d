package braretro.cellcom.com.cn.bean;

/**
 * The element type that JshYhxxListResult's infolist is read as; no screen of this tree fills it.
 */
public class SyzxKykNewList extends JshYhxxList {
}
