/*
 * Shows a short toast from either a plain string or a string resource id, through two overloads of
 * one method.
 */
package pack.hx.helpers.androidUtils;

import android.content.Context;
import android.widget.Toast;

/**
 * View helpers.
 */
public class ViewUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
