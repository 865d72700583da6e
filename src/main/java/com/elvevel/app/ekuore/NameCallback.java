/*
 * Receives the text entered in RenameDialogFragment when OK is pressed.
 */
package com.elvevel.app.ekuore;

public interface NameCallback {
    public void onNameEntered(String name);
}
