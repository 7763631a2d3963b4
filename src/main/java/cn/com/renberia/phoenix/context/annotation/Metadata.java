/*
 * Runtime annotation that attaches one key/value text pair to a type or method; both parts default
 * to empty.
 */
package cn.com.renberia.phoenix.context.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Metadata {
	String key() default "";

	String value() default "";
}
