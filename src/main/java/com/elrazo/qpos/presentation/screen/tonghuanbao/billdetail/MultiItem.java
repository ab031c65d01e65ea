/*
 * Lets adapters read a row's view type, which decides its layout and binder.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

public interface MultiItem {
    int getItemType();
}
