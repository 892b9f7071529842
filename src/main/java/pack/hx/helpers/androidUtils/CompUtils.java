/*
 * Each method builds an explicit intent for the target class from the given context, activity or
 * fragment and starts it. The variants with a key put one extra, jumpOfFlag sets the flags, and
 * the result variants deliver the result, with the request code, to the activity or fragment that
 * made the call.
 */
package pack.hx.helpers.androidUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Starts activities, with one extra or flags, or for a result.
 */
public class CompUtils {

    public static void jumpTo(Context context, Class<?> target) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an
        // activity, and this intent sets no flags.
        context.startActivity(new Intent(context, target));
    }

    public static void jumpTo(Context context, Class<?> target, String key, Parcelable value) {
        context.startActivity(new Intent(context, target).putExtra(key, value));
    }

    public static void jumpTo(Context context, Class<?> target, String key, Serializable value) {
        context.startActivity(new Intent(context, target).putExtra(key, value));
    }

    public static void jumpOfFlag(Activity activity, Class<?> target, int flags) {
        // setFlags replaces any flags already on the intent rather than adding to them;
        // LoginActivity passes NEW_TASK with CLEAR_TASK.
        activity.startActivity(new Intent(activity, target).setFlags(flags));
    }

    public static void jumpForResult(Fragment fragment, Class<?> target, int requestCode) {
        // The intent is built from getActivity(), so the fragment must be attached when this is
        // called.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), target), requestCode);
    }

    public static void jumpWithResult(Activity activity, Class<?> target, String key, Serializable value, int requestCode) {
        activity.startActivityForResult(new Intent(activity, target).putExtra(key, value), requestCode);
    }

    /**
     * A String argument selects this overload over the Serializable one, because String is the
     * more specific type; the target then reads the value with getStringExtra.
     */
    public static void jumpWithResult(Activity activity, Class<?> target, String key, String value, int requestCode) {
        activity.startActivityForResult(new Intent(activity, target).putExtra(key, value), requestCode);
    }

    public static void jumpWithResult(Fragment fragment, Class<?> target, String key, Serializable value, int requestCode) {
        // The result comes back to this fragment's onActivityResult, not to its activity's.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), target).putExtra(key, value), requestCode);
    }

    public static void jumpWithResult(Fragment fragment, Class<?> target, String key, String value, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), target).putExtra(key, value), requestCode);
    }
}
