package top.weldenix.tracing.mdc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdTest {

    @Test
    public void nextIsEightLowercaseHexWithSuffixAsGiven() {
        boolean negative = false;
        for (int i = 0; i < 1000; i++) {
            String id = Id.next("-Suffix");
            assertTrue(id, id.matches("[0-9a-f]{8}-Suffix"));
            // A first char of 8 or above comes from a negative value.
            negative |= id.charAt(0) >= '8';
        }
        assertTrue(negative);
        assertTrue(Id.next().matches("[0-9a-f]{8}"));
    }
}
