/*
 * Operations a native page implements to build and change its component views from component
 * configs.
 */
package com.alsavo.app.nativeDetail;

import com.alsavo.commons.component.DDContentCmpConfig;

import java.util.List;

public interface INativeView {

    void addChildViews(List<DDContentCmpConfig> datas);

    void addChildAt(int index);

    void removeChildAt(int index);

    void removeAllViews();

}
