package top.weldenix.tracing.mdc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the library at work: each log line prints the MDC keys traceId, spanId and parentId.
 */
public class Example {

    private static final Logger log = LoggerFactory.getLogger(Example.class);

    public static void main(String[] args) throws InterruptedException {
        try (Scope root = Tracer.start()) {
            log.info("root span");
            try (Scope child = Tracer.start()) {
                log.info("child span of the root");
            }
            Context ctx = Tracer.current();
            Thread worker = new Thread(() -> {
                try (Scope scope = Tracer.active(ctx)) {
                    log.info("same context on another thread");
                }
            }, "worker");
            worker.start();
            worker.join();
        }
        // Ids as received from elsewhere, e.g. in request headers.
        try (Scope continued = Tracer.start("0123456789abcdef", "89abcdef")) {
            log.info("continues a received trace");
        }
        log.info("no trace active");
    }
}
