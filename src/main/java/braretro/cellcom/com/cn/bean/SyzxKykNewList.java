package braretro.cellcom.com.cn.bean;

/**
 * A list entry of its own (JshYhxxListResult's infolist is read as JshYhxxList); no screen of
 * this tree fills it.
 */
public class SyzxKykNewList extends JshYhxxList {
}
