/*
 * Package-private callback reporting a rotation value and its focus point.
 */
package com.dorvazo.cailgou.views.photoView;

interface OnRotateListener {
    void onRotate(float rotate, float focusX, float focusY);
}
