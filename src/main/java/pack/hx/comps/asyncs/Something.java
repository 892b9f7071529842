/*
 * A unit of work that produces a value of type T or throws an exception.
 */
package pack.hx.comps.asyncs;

public interface Something<T> {

	public T whichDoes() throws Exception;
	
}
