/*
 * Builds the retry signal for retryWhen. Each upstream error becomes either a delayed tick, which
 * makes retryWhen resubscribe, or the same error again, which ends the stream.
 */
package com.solletix.core.library.reactive.helpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/** For retryWhen: retries up to maxRetries times, each after retryDelayMillis on the scheduler. */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
  private final int maxRetries;
  private final int retryDelayMillis;
  private final Scheduler scheduler;

  public RetryWithDelay(int maxRetries, int retryDelayMillis, Scheduler scheduler) {
    this.maxRetries = maxRetries;
    this.retryDelayMillis = retryDelayMillis;
    this.scheduler = scheduler;
  }

  @Override
  public Observable<?> call(Observable<? extends Throwable> errors) {
    // A new counter is created on each call of this function. With maxRetries 2, the first two
    // errors each get a timer and the third passes through as an error.
    final AtomicInteger attempts = new AtomicInteger();
    return errors.flatMap(e -> attempts.incrementAndGet() <= maxRetries
        ? Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS, scheduler)
        : Observable.error(e));
  }
}
