package pack.hx.helpers.netTrackUtils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 意义:WiFi网络下权限注解
 * 说明:被标记的方法需要进行wifi网络访问权限的访问.
 */
@Retention(RetentionPolicy.RUNTIME)
/**
 * 仅仅作用于方法
 */
@Target(value = ElementType.METHOD)
public @interface WiFiRequired {
	/**
	 * 说明:默认值选择,默认是"alert".
	 */
	String value() default "alert";

}
