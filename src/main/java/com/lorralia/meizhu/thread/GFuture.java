/*
 * A settable Future whose outcome is fixed once, by the first of three setters to run: success,
 * error or cancel. mLock guards that transition and the listener lists, and it wakes threads
 * blocked in get. Listeners are stored by outcome until the future settles. They are then copied,
 * cleared and run through AppThreadQueue.post, while a listener added after settling is posted at
 * once if its outcome matches. An optional listener timeout, counted from the first listener
 * registration, fails the future with a TimeoutException. afterCompletion and afterCompletionNext
 * forward one future's outcome into others.
 */
package com.lorralia.meizhu.thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GFuture<T> implements Future<T> {

    public interface GFutureListener<T> {
        void apply(GFuture<T> future);
    }

    public interface GFutureFunction<R, T> {

        R apply(T t) ;
    }

    private List<GFutureListener<T>> mSuccessfulListeners = new ArrayList<>();
    private List<GFutureListener<T>> mErrorListeners = new ArrayList<>();
    private List<GFutureListener<T>> mCancelledListeners = new ArrayList<>();
    private List<GFutureListener<T>> mCompletedListeners = new ArrayList<>();

    private T mResult;
    private Exception mError;
    private final Object mLock = new Object();
    /**
     * volatile so that the unlocked fast-path checks in get and the add methods see an outcome set
     * on another thread.
     */
    private volatile boolean mIsDone = false;
    private volatile boolean mIsCancelled = false;

    /**
     * Time of the first listener registration, 0 until then. The timeout is measured from this
     * moment, not from when setListenerTimeout is called.
     */
    private long mAddTimestamp = 0;
    private long mListenerTimeout = 0;
    /**
     * Fails the future when the listener timeout elapses. If the future has already settled,
     * setResultWithError returns false and nothing changes.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            setResultWithError(new TimeoutException("Wait timeout"));
        }
    };

    /**
     * mayInterruptIfRunning is ignored: cancelling only settles the future as cancelled, and it
     * returns false if the future is already done.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return setResultWithCanceled();
    }

    @Override
    public boolean isCancelled() {
        return mIsCancelled;
    }

    @Override
    public boolean isDone() {
        return mIsDone;
    }

    public boolean isError() {
        return mError != null;
    }

    /**
     * A success with a null result still counts as successful.
     */
    public boolean isSuccessful() {
        return isDone() && !isCancelled() && !isError();
    }

    public Exception getError() {
        return mError;
    }

    /**
     * Returns the stored result without waiting. It is null before success, and it stays null
     * after an error or a cancel.
     */
    public T peek() {
        return mResult;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        // Lock-free fast path once a non-error outcome is set. An error falls through so it is
        // thrown as an ExecutionException.
        if(isDone() && !isError())
            return mResult;
        synchronized (mLock) {
            if(isError()) {
                throw new ExecutionException(getError());
            }
            if(isDone())
                return mResult;
            // Released by notifyAll in any of the three setters.
            mLock.wait();
        }
        // After waking, the outcome written under the lock is read. A cancelled future returns
        // null here rather than throwing.
        if(isError()) {
            throw new ExecutionException(getError());
        }
        return mResult;
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if(isDone() && !isError())
            return mResult;
        synchronized (mLock) {
            if (isError()) {
                throw new ExecutionException(getError());
            }
            if (isDone())
                return mResult;
            // Waits at most the timeout converted to milliseconds. If the future is still not done
            // afterwards, a TimeoutException is thrown below.
            mLock.wait(unit.toMillis(timeout));
        }
        if(!isDone())
            throw new TimeoutException("Wait timeout");
        if(isError()) {
            throw new ExecutionException(getError());
        }
        return mResult;
    }

    /**
     * Acts only when both a first-registration time and a timeout exist, so whichever of the two
     * is set second schedules the runnable. Example: the first listener is added at 1000 ms and a
     * timeout of 500 is set at 1200 ms, so 200 ms have elapsed and the runnable is posted with a
     * 300 ms delay. If the timeout is set at 1600 ms instead, 600 ms have elapsed, which is past
     * 500, so the runnable is posted to the work queue at once.
     */
    private void setupListenerTimeout() {
        if(mAddTimestamp > 0 && mListenerTimeout > 0) {
            long t = System.currentTimeMillis() - mAddTimestamp;
            if(t < mListenerTimeout) {
                AppThreadQueue.shareInstance().post(mTimeoutRunnable, mListenerTimeout - t);
            } else {
                AppThreadQueue.shareInstance().postWork(mTimeoutRunnable);
            }
        }
    }

    private void cleanListenerTimeout() {
        AppThreadQueue.shareInstance().removeFromMain(mTimeoutRunnable);
    }

    /**
     * Accepts only the first positive timeout. Later calls, and zero or negative values, return
     * false and change nothing.
     */
    public boolean setListenerTimeout(long timeout) {
        if(mListenerTimeout == 0 && timeout > 0) {
            mListenerTimeout = timeout;
            setupListenerTimeout();
            return true;
        }
        return false;
    }

    /**
     * If the future has already settled, the listener is posted only on success and is otherwise
     * dropped.
     */
    public GFuture addSuccessfulListener(GFutureListener<T> listener) {
        if (isDone()) {
            if (!isCancelled() && !isError()) {
                invokeListeners(Collections.singletonList(listener));
            }
            return this;
        }
        if (mAddTimestamp == 0) {
            mAddTimestamp = System.currentTimeMillis();
            setupListenerTimeout();
        }
        // Re-checked under the lock because a setter may have settled the future since the
        // unlocked check. A listener stored here is always copied by that setter, which takes the
        // same lock.
        synchronized (mLock) {
            if (!isDone()) {
                mSuccessfulListeners.add(listener);
                return this;
            }
        }
        //listener has been removed out, so we don't lock, invoke when add immediately
        if (!isCancelled() && !isError()) {
            invokeListeners(Collections.singletonList(listener));
        }
        return this;
    }

    /**
     * The fast path fires only for an error. If the future succeeded or was cancelled, the
     * listener is dropped after the locked check.
     */
    public GFuture addErrorListener(GFutureListener<T> listener) {
        if (isError()) {
            invokeListeners(Collections.singletonList(listener));
            return this;
        }
        if (mAddTimestamp == 0) {
            mAddTimestamp = System.currentTimeMillis();
            setupListenerTimeout();
        }
        synchronized (mLock) {
            if (!isDone()) {
                mErrorListeners.add(listener);
                return this;
            }
        }
        //listener has been removed out, so we don't lock, invoke when add immediately
        if (isError()) {
            invokeListeners(Collections.singletonList(listener));
        }
        return this;
    }

    public GFuture addCancelledListener(GFutureListener<T> listener) {
        if (isCancelled()) {
            invokeListeners(Collections.singletonList(listener));
            return this;
        }
        if (mAddTimestamp == 0) {
            mAddTimestamp = System.currentTimeMillis();
            setupListenerTimeout();
        }
        synchronized (mLock) {
            if (!isDone()) {
                mCancelledListeners.add(listener);
                return this;
            }
        }
        //listener has been removed out, so we don't lock, invoke when add immediately
        if (isCancelled()) {
            invokeListeners(Collections.singletonList(listener));
        }
        return this;
    }

    /**
     * Completed listeners match every outcome, so once the future is found settled the listener is
     * always posted.
     */
    public GFuture addCompletedListener(GFutureListener<T> listener) {
        if (isDone()) {
            invokeListeners(Collections.singletonList(listener));
            return this;
        }
        if (mAddTimestamp == 0) {
            mAddTimestamp = System.currentTimeMillis();
            setupListenerTimeout();
        }
        synchronized (mLock) {
            if (!isDone()) {
                mCompletedListeners.add(listener);
                return this;
            }
        }
        invokeListeners(Collections.singletonList(listener));
        return this;
    }

    /**
     * Double-checked: the unlocked test skips needless work, and the locked test lets only one
     * setter win a race. The lists are copied under the lock so the posted runs are unaffected by
     * cleanListeners. Returns false if the future had already settled.
     */
    public boolean setResultWithSuccessful(T result) {
        if(isDone())
            return false;
        // Removes a pending timeout runnable from the main queue before settling.
        cleanListenerTimeout();
        List<GFutureListener<T>> successfuls;
        List<GFutureListener<T>> completed;
        synchronized (mLock) {
            if(isDone())
                return false;
            mResult = result;
            mIsDone = true;
            successfuls = new ArrayList<>(mSuccessfulListeners);
            completed = new ArrayList<>(mCompletedListeners);
            mLock.notifyAll();
        }
        cleanListeners();
        // Outcome-specific listeners are posted before the completed ones.
        invokeListeners(successfuls);
        invokeListeners(completed);
        return true;
    }

    public boolean setResultWithError(Exception error) {
        // A null error is rejected, because isError detects failure only through a non-null
        // mError.
        if(isDone() || error == null)
            return false;
        cleanListenerTimeout();
        List<GFutureListener<T>> errors;
        List<GFutureListener<T>> completed;
        synchronized (mLock) {
            if(isDone())
                return false;
            mError = error;
            mIsDone = true;
            errors = new ArrayList<>(mErrorListeners);
            completed = new ArrayList<>(mCompletedListeners);
            mLock.notifyAll();
        }
        cleanListeners();
        invokeListeners(errors);
        invokeListeners(completed);
        return true;
    }

    public boolean setResultWithCanceled() {
        if(isDone())
            return false;
        cleanListenerTimeout();
        List<GFutureListener<T>> cancelled;
        List<GFutureListener<T>> completed;
        synchronized (mLock) {
            if(isDone())
                return false;
            // No error is stored, so getError stays null and get returns a null result.
            mIsCancelled = true;
            mIsDone = true;
            cancelled = new ArrayList<>(mCancelledListeners);
            completed = new ArrayList<>(mCompletedListeners);
            mLock.notifyAll();
        }
        cleanListeners();
        invokeListeners(cancelled);
        invokeListeners(completed);
        return true;
    }

    /**
     * Forwards this future's outcome into other once it settles. Error and cancel pass through
     * unchanged, and success is mapped by succfun. If succfun throws, other fails with that
     * exception instead.
     */
    public<O> void afterCompletion(final GFuture<O> other, final GFutureFunction<O, T> succfun) {
        addCompletedListener(new GFutureListener<T>() {
            @Override
            public void apply(GFuture<T> future) {
                if(future.isError()) {
                    other.setResultWithError(future.getError());
                } else if(future.isCancelled()) {
                    other.setResultWithCanceled();
                } else {
                    try {
                        final O result = succfun.apply(future.peek());
                        other.setResultWithSuccessful(result);
                    } catch(Exception e) {
                        other.setResultWithError(e);
                    }
                }
            }
        });
    }

    /**
     * On success, the returned proxy takes the outcome of the future that succfun returns.
     * On error or cancel, or if succfun throws, the proxy gets the same outcome as other.
     */
    public <O, N> GFuture<N> afterCompletionNext(final GFuture<O> other, final GFutureFunction<GFuture<N>, T> succfun) {
        final GFuture<N> nextFutureProxy = new GFuture<>();
        addCompletedListener(new GFutureListener<T>() {
            @Override
            public void apply(GFuture<T> future) {
                if(future.isError()) {
                    other.setResultWithError(future.getError());
                    nextFutureProxy.setResultWithError(future.getError());
                } else if(future.isCancelled()) {
                    other.setResultWithCanceled();
                    nextFutureProxy.setResultWithCanceled();
                } else {
                    try {
                        final GFuture<N> result = succfun.apply(future.peek());
                        // Mirrors the returned future into the proxy through an identity mapping,
                        // so the proxy succeeds, fails or is cancelled exactly as result does,
                        // while other is left untouched on this path. A null result from succfun
                        // throws here and is caught below as an error.
                        result.afterCompletion(nextFutureProxy, new GFutureFunction<N, N>() {
                            @Override
                            public N apply(N n) {
                                return n;
                            }
                        });
                    } catch(Exception e) {
                        other.setResultWithError(e);
                        nextFutureProxy.setResultWithError(e);
                    }
                }
            }
        });
        return nextFutureProxy;
    }

    private void cleanListeners() {
        mSuccessfulListeners.clear();
        mErrorListeners.clear();
        mCancelledListeners.clear();
        mCompletedListeners.clear();
    }

    /**
     * Runs the listeners in list order inside one runnable posted to AppThreadQueue, passing this
     * future to each. An empty list still posts a runnable that does nothing.
     */
    private void invokeListeners(final List<GFutureListener<T>> listeners) {
        AppThreadQueue.shareInstance().post(new Runnable() {
            @Override
            public void run() {
                for (GFutureListener futureListener : listeners) {
                    futureListener.apply(GFuture.this);
                }
            }
        });
    }

}
