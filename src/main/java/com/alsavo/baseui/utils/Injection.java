/*
 * Fills annotated fields of an object with views found under a root view, matching each field's
 * name to a view id resource name. The walk covers the object's class and each superclass up to
 * Object, resolves names through the root view's context, and leaves a field untouched when no id
 * or no view matches.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 把root中id名与字段名相同的控件注入到带@InjectByName的字段
 */
public class Injection {

    public static void init(Context target, View root) {
        init2(target, root);
    }

    public static void init2(Object target, View root) {
        Context context = root.getContext();
        // Superclasses are walked too, so annotated fields declared in a base class are filled as
        // well.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectByName.class))
                    continue;
                int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
                // getIdentifier returns 0 for an unknown name, and that case skips the view
                // lookup.
                View view = id == 0 ? null : root.findViewById(id);
                if (view == null)
                    continue;
                try {
                    // Needed for private fields; an access failure is printed and the loop goes on
                    // with the next field.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
