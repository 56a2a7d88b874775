// Stand-in for DialogV3 (com.kongzue.dialog.v3), not served here: common base type of the
// dialogs, handed to button listeners.
package com.kongzue.dialog.util;

public abstract class BaseDialog {
}
