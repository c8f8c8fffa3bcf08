// Stand-in for io.realm.annotations.PrimaryKey (io.realm's native library does not load on the JVM):
// marks the field by which the Realm stand-in keys and upserts objects. Kept at run time so the
// stand-in can find it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
