package com.xxx.dolog.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 doShare 标签<br>
 * 适用分享入口Activity、Fragment，如果没有标记NoDo也会生成doShare日志
 * <p>
 * 可用于打标记在 {@link DoField}的字段
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DoShare {

    /**
     * 分享日志中的page标题，不指定则为空字符串。
     *
     * @see DoLog
     */
    String value() default "";
}
