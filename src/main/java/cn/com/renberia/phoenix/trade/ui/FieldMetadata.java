package cn.com.renberia.phoenix.trade.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数值域属性元数据定义。<br>
 * 用”@FieldMetadata”注解描述。<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface FieldMetadata {

	/**
	 * 是否需要进行序列化。<br>
	 *<br>
	 * 默认为@false。
	 * 
	 * @return
	 */
	boolean serializable() default false;

}
