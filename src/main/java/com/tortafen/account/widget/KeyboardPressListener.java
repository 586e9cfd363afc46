/*
 * Callbacks the keypad widget fires for a typed key, clear and delete-last.
 */
package com.tortafen.account.widget;

public abstract class KeyboardPressListener {

    public abstract void OnInputDone(CharSequence string);

    public abstract void onPressClear();

    public abstract void OnDeleteLastChar();
}
