package com.xxx.dolog.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可在{@link DoPage}配置的 doField 标签字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DoField {

    /**
     * doTrack中的字段
     * <ul>
     * <li>e.g. 请求埋点数据中的 类型</li>
     * <li>事件数据中的 题目id</li>
     * <li>公共数据以外，可以有助于用户细分的字段</li>
     * </ul>
     */
    String value() default "";

    /**
     * 如果被标记字段的值是一个 {@link Object}，可以指定 internalField来获取这个 {@link Object} 的公开
     * 字段
     */
    String internalField() default "";
}
