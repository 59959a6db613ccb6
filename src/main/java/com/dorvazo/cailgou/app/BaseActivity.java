/*
 * Base activity that the app's pages extend. onCreate wires the application object, a loading
 * dialog and an HttpUtils that uses that dialog, and setContentView injects annotated views right
 * after inflating. It also gives subclasses a main-thread delayed-message channel (sendMsg
 * delivers to msgManagement), navigation shortcuts, a double-press exit, status bar styling,
 * emptiness checks and logout. onDestroy clears pending messages and dismisses the dialog before
 * the activity goes away.
 */
package com.dorvazo.cailgou.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.http.HttpUtils;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.dorvazo.cailgou.utils.StatusBarColor;
import com.dorvazo.cailgou.weight.loading.LoadingDialog;

import java.util.Collection;
import java.util.Map;

import org.xutils.x;

/**
 * 所有页面的基类：全局数据、网络请求、加载框、提示与判空等公用方法
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * These are set in onCreate, so they stay null until super.onCreate has run in a subclass.
     */
    public MyApplication app;
    public Context context;
    public HttpUtils httpUtils;
    public LoadingDialog loadingDialog;

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long lastBackTime;

    /**
     * Bound to the main looper, so msgManagement always runs on the UI thread; returning true
     * marks each message as handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        msgManagement(msg.what);
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        context = this;
        loadingDialog = new LoadingDialog(this);
        httpUtils = new HttpUtils(this, loadingDialog);
    }

    /**
     * 设置布局后注入 @ViewInject 与 @Event
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super.setContentView because the views must exist before fields can
        // be bound to them. Layouts set through other setContentView overloads do not pass through
        // here.
        x.view().inject(this);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops msgManagement from running after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 延时 seconds 秒后由 msgManagement 处理消息 what
     */
    public void sendMsg(int what, int seconds) {
        // Multiplying by 1000L does the arithmetic in long, so large second counts do not overflow
        // an int.
        handler.sendEmptyMessageDelayed(what, seconds * 1000L);
    }

    /**
     * 处理 sendMsg 发出的消息
     */
    public void msgManagement(int what) {
    }

    public void goIntent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goIntent(Class<?> cls, String key, String value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void goIntent(Class<?> cls, String key, int value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void goIntentResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void goIntentResult(Class<?> cls, int requestCode, String key, String value) {
        startActivityForResult(new Intent(this, cls).putExtra(key, value), requestCode);
    }

    /**
     * 商户端与业务员端两个主页之间的切换
     */
    public void startActivityMgHome(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 主页的返回键：两秒内再按一次退出
     */
    public void onKeyBack() {
        // Example: a press at 0 ms shows the toast, and another at 1500 ms finishes. A second
        // press at 2500 ms would instead show the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
            toast("再按一次退出程序");
        } else {
            finish();
        }
    }

    public void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * null、空字符串、空集合都算空
     */
    public boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            // Only CharSequence, Collection and Map can count as empty; any other non-null object,
            // arrays included, counts as non-empty.
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        return false;
    }

    public boolean notEmpty(Object object) {
        return !isEmpty(object);
    }

    public void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, StatusBarColor.COLOR_WHITE);
    }

    /**
     * 状态栏颜色，白色底用深色图标，透明时内容延伸到状态栏下
     */
    public void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Transparent lets the layout draw under the status bar; the white default switches to
        // dark status bar icons so they stay visible.
        if (color == StatusBarColor.COLOR_TRANSPARENT) {
            window.setStatusBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (color == StatusBarColor.COLOR_RED_THEME) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.themeColor));
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            window.setStatusBarColor(Color.WHITE);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 退出登录：清除保存的登录信息，回到启动页
     */
    public void loginOut() {
        app.setLogin(false);
        app.setToken("");
        app.setUserID("");
        app.setUserMID("");
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, false);
        SharedUtils.removeSharedMethod(GlobalDataKey.KEY_TOKEN);
        SharedUtils.removeSharedMethod(GlobalDataKey.KEY_USER_ID);
        SharedUtils.removeSharedMethod(GlobalDataKey.KEY_USER_MID);
        SharedUtils.removeSharedMethod(GlobalDataKey.KEY_LOGIN_TYPE);
        // Starting the package's launch intent with NEW_TASK and CLEAR_TASK removes every activity
        // in the task, so back cannot return to a logged-in page.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
