/*
 * Runtime annotation that carries several Metadata pairs on one type or method, which are read in
 * array order.
 */
package cn.com.renberia.phoenix.context.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface MetadataGroup {
	Metadata[] value();
}
