/*
 * Shows short messages as toasts with custom black layouts, placed either near the bottom or in
 * the center. The shared toast and lastMessage fields suppress repeats: text equal to the last one
 * shown is dropped until a CountDownTimer clears lastMessage after the toast's expected display
 * time. Calls from threads with no Looper are reposted to the main thread. On API 25 the toast's
 * internal handler is wrapped, so exceptions thrown while it handles messages are logged instead
 * of propagated.
 */
package com.rallerel.imgo.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.rallerel.imgo.BaseApplication;
import com.cyvenor.ssp.R;

import java.lang.reflect.Field;

public class ToastUtils {
    @Nullable
    private static Toast toast = null;

    @Nullable
    private static String lastMessage = null;

    public static void showShortToast(String message) {
        showBottomToast(message, Toast.LENGTH_SHORT);
    }

    public static void showShortResToast(int messageRes) {
        showResToast(messageRes, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToast(String message) {
        showBottomToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongResToast(int messageRes) {
        showResToast(messageRes, Toast.LENGTH_LONG, false);
    }

    public static void showToast(final String message, int duration) {
        showBottomToast(message, duration);
    }

    @SuppressLint("InflateParams")
    public static void showResToast(int messageRes, int duration, boolean center) {
        // If the resource lookup fails, the message stays null and the show methods below return
        // without showing anything.
        String message = null;
        try {
            message = BaseApplication.getContext().getString(messageRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (center) {
            showCenterToast(message, duration);
        } else {
            showBottomToast(message, duration);
        }
    }

    @SuppressLint("InflateParams")
    private static void showBottomToast(@Nullable final String message, final int duration) {
        // Only identical text is suppressed while lastMessage is set; a different message is shown
        // at once.
        if (TextUtils.isEmpty(message) || TextUtils.equals(message, lastMessage)) {
            return;
        }
        // A thread without a Looper cannot host a Toast, so the call is retried on the main thread
        // with the same arguments.
        if (null == Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showBottomToast(message, duration);
                }
            });
            return;
        }
        Context context = BaseApplication.getContext();
        // 确保当前线程已调用{@link Looper#prepare()}
        if (null == ensureLooper()) {
            return;
        }

        // 创建Toast
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_black, null);
        // The message goes into the inflated layout's text view; the toast is then anchored at the
        // bottom, lifted 300 pixels.
        TextView tvToast = toastView.findViewById(R.id.tvToast);
        tvToast.setText(message);
        // 创建Toast后再设置属性
        toast = new Toast(context);
        // 设置吐丝的显示位置。底部
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        // 设置吐丝的显示时长
        toast.setDuration(duration);
        // 设置自定义View。把布局文件转换成View对象设置给吐丝
        toast.setView(toastView);
        // android 7.1 上捕获Toast内部Handler的异常
        if (Build.VERSION.SDK_INT == 25) {
            ToastCompat.hookToast(toast);
        }
        // 显示吐丝
        toast.show();
        // The text is recorded only after show(), so the repeat window starts when the toast is
        // displayed.
        lastMessage = message;
        // LENGTH_SHORT and LENGTH_LONG are the flags 0 and 1, not milliseconds, so they map to
        // 2000 and 3500 ms; any other value is itself taken as milliseconds.
        if (Toast.LENGTH_SHORT == duration) {
            scheduleReset(2000);
        } else if (Toast.LENGTH_LONG == duration) {
            scheduleReset(3500);
        } else {
            scheduleReset(duration);
        }
    }


    /**
     * Same flow as showBottomToast, but with the centered layout and no offset.
     */
    @SuppressLint("InflateParams")
    private static void showCenterToast(@Nullable final String message, final int duration) {
        if (TextUtils.isEmpty(message) || TextUtils.equals(message, lastMessage)) {
            return;
        }
        if (null == Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showCenterToast(message, duration);
                }
            });
            return;
        }
        Context context = BaseApplication.getContext();
        // 确保当前线程已调用{@link Looper#prepare()}
        if (null == ensureLooper()) {
            return;
        }

        // 创建Toast
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_center_black, null);
        TextView tvToast = toastView.findViewById(R.id.tvToast);
        tvToast.setText(message);
        // 创建Toast后再设置属性
        toast = new Toast(context);
        // 设置吐丝的显示位置。居中
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 设置吐丝的显示时长
        toast.setDuration(duration);
        // 设置自定义View。把布局文件转换成View对象设置给吐丝
        toast.setView(toastView);
        // android 7.1 上捕获Toast内部Handler的异常
        if (Build.VERSION.SDK_INT == 25) {
            ToastCompat.hookToast(toast);
        }
        // 显示吐丝
        toast.show();
        lastMessage = message;
        if (Toast.LENGTH_SHORT == duration) {
            scheduleReset(2000);
        } else if (Toast.LENGTH_LONG == duration) {
            scheduleReset(3500);
        } else {
            scheduleReset(duration);
        }
    }


    /**
     * Reflective access to Toast's private mTN object and its mHandler field, looked up once when
     * the class loads; lookup failures are logged.
     */
    static class ToastCompat {
        private static Field tnField = null;
        private static Field handlerField = null;

        static {
            try {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Swaps the toast's internal handler for a SafeHandler that forwards to the original, so
         * the toast behaves the same but exceptions during dispatch are caught and logged.
         */
        public static void hookToast(Toast toast) {
            try {
                Object tn = tnField.get(toast);
                Handler originHandler = (Handler) handlerField.get(tn);
                Handler safeHandler = new SafeHandler(originHandler);
                handlerField.set(tn, safeHandler);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The no-argument Handler constructor binds the wrapper to the current thread's Looper,
         * which the callers ensure exists. dispatchMessage wraps normal dispatch in try/catch, and
         * handleMessage passes each message to the original handler.
         */
        static class SafeHandler extends Handler {
            private Handler target;

            public SafeHandler(Handler handler) {
                target = handler;
            }

            @Override
            public void dispatchMessage(Message msg) {
                try {
                    super.dispatchMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleMessage(Message msg) {
                target.handleMessage(msg); // 系统的handler
            }
        }
    }

    /**
     * Returns the current thread's Looper, preparing one if none exists; it returns null only when
     * preparing fails. The check comes first because Looper.prepare throws if a Looper is already
     * present.
     */
    @Nullable
    public static Looper ensureLooper() {
        Looper looper = Looper.myLooper();
        if (null != looper) {
            return looper;
        }
        try {
            Looper.prepare();
            return Looper.myLooper();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A non-positive time leaves lastMessage set. With the interval equal to the total, the timer
     * calls onFinish once, after time ms, on the calling thread's Looper.
     */
    private static void scheduleReset(long time) {
        if (time <= 0) {
            return;
        }
        CountDownTimer timer = new CountDownTimer(time, time) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                lastMessage = null;
            }
        };
        timer.start();
    }
}
