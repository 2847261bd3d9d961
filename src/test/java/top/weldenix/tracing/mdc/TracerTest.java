/*
 * Tests check that Tracer keeps one active Context per thread, each a scope opened by start or
 * active and closed in reverse order, and that the MDC keys traceId, spanId and parentId always
 * mirror the innermost one. The helpers at the end fix the id shapes: a root has a 16-hex trace id
 * ending in its 8-hex span id and no parent, and a child keeps the trace id and takes its parent's
 * span id as parentId. Each test closes every scope it opens, because currentIsInnermostContext
 * and closeRestoresEnclosingContext expect an empty thread, and JUnit runs tests in no fixed
 * order.
 */
package top.weldenix.tracing.mdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.slf4j.MDC;

public class TracerTest {

    @Test
    public void startsRootTrace() {
        try (Scope outer = Tracer.start()) {
            assertRoot(Tracer.current());
            assertInMDC(outer.ctx());
            // A null parent starts a fresh root even while another scope is open, so the trace ids
            // differ.
            try (Scope inner = Tracer.start(null)) {
                assertRoot(Tracer.current());
                assertNotEquals(outer.ctx().traceId(), inner.ctx().traceId());
                assertInMDC(inner.ctx());
            }
        }
    }

    @Test
    public void startsChildOfCurrentOrGivenContext() {
        try (Scope root = Tracer.start(); Scope child = Tracer.start()) {
            assertChildOf(root.ctx(), Tracer.current());
            assertInMDC(child.ctx());
        }
        // The given context is never activated; start still derives the child from it.
        Context given = Span.newSpan("trace", "span", null);
        try (Scope child = Tracer.start(given)) {
            assertChildOf(given, Tracer.current());
            assertInMDC(child.ctx());
        }
    }

    @Test
    public void continuesReceivedTrace() {
        try (Scope scope = Tracer.start("trace", "parent")) {
            Context ctx = Tracer.current();
            assertEquals("trace", ctx.traceId());
            assertEquals("parent", ctx.parentId());
            assertTrue(ctx.spanId().matches("[0-9a-f]{8}"));
            assertInMDC(ctx);
        }
    }

    @Test
    public void activatesContextUnchangedOnAnotherThread() throws InterruptedException {
        // The lambda cannot assign locals, so it records into an array, which is read only after
        // join.
        Object[] seen = new Object[4];
        try (Scope scope = Tracer.active("trace", "span", "parent")) {
            assertMDC("trace", "span", "parent");
            Context ctx = Tracer.current();
            Thread other = new Thread(() -> {
                // The context is per thread: nothing is active here until it is handed on.
                seen[0] = Tracer.current();
                seen[1] = MDC.get("traceId");
                try (Scope handed = Tracer.active(ctx)) {
                    seen[2] = Tracer.current();
                    seen[3] = MDC.get("spanId");
                }
            });
            other.start();
            other.join();
            assertNull(seen[0]);
            assertNull(seen[1]);
            assertSame(ctx, seen[2]);
            assertEquals("span", seen[3]);
        }
    }

    @Test
    public void currentIsInnermostContext() {
        assertNull(Tracer.current());
        try (Scope outer = Tracer.start(); Scope inner = Tracer.start()) {
            assertSame(inner.ctx(), Tracer.current());
        }
    }

    @Test
    public void closeRestoresEnclosingContext() {
        try (Scope outer = Tracer.start()) {
            // Opening and closing at once must leave the outer context and MDC exactly as before.
            Tracer.start().close();
            assertSame(outer.ctx(), Tracer.current());
            assertInMDC(outer.ctx());
        }
        assertNull(Tracer.current());
        assertMDC(null, null, null);
    }

    @Test
    public void closingNotInnermostOrTwiceChangesNothing() {
        Scope outer = Tracer.start();
        Scope inner = Tracer.start();
        // Outer is not innermost, so this close is ignored and inner stays current.
        outer.close();
        assertSame(inner.ctx(), Tracer.current());
        assertInMDC(inner.ctx());
        inner.close();
        // The second close of the same scope must not pop outer.
        inner.close();
        assertSame(outer.ctx(), Tracer.current());
        assertInMDC(outer.ctx());
        // Without this, outer would stay active on the thread and break later tests.
        outer.close();
    }

    @Test
    public void makesSpansDirectly() {
        Span root = Span.newSpan();
        assertRoot(root);
        assertChildOf(root, Span.childSpan(root));
    }

    private static void assertRoot(Context ctx) {
        assertTrue(ctx.traceId().matches("[0-9a-f]{16}"));
        // For example, trace 0123456789abcdef with span 89abcdef passes.
        assertTrue(ctx.traceId().endsWith(ctx.spanId()));
        assertNull(ctx.parentId());
    }

    private static void assertChildOf(Context parent, Context child) {
        assertEquals(parent.traceId(), child.traceId());
        assertEquals(parent.spanId(), child.parentId());
        assertTrue(child.spanId().matches("[0-9a-f]{8}"));
    }

    private static void assertInMDC(Context ctx) {
        assertMDC(ctx.traceId(), ctx.spanId(), ctx.parentId());
    }

    private static void assertMDC(String traceId, String spanId, String parentId) {
        assertEquals(traceId, MDC.get("traceId"));
        assertEquals(spanId, MDC.get("spanId"));
        assertEquals(parentId, MDC.get("parentId"));
    }
}
