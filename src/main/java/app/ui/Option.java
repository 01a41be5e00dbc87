package app.ui;

/**
 * The constructor sets nothing, so callers fill the public fields directly.
 */
public final class Option {
    public short order;

    // option name
    public String name;

    // option value
    public String value;

    public boolean visible;

    public Option() {
    }
}
