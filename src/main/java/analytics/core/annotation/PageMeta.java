/*
 * Run-time-visible type annotation carrying a page path and title, both empty strings unless set.
 */
package analytics.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PageMeta {

    String path() default "";

    String title() default "";
}
