/*
 * Read-only view of the trace, span and parent ids that Scope copies into MDC.
 */
package top.weldenix.tracing.mdc;

/**
 * 链路跟踪上下文
 */
public interface Context {
    String traceId();

    String spanId();

    String parentId();
}
