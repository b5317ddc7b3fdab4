package futures;

import androidx.work.impl.utils.futures.AbstractFuture;

import com.google.common.util.concurrent.ListenableFuture;

/** {@link ListenableFuture} whose state is set through {@link #set(Object)},
 * {@link #setException(Throwable)} and {@link #setFuture(ListenableFuture)}.
 */
public final class SettableFuture<V> extends AbstractFuture<V> {

    /**
     * Creates a new instance.
     */
    public static <V> SettableFuture<V> create() {
        // The future starts pending until one of the set methods completes it.
        return new SettableFuture<V>();
    }

    /**
     * These overrides make the inherited completion methods public. Each returns false if the
     * future was already completed or cancelled.
     */
    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    @Override
    public boolean setFuture(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }
}
