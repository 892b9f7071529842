/*
 * A callback pair that receives a Context plus either the result or the exception.
 */
package pack.hx.async;

import android.content.Context;

public interface Completion<T> {
	void onSuccess(Context context, T result);
	void onError(Context context, Exception e);
}
