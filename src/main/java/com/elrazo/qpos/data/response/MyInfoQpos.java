package com.elrazo.qpos.data.response;

import java.util.List;

/**
 * The merchant's terminals, each with its deposit flag at the same index.
 */
public class MyInfoQpos {
    private List<String> terminals;
    private List<String> isDeposits;

    public List<String> getTerminals() {
        return terminals;
    }

    public List<String> getIsDeposits() {
        return isDeposits;
    }
}
