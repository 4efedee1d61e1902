/*
 * Callback contract with one method run when a back action occurs.
 */
package com.brirezo.cleannote.Helper;

public interface OnBackClicked {
    public void onBack();
}
