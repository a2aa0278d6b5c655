/*
 * Callback interface with one method that receives a boolean flag.
 */
package com.rennonia.base.features;

public interface FlashUIListener {
    void OnFlashUIListener(boolean b);
}
