/*
 * Single-method callback that hands one result of type T back.
 */
package pay.experience;

public interface ResultCallback2<T> {
	void result(T t);
}
