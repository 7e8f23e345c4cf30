// Stand-in for Mojang DataFixerUpper: com.mojang.datafixers.types.Type (only named by BlockEntityType.Builder.build).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
