/*
 * Defines a type-level annotation, kept at runtime so reflection can read it, holding required
 * major and minor numbers.
 */
package org.draronix.common.typedtree.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.TYPE)
public @interface Version 
{
	public int major();
	public int minor();
	/**
	 * Optional; when omitted, reads back as 0.
	 */
	public int service() default 0;
}
