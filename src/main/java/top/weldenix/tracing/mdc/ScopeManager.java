/*
 * Holds each thread's innermost active Scope. Scope reads and replaces this thread-local itself,
 * so activate only has to construct one.
 */
package top.weldenix.tracing.mdc;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ScopeManager {
    final ThreadLocal<Scope> tls = new ThreadLocal<>();

    @Nonnull
    Scope activate(@Nonnull Context ctx) {
        return new Scope(this, ctx);
    }

    @Nullable
    Context activation() {
        Scope scope = tls.get();
        return scope == null ? null : scope.ctx();
    }
}
