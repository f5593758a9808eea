/*
 * Owns a floating help view shown above other apps and a one-second timer that checks whether to
 * take it down. show adds the view once and then starts the timer from a TimerStartThread. Each
 * second, FloatViewTimerTask posts FloatViewCheckRunnable to the handler, which may call dismiss
 * and remove the view. The window manager and the view are static so those helpers can reach them,
 * and a null floatView means nothing is shown.
 */
package com.drararo.pay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.drararo.pay.dialog.DraggableHelpView;
import com.drararo.pay.util.PayUtils;

import java.util.Timer;

public class FloatWindowManager{
    
    /**
     * Created by the first getInstance call; later calls return it and ignore their own context.
     */
    private static FloatWindowManager instance = null;
    
    static WindowManager windowManager = null;
    
    private static WindowManager.LayoutParams layoutParams = null;
    
    private Context context = null;
    
    static DraggableHelpView floatView = null;
    
    Timer timer = null;
    FloatViewTimerTask timerTask = null;
    
    /**
     * This Handler is created without a Looper argument, so it posts to the thread that constructs
     * the manager, and that thread must have a Looper.
     */
    Handler handler = new Handler();
    
    private FloatWindowManager(Context context){
        this.context = context;
    };
    
    public static FloatWindowManager getInstance(Context context){
        if(instance ==null){
            instance = new FloatWindowManager(context);
        }
        return instance;
    }
    
    public void show() {
        // Nothing is shown unless getAppId returns a non-empty string.
        if(!"".equals(PayUtils.getAppId(context))){
            if(floatView == null){
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                layoutParams = new WindowManager.LayoutParams();
                // A system alert window floats above other apps and needs the SYSTEM_ALERT_WINDOW
                // permission.
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                layoutParams.format = PixelFormat.RGBA_8888;
                /** 
                 * 设置flag 
                 */
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                         | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                /** 
                 * 设置悬浮窗口长宽数据 
                 */
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                floatView = new DraggableHelpView(context,windowManager, layoutParams);
                windowManager.addView(floatView,layoutParams);
                // The timer is started from a separate thread, and startTimer ignores the call if
                // a timer already exists.
                TimerStartThread timerStartThread = new TimerStartThread(this,context);
                timerStartThread.start();
                floatView.exitButton.setOnClickListener(new FloatViewClickListener(this));
            }
        }
    }
    
    public void dismiss(){
        // Both fields are cleared so that a later startTimer creates a fresh Timer, because a
        // cancelled Timer cannot schedule again.
        if(timer!=null){
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    public void startTimer(Context context){
        if(timer == null){
            timer = new Timer();
            timerTask = new FloatViewTimerTask(this,context);
            // The first check runs after 1000 ms and then every 1000 ms.
            timer.schedule(timerTask, 1000,1000);
        }
    }

}
