/*
 * Tests AboutActivity, FeedBackActivity, WXEntryActivity, the proxies built by
 * `Acacia.createService` from `@Service` annotations, and `ArrayUtils`. The about and feedback
 * screens need the anonymous access token that `anonymous` stores. They then make real requests,
 * which the test waits for with `waitUntil`. The proxy test records the thread name and the
 * injected service in static fields of `Greeter.Impl`, so it can check them after calls made
 * through the proxies.
 */
package com.valroria.dlinsurance.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ui.activity.AboutActivity;
import com.valroria.dlinsurance.ui.activity.FeedBackActivity;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.valroria.dlinsurance.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pack.hx.comps.service.Acacia;
import pack.hx.comps.service.AcaciaService;
import pack.hx.comps.service.Service;
import pack.hx.comps.service.ServiceAware;
import pack.hx.helpers.javaUtils.ArrayUtils;

/** About, feedback, the WeChat callback screen, the Acacia service proxy and ArrayUtils. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends MainBase {

    /** The library's caller: a service interface and its implementation. */
    @Service(Greeter.Impl.class)
    public interface Greeter {
        String greet(String name);

        /**
         * One implementation backs both `Greeter` and `Quick`. Because it is a ServiceAware, the
         * Android service is handed to it through `setAndroidService`.
         */
        class Impl implements Greeter, Quick, ServiceAware<AcaciaService> {
            /**
             * Volatile because a proxied call can write this from a worker thread while the test
             * thread reads it.
             */
            static volatile String thread;
            static AcaciaService service;

            public void setAndroidService(AcaciaService s) {
                service = s;
            }

            public String greet(String name) {
                thread = Thread.currentThread().getName();
                // An empty name throws. The test expects the same exception type and message to
                // reach the caller through the proxy.
                if (name.isEmpty()) throw new IllegalArgumentException("no name");
                return "你好，" + name;
            }
        }
    }

    @Service(value = Greeter.Impl.class, useWorkerThread = false)
    public interface Quick {
        String greet(String name);
    }

    @Test
    public void aboutShowsHtmlAndRetriesAfterNoInternet() {
        MainActivity m = main();
        anonymous(m);
        // The real network info is saved first so it can be put back for the retry.
        ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Clearing the active network info makes the screen show its no-network error instead of
        // loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(m, R.id.icp_aboutLL);
        AboutActivity a = start(AboutActivity.class, nextStarted());
        assertEquals("网络未连接，请检查网络", text(a, R.id.textViewMessage));
        assertFalse(a.findViewById(R.id.about_msg_htmlTV).isShown());
        shadowOf(cm).setActiveNetworkInfo(net);
        // Once the network is restored, the error button retries and loads the HTML.
        click(a, R.id.buttonError);
        waitUntil(() -> text(a, R.id.about_msg_htmlTV).contains("在线课程"));
        assertTrue(text(a, R.id.about_msg_htmlTV).contains("关于我们"));
        // No '<' remains, so the tags were rendered into styled text rather than shown raw.
        assertFalse(text(a, R.id.about_msg_htmlTV).contains("<"));
        // After a successful load the error view is gone from the hierarchy, not just hidden.
        assertNull(a.findViewById(R.id.textViewMessage));
        assertTrue(a.findViewById(R.id.about_msg_htmlTV).isShown());
    }

    @Test
    public void feedbackRefusesEmptyThenPosts() {
        MainActivity m = main();
        anonymous(m);
        click(m, R.id.icp_feedbackLL);
        FeedBackActivity f = start(FeedBackActivity.class, nextStarted());
        ((EditText) f.findViewById(R.id.feedback_msgET)).setText("   ");
        // Text made only of spaces is refused with a toast and nothing is posted.
        click(f, R.id.feedback_cmtBtn);
        assertEquals("请输入反馈内容", lastToast());
        ((EditText) f.findViewById(R.id.feedback_msgET)).setText("希望增加离线课程");
        click(f, R.id.feedback_cmtBtn);
        waitUntil(() -> "提交成功，感谢您的反馈".equals(lastToast()));
    }

    @Test
    public void wxEntryOpensAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, WXEntryActivity.class.getName());
        // The manifest must declare the callback activity, or it would not resolve.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        c.get().finish();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertTrue(c.get().isDestroyed());
    }

    @Test
    public void acaciaProxyRunsTheNamedImplementation() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the started services first makes the next started service the one that
        // `createService` asks for.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Greeter g = Acacia.createService(app, Greeter.class);
        // the implementation is a ServiceAware: the app asks for the annotation's android service, and gets it once the host runs it
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // `Greeter`'s annotation does not set `androidService`, so this compares against that
        // attribute's default class.
        assertEquals(Greeter.class.getAnnotation(Service.class).androidService().getName(), asked.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(asked, 0));
        // The implementation gets no service until the host creates and starts it. After
        // `startCommand(0, 1)` it holds the very same instance.
        assertNull(Greeter.Impl.service);
        assertSame(Robolectric.buildService(AcaciaService.class, asked).create().startCommand(0, 1).get(), Greeter.Impl.service);
        assertEquals("你好，i8", g.greet("i8"));
        // The default `@Service` runs the call on a thread named "Background Service".
        assertEquals("Background Service", Greeter.Impl.thread);
        try {
            g.greet("");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("no name", e.getMessage());
        }
        assertEquals("你好，i8q", Acacia.createService(app, Quick.class).greet("i8q"));
        assertEquals(Thread.currentThread().getName(), Greeter.Impl.thread);
    }

    @Test
    public void arrayUtilsFindAndSort() {
        // `selectionSort` sorts in place and returns the same array. `binaryFind` returns the
        // found value rather than its index: in {1,3,3,7,8,9} the value 7 sits at index 3, yet 7
        // is returned. It returns -1 when the value is absent, and an empty array throws.
        int[] a = {9, 3, 7, 3, 1, 8};
        assertSame(a, ArrayUtils.selectionSort(a));
        assertArrayEquals(new int[] {1, 3, 3, 7, 8, 9}, a);
        assertEquals(1, ArrayUtils.binaryFind(a, 1));
        assertEquals(7, ArrayUtils.binaryFind(a, 7));
        assertEquals(9, ArrayUtils.binaryFind(a, 9));
        assertEquals(-1, ArrayUtils.binaryFind(a, 5));
        assertEquals(-1, ArrayUtils.binaryFind(a, 10));
        try {
            ArrayUtils.binaryFind(new int[0], 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
