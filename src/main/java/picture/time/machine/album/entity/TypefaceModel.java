/*
 * Immutable pairing of a display name with a loaded Typeface. The constructor refuses null for
 * either value.
 */
package picture.time.machine.album.entity;

import android.graphics.Typeface;

import kotlin.jvm.internal.Intrinsics;

//字体
public final class TypefaceModel {

    private final String name;
    private final Typeface typeface;

    /**
     * Both checks run before any assignment, so a half-built object never exists.
     */
    public TypefaceModel(String name, Typeface typeface) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        this.name = name;
        this.typeface = typeface;
    }

    public final String getName() {
        return this.name;
    }

    public final Typeface getTypeface() {
        return this.typeface;
    }
}
