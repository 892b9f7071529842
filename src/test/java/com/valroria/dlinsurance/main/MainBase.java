package com.valroria.dlinsurance.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valroria.dlinsurance.AppTest;
import com.valroria.dlinsurance.ctrl.tasks.AnonyALTask;
import com.valroria.dlinsurance.ui.activity.MainActivity;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

import pack.hx.helpers.androidUtils.PfsUtil;

/** Shared steps of the main-area tests. */
abstract class MainBase extends AppTest {
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits ms of real time for HTTP answers, running the main looper. */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(50);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The last dialog shown with this title, or null. */
    static AlertDialog dialog(String title) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (title.equals(String.valueOf(shadowOf(d).getTitle()))) found = (AlertDialog) d;
        return found;
    }

    /** The first launch's anonymous token, stored by the app's own task. */
    static void anonymous(Activity host) {
        new AnonyALTask(host).goTask();
        waitUntil(() -> PfsUtil.readString("dyc_pfs", "access_token") != null);
    }

    static MainActivity main() {
        MainActivity m = start(MainActivity.class, new Intent());
        idle(300);
        return m;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle(300);
    }
}
