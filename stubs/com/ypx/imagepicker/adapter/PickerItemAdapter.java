// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: a type in
// IPickerPresenter's item-click hook (the platform gallery never calls it).
package com.ypx.imagepicker.adapter;

public class PickerItemAdapter {
}
