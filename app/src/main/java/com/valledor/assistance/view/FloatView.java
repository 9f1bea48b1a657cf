/*
 * Position and visibility contract for a floating overlay window, implemented by FloatRootView.
 */
package com.valledor.assistance.view;

interface FloatView {
    void show();

    void hide();

    void dismiss();

    void updateXY(int x, int y);

    void updateX(int x);

    void updateY(int y);

    int getX();

    int getY();
}
