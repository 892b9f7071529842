/*
 * Work that either returns a result or throws; it is run off the main thread.
 */
package pack.hx.async;

public interface BackgroundWork<T> {
	T doInBackground() throws Exception;
}
