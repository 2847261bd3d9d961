/*
 * Static entry point over one shared ScopeManager. The active methods install the given ids as
 * they are, while the start methods create a new span: a child of the given or current context, or
 * a new root when there is none. Each call returns a Scope that must be closed on the same thread,
 * innermost first, to restore the previous context.
 */
package top.weldenix.tracing.mdc;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class Tracer {

    private static final Tracer INSTANCE = new Tracer();

    @Nullable
    public static Context current() {
        return INSTANCE.currentTracingContext();
    }

    @Nonnull
    public static Scope active(@Nonnull Context ctx) {
        return INSTANCE.startTracingContext(ctx);
    }

    @Nonnull
    public static Scope active(@Nonnull String traceId, @Nonnull String spanId, @Nullable String parentId) {
        return INSTANCE.startTracingContext(Span.newSpan(traceId, spanId, parentId));
    }

    @Nonnull
    public static Scope start(@Nonnull String traceId, @Nonnull String parentSpanId) {
        return INSTANCE.startTracingContext(Span.childSpan(traceId, parentSpanId));
    }

    @Nonnull
    public static Scope start() {
        // With no active context this starts a new root span; otherwise it starts a child of the
        // current one.
        return start(INSTANCE.currentTracingContext());
    }

    @Nonnull
    public static Scope start(@Nullable Context parent) {
        if (parent == null) {
            return INSTANCE.startTracingContext(Span.newSpan());
        } else {
            return INSTANCE.startTracingContext(Span.childSpan(parent));
        }
    }

    private final ScopeManager scopeManager = new ScopeManager();

    @Nonnull
    private Scope startTracingContext(@Nonnull Context ctx) {
        return scopeManager.activate(ctx);
    }

    @Nullable
    private Context currentTracingContext() {
        return scopeManager.activation();
    }

    private Tracer() {
    }
}
