package com.ldzs.stepcount.step;

/**
 * Told the new step count whenever it changes.
 */
public interface UpdateUiCallBack {
    void updateUi(int stepCount);
}
