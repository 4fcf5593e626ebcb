/*
 * Immutable holder of the scene number chosen when an ad is requested.
 */
package com.lannevel.union.sdk;

/**
 * The slot an ad was asked for.
 */
public class UnionAdSlot {
    private final int scene;

    public UnionAdSlot(int scene) {
        this.scene = scene;
    }

    public int getScene() {
        return scene;
    }
}
