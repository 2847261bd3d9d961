/*
 * Immutable Context value with factories for root spans, which get random ids and no parent, and
 * for child spans, which keep the trace id and take a fresh span id.
 */
package top.weldenix.tracing.mdc;

import javax.annotation.Nonnull;

public class Span implements Context {

    private final String traceId;

    private final String spanId;

    private final String parentId;

    @Nonnull
    public static Span newSpan(String traceId, String spanId, String parentId) {
        return new Span(traceId, spanId, parentId);
    }

    @Nonnull
    public static Span newSpan() {
        String spanId = Id.next();
        // The root trace id is a second random id followed by the span id, so it has 16 hex digits
        // and ends with the span id.
        return new Span(Id.next(spanId), spanId, null);
    }

    @Nonnull
    public static Span childSpan(String traceId, String parentId) {
        return new Span(traceId, Id.next(), parentId);
    }

    @Nonnull
    public static Span childSpan(@Nonnull Context parent) {
        // The parent's span id becomes this span's parentId, linking child to parent.
        return new Span(parent.traceId(), Id.next(), parent.spanId());
    }

    Span(String traceId, String spanId, String parentId) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.parentId = parentId;
    }

    @Override
    public String traceId() {
        return traceId;
    }

    @Override
    public String spanId() {
        return spanId;
    }

    @Override
    public String parentId() {
        return parentId;
    }

    @Override
    public String toString() {
        return "{traceId:" + traceId + ",spanId:" + spanId + ",parentId:" + parentId + '}';
    }
}
