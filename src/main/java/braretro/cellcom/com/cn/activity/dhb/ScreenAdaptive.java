/*
 * Declares a public class with no fields, constructors or methods.
 */
package braretro.cellcom.com.cn.activity.dhb;

public class ScreenAdaptive {
}
