/*
 * Activates a tracing context on the current thread. Constructing a Scope remembers the
 * ScopeManager's current thread-local scope as its origin, installs itself, and writes its ids
 * into the SLF4J MDC. Closing puts the origin back and rewrites its ids, or removes the three MDC
 * keys when there was no origin.
 */
package top.weldenix.tracing.mdc;

import java.io.Closeable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.MDC;

public class Scope implements Closeable {

    private static final String KEY_TRACE_ID = "traceId";

    private static final String KEY_SPAN_ID = "spanId";

    private static final String KEY_PARENT_ID = "parentId";

    private final ScopeManager scopeManager;
    private final Context ctx;

    /**
     * The scope that was active on this thread before this one, or null for the outermost.
     */
    private final Scope origin;

    Scope(@Nonnull ScopeManager scopeManager, @Nonnull Context ctx) {
        this.scopeManager = scopeManager;
        this.ctx = ctx;
        this.origin = scopeManager.tls.get();
        scopeManager.tls.set(this);
        toMDC(ctx);
    }

    @Override
    public void close() {
        // Only the innermost active scope restores state, so closing an outer scope or closing
        // twice does nothing.
        if (this != scopeManager.tls.get()) {
            return;
        }
        scopeManager.tls.set(origin);
        toMDC(origin == null ? null : origin.ctx);
    }

    @Nonnull
    public Context ctx() {
        return ctx;
    }

    private static void toMDC(@Nullable Context ctx) {
        if (ctx != null) {
            MDC.put(KEY_TRACE_ID, ctx.traceId());
            MDC.put(KEY_SPAN_ID, ctx.spanId());
            MDC.put(KEY_PARENT_ID, ctx.parentId());
        } else {
            MDC.remove(KEY_TRACE_ID);
            MDC.remove(KEY_SPAN_ID);
            MDC.remove(KEY_PARENT_ID);
        }
    }
}
