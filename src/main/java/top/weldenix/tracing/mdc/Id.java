/*
 * Generates random ids of eight lowercase hex digits from a SecureRandom int, with an optional
 * suffix; Span uses it to build span and trace ids.
 */
package top.weldenix.tracing.mdc;

import java.security.SecureRandom;
import java.util.Random;

class Id {

    private static final Random random = new SecureRandom();

    static String next() {
        return next("");
    }

    static String next(String suffix) {
        int next = random.nextInt();
        // Zero is redrawn, so the hex part is never all zeros.
        while (next == 0) {
            next = random.nextInt();
        }
        return Hex.encode(next) + suffix;
    }

    private Id() {
        throw new IllegalStateException();
    }

    private static class Hex {
        private static final byte[] TO_HEX = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        static String encode(int v) {
            final int N = 8;
            byte[] data = new byte[N];
            for (int i = 0; i < N; i++) {
                // The highest nibble comes first: for v = 0x1234abcd, i = 0 shifts by 28 and gives
                // '1', and i = 7 shifts by 0 and gives 'd'.
                data[i] = TO_HEX[v >> (N - i - 1) * 4 & 0xF];
            }
            return new String(data);
        }
    }
}
