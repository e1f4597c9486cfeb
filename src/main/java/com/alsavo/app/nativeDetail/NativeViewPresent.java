/*
 * Turns configuration entries into view objects by reflection: a string key is resolved through
 * DDApplication.getString to a resource id, that string resource names a class, and the class is
 * built through a public constructor with a fixed parameter list. Detail components use their
 * cmpType as the key and a (Context, DDModule, DDContentCmpConfig) constructor; list items take
 * the key from the matching child's component_ui and use a (Context, DDModule, DDListConfig)
 * constructor. The reflection failures caught here are printed and give null, so callers must
 * check the result.
 */
package com.alsavo.app.nativeDetail;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.component.DDContentCmpConfig;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.config.DDComponentConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * MVP Present
 * 定制列表 数据 ---> View 转换
 * 定制详情 数据 ---> View 转换
 */
public class NativeViewPresent {

    public NativeViewPresent() {
    }

    /**
     * 根据Component去加载View
     */
    public Object getCmpViewByConfig(Context context, DDModule module, DDContentCmpConfig config) {
        // Stays null for a null config, an empty cmpType, a key with no mapped resource, or any
        // caught reflection failure.
        Object o = null;
        if (config != null && !TextUtils.isEmpty(config.cmpType)) {
            // An id of 0 means the key has no mapped resource, and null is returned.
            int id = DDApplication.getString(config.cmpType);
            if (id != 0) {
                String className = context.getResources().getString(id);
                try {
                    // 利用反射 加载类
                    Class<?> cls = Class.forName(className);
                    Class paramTypes[] = new Class[]{Context.class, DDModule.class, DDContentCmpConfig.class};
                    Object[] params = {context, module, config};
                    // 获取构造函数
                    Constructor<?> con = cls.getConstructor(paramTypes);
                    // An exception thrown inside the constructor arrives wrapped in
                    // InvocationTargetException and also leaves the result null.
                    o = con.newInstance(params);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return o;
    }

    /**
     * 根据列表条目 去加载View
     */
    public Object getListItemByConfig(Context context, DDModule module, DDComponentCfg config, DDComponentConfig component) {
        Object o = null;
        // The key comes from getItemClassName, and a key that maps to no resource yields null.
        int id = DDApplication.getString(getItemClassName(config, component));
        if (id != 0) {
            String className = context.getResources().getString(id);
            try {
                // 利用反射 加载类
                Class<?> cls = Class.forName(className);
                Class paramTypes[] = new Class[]{Context.class, DDModule.class, DDListConfig.class};
                Object[] params = {context, module, config};
                // 获取构造函数
                Constructor<?> con = cls.getConstructor(paramTypes);
                // As in getCmpViewByConfig, every caught reflection failure leaves o null.
                o = con.newInstance(params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * Returns component_ui of the first child whose ori_component_id, turned into a string, equals
     * config.id, e.g. config.id "12" matches a child with ori_component_id 12; with a null
     * argument, null children or no match it returns "".
     */
    private String getItemClassName(DDComponentCfg config, DDComponentConfig component) {
        String className = "";
        if (config != null && component != null && component.children != null) {
            for (DDComponentConfig c : component.children) {
                if (config.id.equals(String.valueOf(c.ori_component_id))) {
                    className = (String) c.component_ui;
                    break;
                }
            }
        }
        return className;
    }

}
