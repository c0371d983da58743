// Stand-in for Matisse (com.zhihu.android:matisse, not served by Maven Central).
package com.zhihu.matisse.listener;

/** Told when the "original image" switch is turned on or off. */
public interface OnCheckedListener {

    void onCheck(boolean isChecked);
}
