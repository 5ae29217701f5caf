/*
 * Immutable pair of a drawable resource id and a label for one slab row, with value equality over
 * both.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.slab;

import kotlin.jvm.internal.Intrinsics;

public final class SlabItem {
    private final int image;
    private final String text;

    public SlabItem(int image, String text) {
        this.image = image;
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SlabItem) {
                SlabItem other = (SlabItem) obj;
                // Through Intrinsics.areEqual, two null texts count as equal.
                if (this.image == other.image && Intrinsics.areEqual(this.text, other.text)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With image 3 and text null the hash is 3*31+0 = 93.
        int i = this.image * 31;
        return i + (this.text != null ? this.text.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SlabItem(image=" + this.image + ", text=" + this.text + ")";
    }
}
