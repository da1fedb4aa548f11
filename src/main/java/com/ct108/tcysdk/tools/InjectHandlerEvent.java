/*
 * Runtime method annotation linking a click handler to a view; RUNTIME retention lets
 * getAnnotation find it through reflection.
 */
package com.ct108.tcysdk.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记点击处理方法：name为被点击View的id名，DialogBase.onExcuteClick据此找到处理方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHandlerEvent {
    /**
     * Compared against getResourceEntryName of the clicked view ID, so it must equal the ID name
     * exactly.
     */
    String name();
}
