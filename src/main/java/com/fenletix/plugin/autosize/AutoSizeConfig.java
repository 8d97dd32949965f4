/*
 * Process-wide singleton of adaptation switches; the setter returns the same instance so several
 * settings can be chained in one expression.
 */
package com.fenletix.plugin.autosize;

/**
 * Global switches of the screen-size adaptation; customFragment lets fragments set their own
 * design size.
 */
public class AutoSizeConfig {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    /**
     * False until setCustomFragment(true) is called.
     */
    private boolean customFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }
}
