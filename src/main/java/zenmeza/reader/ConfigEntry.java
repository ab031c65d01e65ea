/*
 * Immutable holder of one corporation entry: schema, tid length, two flags, an extra encoding and
 * an extra length, all fixed in the constructor and returned by getters with no checks or
 * defaults.
 */
package zenmeza.reader;

/**
 * QPOS3_0_config.xml中的一项corporation配置
 */
public final class ConfigEntry {
    private final String schema;
    private final int tidLength;
    private final boolean random;
    private final boolean tradeCent;
    private final String extraEncoding;
    private final int extraLength;

    public ConfigEntry(String schema, int tidLength, boolean random, boolean tradeCent, String extraEncoding, int extraLength) {
        this.schema = schema;
        this.tidLength = tidLength;
        this.random = random;
        this.tradeCent = tradeCent;
        this.extraEncoding = extraEncoding;
        this.extraLength = extraLength;
    }

    public String getSchema() {
        return schema;
    }

    public int getTidLength() {
        return tidLength;
    }

    public boolean isRandom() {
        return random;
    }

    public boolean isTradeCent() {
        return tradeCent;
    }

    public String getExtraEncoding() {
        return extraEncoding;
    }

    public int getExtraLength() {
        return extraLength;
    }
}
