/*
 * Callback that receives the position of the grid item the user chose.
 */
package com.mivorio.dev680484.app776110;

public interface ItemClickListener {
    void openContent(int index);
}
