/*
 * Gives Robolectric tests fresh process-wide state and helpers to drive it. Setup resets
 * singletons that would otherwise outlive a test in the same JVM, so each test calls it first. The
 * waiting helpers let the test thread run queued main-looper and executor work before it asserts.
 * activate writes through AppUtils.editor, so AppUtils.init must already have run.
 */
package com.britetro.snaptv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetro.snaptv.database.AppDatabase;
import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.network.RetrofitClient;
import com.britetro.snaptv.stub.ServerStub;
import com.britetro.snaptv.utils.AppUtils;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/** Puts each test on the host as Android would have it, with the server stand-in up. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in on the proxy port; Retrofit calls back on the main thread as on Android; each test gets its own database, and Butterknife's clicks, which a test's end may leave blocked. */
    public static void setUp() throws Exception {
        ServerStub.start(Integer.getInteger("http.proxyPort", 18080));
        setStatic(AppDatabase.class, "instance", null);
        // Butterknife clears this flag after a click until a posted reset runs; a test that ends
        // before the looper runs that reset would leave the next test's first click ignored.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // newBuilder copies the configured instance and swaps only the callback executor, so
        // callbacks are posted to the main looper, where await runs them.
        setStatic(RetrofitClient.class, "retrofit", RetrofitClient.getRetrofit().newBuilder()
                .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r)).build());
    }

    /** The account that code 1234567890 activates. */
    public static void activate() {
        // commit writes synchronously, so the values can be read as soon as this returns.
        AppUtils.editor.putString("username", "alice").putString("password", "a1b2c3").commit();
    }

    /** Runs the work on the loaders' thread, after whatever they already have queued. */
    public static <T> T db(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        // get blocks the test thread until the task has run, and wraps any exception it threw in
        // an ExecutionException.
        Loader.EXECUTOR.execute(task);
        return task.get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task already due on the main looper; replies that background threads
            // post later are caught on a later pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Texts (or hints) of the visible TextViews, Buttons and EditTexts under the view. */
    public static void texts(View view, List<String> out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // An empty text falls back to the hint, so an empty EditText still reports its prompt.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
