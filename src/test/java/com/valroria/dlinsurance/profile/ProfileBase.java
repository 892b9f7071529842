/*
 * Static helpers the profile tests build on, covering views, the stored user, the main looper,
 * waiting, dialogs, course lists and test pictures. Timing helpers go through AppTest's waitUntil.
 * picture() writes the JPEG first and its EXIF orientation afterwards, because ExifInterface edits
 * a file that already exists.
 */
package com.valroria.dlinsurance.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.valroria.dlinsurance.AppTest;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.obj.dbs.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the profile-area tests. */
abstract class ProfileBase extends AppTest {

    static UserInfo user(String account) {
        // Reads the user row from the local ActiveAndroid database.
        return new Select().from(UserInfo.class).where("userAccount = ?", account).executeSingle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T v(Object in, int id) {
        // in may be a View or an Activity; any other object fails the Activity cast. Because the
        // cast to T is unchecked, a wrong view type only fails where the caller assigns the
        // result.
        return (T) (in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so UI work that was posted has finished before
        // the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The wait ends only once the clock is strictly past end. For example, pause(500) called
        // at time 1000 returns after 1500.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    static ShadowActivity.IntentForResult asked(Activity a) {
        // Takes the next started-for-result intent off Robolectric's queue, or null when there is
        // none, so a second call does not return the same request.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted before the caller goes on.
        idle();
    }

    static String codes(ListView lv) {
        StringBuilder b = new StringBuilder();
        // The adapter null check sits in the loop condition, so a list without an adapter gives ""
        // instead of throwing. Every item is cast to Course, and codes are joined by single
        // spaces, for example "A1 B2".
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            b.append(b.length() > 0 ? " " : "").append(((Course) lv.getAdapter().getItem(i)).getCourseCode());
        return b.toString();
    }

    /** A one-colour JPEG with an EXIF orientation, as a camera/gallery/crop app writes it. */
    static File picture(File f, int w, int h, int color, int orientation) throws Exception {
        // Creates the folder first, since a requested output path such as a camera target may not
        // exist yet.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // Writes the image as a JPEG at quality 95.
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        // The orientation is written after compress because saveAttributes rewrites the existing
        // file. 1 means normal and ORIENTATION_ROTATE_90 is 6.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        exif.saveAttributes();
        return f;
    }

    static Bitmap shown(ImageView v) {
        // Throws if the view shows no drawable or a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static int centre(ImageView v) {
        // Returns 0, whose colour channels are all zero, while no bitmap is shown yet, so polling
        // loops on the colour keep waiting instead of throwing.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = shown(v);
        // Reads the middle pixel; a 96x96 bitmap is read at (48, 48).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
