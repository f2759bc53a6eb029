// Stand-in for a library-internal type used only by unreached inlined library code (app/store, DispatchTask): a future completed from outside.
package futures;

import com.google.common.util.concurrent.AbstractFuture;

public final class ResultFuture extends AbstractFuture<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    @Override
    public boolean setFuture(com.google.common.util.concurrent.ListenableFuture<?> future) {
        return super.setFuture((com.google.common.util.concurrent.ListenableFuture<Object>) future);
    }

    public boolean h(Object value) {
        return set(value);
    }
}
