/*
 * A callback that receives either a successful result or the exception that stopped it.
 */
package pack.hx.comps.asyncs;

public interface DoThis<T> {
	
	void ifOK(T result);
	
	void ifNotOK(Exception exception);
	
}
