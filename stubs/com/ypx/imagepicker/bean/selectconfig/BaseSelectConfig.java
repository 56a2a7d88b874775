// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: a type in
// IPickerPresenter's hooks (the platform gallery never calls them).
package com.ypx.imagepicker.bean.selectconfig;

public class BaseSelectConfig {
}
