/*
 * Turns any RxJava error into an HttpException, wrapping non-HttpException throwables with code 2,
 * and passes subclasses a no-network flag that is true only for code -1.
 */
package com.lordenor.wxrd.rxhttp;

import io.reactivex.functions.Consumer;

public abstract class ErrorAction implements Consumer<Throwable> {

	private HttpException exception;

	public abstract void call(boolean noNetWork, HttpException e);

	@Override
	public void accept(Throwable paramThrowable) {
		if (paramThrowable instanceof HttpException) {
			exception = (HttpException) paramThrowable;
		} else {
			exception = new HttpException(paramThrowable.getMessage(), paramThrowable.getMessage(), 2);
		}
		call(noNetwork(), exception);
	}

	public boolean noNetwork() {
		return -1 == exception.code;
	}
}
