package com.belrinor.bluetoothmesh.adk_low;

/**
 * Result of matching a proxy advertisement against the known networks: the kind of match and the
 * net key index it matched.
 */
public class MatchResult {
    private final int match;
    private final int keyIndex;

    /**
     * Both values are kept exactly as the stack gave them, with no checks.
     */
    public MatchResult(int match, int keyIndex) {
        this.match = match;
        this.keyIndex = keyIndex;
    }

    public int getMatch() {
        return match;
    }

    public int getKeyIndex() {
        return keyIndex;
    }
}
