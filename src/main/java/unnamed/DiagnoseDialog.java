/*
 * Shows a message dialog with a custom layout sized to the screen width. The constructor inflates
 * the layout and already shows an empty AlertDialog. setContent fills the text view and returns
 * this; show then sets the window size and puts the inflated layout into the window. Typical use
 * chains them: new DiagnoseDialog(activity).setContent(text).show().
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 诊断过程中弹出的对话框
 */
public final class DiagnoseDialog
{
    /**
     * 调用该类所属的Activity
     */
    public Activity activity;
    
    /**
     * 显示在窗口中的对象
     */
    private ViewGroup contentView;
    
    /**
     * 对话框
     */
    public AlertDialog dialog;
    
    /**
     * 自定义对话框的宽度像素
     */
    private int width = 0;
    
    /**
     * 诊断过程中弹出的对话框
     * @param activity  调用该类所属的Activity
     */
    public DiagnoseDialog(Activity activity)
    {
        super();
        // 保存主Activity实例
        this.activity = activity;
        
        // 屏幕宽度
        WindowManager wm = activity.getWindowManager();
        // Width in pixels, 30 less than the display, so a 1080-pixel screen gives 1050.
        width = wm.getDefaultDisplay().getWidth() - 30;
        
        // 自定义对话框
        LayoutInflater inflater = activity.getLayoutInflater();
        int layoutId = ProtocolUtil.getResourceId(activity, "layout", "dialog_layout");
        contentView = (ViewGroup) inflater.inflate(layoutId, null);
        dialog = new AlertDialog.Builder(activity).create();
        // Shown here so its window exists; show() later replaces the window content with
        // contentView.
        dialog.show();
        
        // 文本内容滚动
        int contentId = ProtocolUtil.getResourceId(activity, "id", "diagnose_alert_dialog_content");
        TextView contentTextView = (TextView) contentView.findViewById(contentId);
        // Lets the text scroll inside its view when it is longer than the view.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    
    /**
     * 对话框显示内容
     * @param  message 对话框显示内容
     * @return DiagnoseDialog 对话框
     */
    public final DiagnoseDialog setContent(String message)
    {
        int contentId = ProtocolUtil.getResourceId(activity, "id", "diagnose_alert_dialog_content");
        TextView contentTextView = (TextView) contentView.findViewById(contentId);
        contentTextView.setText(message);
        return this;
    }

    /**
     * 显示对话框
     */
    public final void show()
    {
        dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(contentView);
    }
}
