package com.xxx.dolog.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 doPage 标签<br>
 * 适用{@link Activity} 、 {@link DialogFragment}
 * <p>
 * 可用于打标记在 {@link DoField}的字段
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DoPage {
    /**
     * 打点中的页面标题，不指定取类名 <br>
     * <ul>
     * <li>如果 {@link DoLog#openPageDoLog(Object...)}
     * 传入了doTrack，那么doTrack和page会一起作为动态参数</li>
     * <li>如果 {@link DoLog#openPageDoLog(Object...)} 没有传入doTrack
     * ， 但是被标记的类有额外字段使用了 {@link DoField} 标记。那么 doTrack和page会一起作为动态参数</li>
     * <li>如果 {@link DoLog#openPageDoLog(Object...)} 没有传入doTrack
     * 且被标记的类没有额外字段使用了 {@link DoField} 标记。那么调用 {@link DoLog}
     * 相关方法只会传入page</li>
     * <li>doTrack类型为 {@link Object}时自动调用它的toString方法</li>
     * </ul>
     * 
     * @see DoLog
     */
    String value() default "";

    /**
     * 设为{@code true}时，表示需要在参数填入指定的值才会生成doLog
     */
    boolean isLazy() default false;
}
